/*
 * Plays the lock-screen host from a single test. It puts RootView in a fullscreen Activity and
 * starts it with settings read from -D properties. If the view asked for a service, it runs
 * WeatherService and waits for its broadcast. It then idles the main looper so broadcasts and
 * posted redraws take effect, draws the window to a PNG and prints the visible view tree. Last, it
 * unlocks and checks that the host's receiver closes the activity.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.bottle.getjar.view.RootView;
import com.evrotia.goscreenlock.theme.bottle.getjar.weather.util.WeatherService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the lock-screen host: shows RootView in an Activity, starts it with the host's settings
 * (-D properties named as the bundle keys), runs the weather service it asks for, writes the screen
 * to target/lockscreen.png and prints what shows. Run: mvn test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

	@Test
	public void run() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		final Activity activity = controller.get();
		// The theme has to be set before create builds the window, so no title bar takes space.
		activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		controller.create();
		final RootView rootView = new RootView(activity);
		activity.setContentView(rootView);
		controller.start().resume().visible();
		// Stands in for the host's reaction to ScreenConfig.ACTION_UNLOCK: pause the root view
		// before destroying it, then close the activity.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				rootView.onPause();
				rootView.onDestroy();
				activity.finish();
			}
		}, new IntentFilter(ScreenConfig.ACTION_UNLOCK));

		Bundle settings = new Bundle();
		// Each setting comes from a -D property of the same name and falls back to the default
		// shown; Integer.getInteger also falls back when the property is not a number.
		settings.putBoolean("isdisplaydate", Boolean.parseBoolean(System.getProperty("isdisplaydate", "true")));
		settings.putString("dateformat", System.getProperty("dateformat", "EEE, d MMM yyyy"));
		settings.putInt("istime24", Integer.getInteger("istime24", 1));
		settings.putInt("call", Integer.getInteger("call", 2));
		settings.putInt("sms", Integer.getInteger("sms", 5));
		settings.putInt("batterystate", Integer.getInteger("batterystate", 1));
		settings.putInt("batterylevel", Integer.getInteger("batterylevel", 80));
		settings.putInt("lockbg", Integer.getInteger("lockbg", 0));
		settings.putBoolean("isfullscreen", Boolean.parseBoolean(System.getProperty("isfullscreen", "true")));
		settings.putBoolean("isweatherserviceopened", Boolean.parseBoolean(System.getProperty("isweatherserviceopened", "false")));
		rootView.onStart(settings);
		rootView.onResume();

		// Robolectric only records startService: run the service and wait for its broadcast.
		Intent serviceIntent = shadowOf(activity.getApplication()).getNextStartedService();
		// Null when the root view asked for no service, and then there is no weather to wait for.
		if (serviceIntent != null) {
			Robolectric.buildService(WeatherService.class, serviceIntent).create().startCommand(0, 1);
			// The fetch runs on the service's own thread, so this polls every 50 ms, for up to
			// five seconds, until its broadcast is recorded.
			long deadline = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < deadline && weatherBroadcasts(activity) == 0) {
				Thread.sleep(50);
			}
		}
		// Idling delivers the recorded broadcasts to the view's receivers. The second idle, after
		// a one-second sleep, runs whatever the animation work posted in the meantime.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Draws the whole decor view at its laid-out size: 720x1280 under the qualifiers above.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/lockscreen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + bitmap.getWidth() + "x" + bitmap.getHeight() + " written to " + png);
		System.out.println("Weather broadcasts: " + weatherBroadcasts(activity));
		print(rootView, "");

		// The user unlocks: the host takes the screen down on ScreenConfig's broadcast.
		ScreenConfig.launchTarget(activity, null);
		// launchTarget with null only sends the unlock broadcast. Idling delivers it to the
		// receiver above, which finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Unlocked, activity finished: " + activity.isFinishing());
	}

	/**
	 * Robolectric records every sendBroadcast, so this counts the ones with the weather action
	 * across the whole run.
	 */
	private static int weatherBroadcasts(Activity activity) {
		int count = 0;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.evrotia.goscreenlock.theme.concise.weatherdfilter".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Skips any view that is not VISIBLE, together with its children. Buttons extend TextView, but
	 * their labels are left out; other text views print their text in quotes. Each level of
	 * children is indented two more spaces.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView && !(view instanceof Button) ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
