package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bottle.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clock panel at the top of the lock screen: the time, the date when the host asks for it, and the
 * missed call and unread SMS counts. Every draw reads them from ScreenConfig.lockSettings.
 */
public final class ClockPanel extends TextView {
	private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static DateFormat dateFormat = null;
	
	private BroadcastReceiver timeReceiver = null;

	public ClockPanel(Context context) {
		super(context);
		
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		setGravity(Gravity.RIGHT);
		final int padding = (int) (24 * BottleView.scale);
		setPadding(padding, padding, padding, padding);
		
		// The system ticks every minute, so the time stays current while the panel shows.
		timeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				invalidate();
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		getContext().registerReceiver(timeReceiver, filter);
	}
	
	/**
	 * Takes the time and date formats from the host's settings.
	 */
	public static void reset() {
		LockSettings settings = ScreenConfig.lockSettings;
		timeFormat = new SimpleDateFormat(settings.getTime24() == 1 ? "HH:mm" : "h:mm a");
		dateFormat = settings.getDisplayDate() ? new SimpleDateFormat(settings.getDateFormat()) : null;
	}
	
	public final void release() {
		if (timeReceiver != null) {
			getContext().unregisterReceiver(timeReceiver);
			timeReceiver = null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		refreshStatus();
		super.onDraw(canvas);
	}
	
	public final void refreshStatus() {
		LockSettings settings = ScreenConfig.lockSettings;
		Date now = new Date();
		String time = timeFormat.format(now);
		String status = time
				+ (dateFormat == null ? "" : "\n" + dateFormat.format(now))
				+ "\nMissed calls: " + settings.getCall() + "   SMS: " + settings.getSms();
		if (!status.contentEquals(getText())) {
			SpannableString text = new SpannableString(status);
			text.setSpan(new RelativeSizeSpan(2.5f), 0, time.length(), 0);
			setText(text);
		}
	}
}
