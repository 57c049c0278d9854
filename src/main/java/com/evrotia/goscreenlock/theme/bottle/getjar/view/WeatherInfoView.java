/*
 * Shows the city name above the temperature as two right-aligned lines of 20sp and 26sp, pinned to
 * the bottom of the block BottleView sizes; only updateWeather does any work.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class WeatherInfoView extends LinearLayout {
	private TextView cityView = null;
	private TextView tempView = null;

	public WeatherInfoView(Context context) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.BOTTOM);
		
		cityView = new TextView(context);
		cityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		cityView.setGravity(Gravity.RIGHT);
		addView(cityView);
		
		tempView = new TextView(context);
		tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
		tempView.setGravity(Gravity.RIGHT);
		addView(tempView);
	}
	
	public final void initLayout() {
	}

	public final void resume() {
	}

	public final void pause() {
	}

	public final void release() {
	}

	public final void updateWeather(Bundle bundle) {
		String cityName = bundle.getString("cityname");
		cityView.setText(cityName);
		
		float temperature = bundle.getFloat("curr");
		String unit = bundle.getString("unit");
		// The float prints in Java form, so 21F with unit "°C" shows "21.0°C"; a missing "curr"
		// gives 0.0, and a missing unit appends "null".
		tempView.setText(temperature + unit);
	}
}
