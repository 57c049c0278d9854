/*
 * Shows the charging-shine image pulsing while the battery is charging; BottleView calls
 * updateShine on resume and on charging changes, and stopShine on pause.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

public final class ShineView extends View {
	private AlphaAnimation shineAnimation = null;

	public ShineView(Context context) {
		super(context);
		
		setBackgroundResource(R.drawable.charging_shine);
		
		// Each fade takes 1 s and reverses forever, so one dim-bright-dim cycle lasts 2 s.
		final int duration = 1000;
		shineAnimation = new AlphaAnimation(0f, 1f);
		shineAnimation.setDuration(duration);
		shineAnimation
				.setRepeatCount(Animation.INFINITE);
		shineAnimation
				.setRepeatMode(Animation.REVERSE);
	}
	
	/**
	 * Leaves the view visible, so the image shows unfaded until updateShine hides it.
	 */
	public final void stopShine() {
		if (shineAnimation != null) {
			clearAnimation();
		}
	}

	/**
	 * Glows only while the battery state is 1 (charging). Any other state clears the animation and
	 * hides the view.
	 */
	public final void updateShine() {
		if (ScreenConfig.lockSettings.getBatteryState() == 1) {
			if (shineAnimation != null) {
				setVisibility(View.VISIBLE);
				startAnimation(shineAnimation);
			}
		} else {
			if (shineAnimation != null) {
				clearAnimation();
				setVisibility(View.INVISIBLE);
			}
		}
	}
}
