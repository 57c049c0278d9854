/*
 * Base for the view tests. Each test gets a fresh Activity showing a RootView on a 720x1280 screen
 * (360x640 dp at xhdpi's density of 2), drawn with native graphics so pixels can be read, and each
 * test ends with a pause. Helpers build settings and monitor bundles, drain the main looper, find
 * children and render views to bitmaps.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 720x1280 phone whose Activity shows a RootView, as the host app puts it on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LockScreenTestBase {
	Activity activity;
	RootView rootView;
	BottleView bottle;

	@Before
	public void showRootView() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		activity = controller.get();
		// The theme is set before create so no title bar takes space; visible attaches the window,
		// which gives the views their sizes.
		activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		controller.create();
		rootView = new RootView(activity);
		activity.setContentView(rootView);
		controller.start().resume().visible();
		bottle = rootView.bottleView;
	}

	@After
	public void stopAnimationThread() {
		// Every test ends with a pause, whatever state it left the view in.
		rootView.onPause();
	}

	/**
	 * Keys sit at even indices with their values after them. They are put after the two defaults,
	 * so they can override them. An Integer or Boolean value is stored as such; anything else is
	 * cast to String.
	 */
	static Bundle settings(Object... keysAndValues) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isfullscreen", true);
		bundle.putBoolean("isweatherserviceopened", true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Integer) {
				bundle.putInt((String) keysAndValues[i], (Integer) value);
			} else if (value instanceof Boolean) {
				bundle.putBoolean((String) keysAndValues[i], (Boolean) value);
			} else {
				bundle.putString((String) keysAndValues[i], (String) value);
			}
		}
		return bundle;
	}

	/**
	 * A bundle in the form onMonitor reads: the name of the changed item under type and its new
	 * value under param.
	 */
	static Bundle monitor(String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		return bundle;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks only at direct children and returns the first match, or null when there is none.
	 */
	static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		return null;
	}

	/**
	 * The view must already be laid out; a zero width or height makes createBitmap throw.
	 */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
