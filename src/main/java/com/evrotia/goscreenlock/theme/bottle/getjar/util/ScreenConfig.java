package com.evrotia.goscreenlock.theme.bottle.getjar.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;

/**
 * Screen metrics and settings shared by the lock screen views, and the actions that leave it.
 * RootView sets screenWidth and screenHeight, then calls initScreen and initStatusBar.
 */
public final class ScreenConfig
{
	/**
	 * Sent when the screen unlocks, so the host can take the lock screen down.
	 */
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.theme.bottle.getjar.UNLOCK";
	
	public static int screenWidth;
	public static int screenHeight;
	public static int screenWidthPx;
	/**
	 * Screen width in dp.
	 */
	public static int width;
	public static int statusBarHeight;
	/**
	 * screenWidth / 720, the design width of the artwork.
	 */
	public static float scale;
	public static int leftInset;
	public static int rightInset;
	public static int topInset;
	public static int bottomInset;
	
	public static LockSettings lockSettings;
	
	private static float density = 1.0f;
	
	public static void initScreen(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidthPx = metrics.widthPixels;
		width = (int) (metrics.widthPixels / metrics.density);
		scale = screenWidth / 720f;
		// The edges of the bottle's content, as BottleView's leftInset and contentWidth.
		leftInset = (int) (110 * scale);
		rightInset = (int) (610 * scale);
		topInset = (int) (315 * scale);
		bottomInset = (int) (300 * scale);
	}
	
	public static void initStatusBar(Context context)
	{
		Resources resources = context.getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
	
	public static int dpToPx(float dp)
	{
		return Math.round(dp * density);
	}
	
	public static int getResourceId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	/**
	 * A short vibration as the finger enters a target.
	 */
	public static void onSlideUnlock(Context context)
	{
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
	}
	
	/**
	 * Unlocks and opens the target: "phone" the dialer, "sms" the messaging app, null nothing.
	 */
	public static void launchTarget(Context context, String target)
	{
		context.sendBroadcast(new Intent(ACTION_UNLOCK));
		Intent intent = null;
		if ("phone".equals(target)) {
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
		} else if ("sms".equals(target)) {
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
