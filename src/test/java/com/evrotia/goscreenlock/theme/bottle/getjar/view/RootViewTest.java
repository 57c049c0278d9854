/*
 * Drives RootView and its bottle through host calls and broadcasts and checks the views that
 * result. It covers the charging glow and star fall, the charging text, the weather scene and the
 * duck's colour, and the animation thread's redraws and how a pause ends them. It also covers
 * bitmap release on destroy and the arrow buttons cycling the scenes, checked by counting the
 * screen pixels of each scene's colour.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class RootViewTest extends LockScreenTestBase {

	@Test
	public void chargingShowsTheGlowAndTheStarFallUntilPause() {
		// Battery state 1 is charging: the glow shows and animates and the star fall runs its
		// timer. A pause stops both and hides the stars.
		rootView.onStart(settings("batterystate", 1, "batterylevel", 42));
		rootView.onResume();
		ShineView shine = find(bottle, ShineView.class);
		StarFallView stars = find(bottle, StarFallView.class);
		assertEquals(View.VISIBLE, shine.getVisibility());
		assertNotNull(shine.getAnimation());
		assertEquals(View.VISIBLE, stars.getVisibility());
		assertNotNull(stars.fallTimer);

		rootView.onPause();
		assertNull(shine.getAnimation());
		assertEquals(View.INVISIBLE, stars.getVisibility());
		assertNull(stars.fallTimer);
	}

	@Test
	public void pluggingInAfterAnUnpluggedStartShowsTheGlow() {
		rootView.onStart(settings("batterystate", 0));
		rootView.onResume();
		ShineView shine = find(bottle, ShineView.class);
		assertEquals(View.INVISIBLE, shine.getVisibility());

		// The change from 0 to 1 is what shows the glow.
		rootView.onMonitor(monitor("batterystate", 0));
		rootView.onMonitor(monitor("batterystate", 1));
		assertEquals(View.VISIBLE, shine.getVisibility());
		assertNotNull(shine.getAnimation());
		assertEquals(View.VISIBLE, find(bottle, StarFallView.class).getVisibility());
	}

	@Test
	public void batteryLevelUpdatesTheChargingText() {
		rootView.onStart(settings("batterystate", 1, "batterylevel", 10));
		// The charging text is the root view's third child; onStart alone sets it, without
		// onResume.
		TextView chargingText = (TextView) rootView.getChildAt(2);
		assertEquals("Charging (10%)", chargingText.getText().toString());

		rootView.onMonitor(monitor("batterylevel", 42));
		assertEquals("Charging (42%)", chargingText.getText().toString());

		rootView.onMonitor(monitor("batterylevel", 50));
		rootView.updateBatteryLevel();
		assertEquals("180", chargingText.getText().toString());
	}

	@Test
	public void weatherBroadcastSwitchesTheSceneAndTheDuck() {
		rootView.onStart(settings());
		rootView.onResume();
		idle();
		// Before any weather arrives, the duck shows this colour.
		assertEquals(0xFFFF8C1A, duckColour());

		Intent weather = new Intent("com.evrotia.goscreenlock.theme.concise.weatherdfilter");
		weather.putExtra("cityname", "London");
		weather.putExtra("type", 7);
		// 59 is taken as Fahrenheit and shown unchanged in the test's English default locale.
		weather.putExtra("curr", 59f);
		weather.putExtra("msg", "Light rain");
		activity.sendBroadcast(weather);
		idle();
		WeatherInfoView info = find(bottle, WeatherInfoView.class);
		assertEquals("London", ((TextView) info.getChildAt(0)).getText().toString());
		assertEquals("59.0°F", ((TextView) info.getChildAt(1)).getText().toString());
		assertEquals(7, bottle.currentMode);
		assertNotNull(find(bottle, RainView2.class));
		assertEquals(0xFF3FA7D6, duckColour());

		// A type of 9 is expected to leave both the mode and the rain scene as they were.
		weather.putExtra("type", 9);
		activity.sendBroadcast(weather);
		idle();
		assertEquals(7, bottle.currentMode);
		assertNotNull(find(bottle, RainView2.class));
	}

	@Test
	public void animationThreadMovesTheScenesUntilPause() throws Exception {
		rootView.onStart(settings());
		rootView.onResume();
		bottle.setMode(5);
		// Each weather mode has its own view that the animation thread redraws: 5 the snow, 7 the
		// rain, 8 the effect view.
		assertTrue(invalidatedSoon(bottle.snowView));
		bottle.setMode(7);
		assertTrue(invalidatedSoon(bottle.rainView));

		bottle.setMode(8);
		assertTrue(invalidatedSoon(bottle.effectView));
		// In the thunderstorm, the unlock view's frameIndex is expected to move past zero when a
		// flash comes, within two seconds.
		boolean flashed = false;
		for (long end = System.currentTimeMillis() + 2000; !flashed && System.currentTimeMillis() < end; Thread.sleep(20)) {
			flashed = bottle.unlockView.frameIndex > 0;
		}
		assertTrue(flashed);

		rootView.onPause();
		// The sleep lets the thread finish, and the idle flushes invalidations posted before the
		// pause, so only a redraw after it would count.
		Thread.sleep(200);
		idle();
		shadowOf(bottle.rainView).clearWasInvalidated();
		assertFalse(invalidatedSoon(bottle.rainView));

		// The thunderstorm's thread, started by a weather change while paused, ends with the next pause.
		bottle.setMode(7);
		bottle.setMode(8);
		// A resume followed at once by a pause must end both the usual thread and the one started
		// by the mode change.
		rootView.onResume();
		rootView.onPause();
		Thread.sleep(200);
		idle();
		assertFalse(invalidatedSoon(bottle.rainView));
	}

	@Test
	public void leavingTheSnowSceneRecyclesItsFlakes() throws Exception {
		rootView.onStart(settings());
		rootView.onResume();
		bottle.setMode(5);
		idle();
		SnowView snow = bottle.snowView;
		draw(snow);
		// Drawing gives each flake its scaled bitmap; reflection reads the private snowflakes list
		// and the first flake's scaledBitmap.
		Bitmap flake = (Bitmap) field(((List<?>) field(snow, "snowflakes")).get(0), "scaledBitmap");
		assertFalse(flake.isRecycled());
		bottle.setMode(6);
		assertTrue(flake.isRecycled());
	}

	@Test
	public void destroyAfterPauseFreesTheBitmaps() {
		rootView.onStart(settings("lockbg", 0));
		rootView.onResume();
		rootView.onPause();
		rootView.onDestroy();
		// lockbg 0 gives the root view a bitmap background; onDestroy after onPause recycles both
		// it and the bottle's background.
		assertTrue(((BitmapDrawable) bottle.getBackground()).getBitmap().isRecycled());
		assertTrue(((BitmapDrawable) rootView.getBackground()).getBitmap().isRecycled());
	}

	@Test
	public void arrowsWalkTheScenes() {
		rootView.onStart(settings());
		rootView.onResume();
		// prev is the bottle's first Button, and next is the child right after it.
		Button prev = find(bottle, Button.class);
		Button next = (Button) bottle.getChildAt(bottle.indexOfChild(prev) + 1);
		int[] modes = { 5, 6, 7, 8, 4 };
		// snow cloud, clouds-and-fog cloud, rain cloud, thunderstorm cloud, sun
		int[] colours = { 0xFFDDE6F0, 0xFFB0B0B0, 0xFF5A6470, 0xFF4B4260, 0xFFFFB52E };
		// and the duck of each: snow, clouds and fog, rain, thunderstorm between flashes, sunny
		int[] ducks = { 0xFFBFE6FF, 0xFFBDB76B, 0xFF3FA7D6, 0xFF8E44AD, 0xFFFFD400 };
		for (int i = 0; i < modes.length; i++) {
			// Each scene's colour must be absent before the click and cover more than 1000 pixels
			// after it, so it belongs to the new scene and not to the one before. Next runs
			// through 5, 6, 7 and 8 and then wraps to 4, and prev from 4 goes back to 8.
			assertEquals(0, pixels(colours[i]));
			next.performClick();
			assertEquals(modes[i], bottle.currentMode);
			assertTrue("mode " + modes[i], pixels(colours[i]) > 1000);
			// Turning the flash off keeps a thunderstorm flash from changing the duck's pixel.
			bottle.unlockView.flashEnabled = false;
			assertEquals("mode " + modes[i], ducks[i], duckColour());
		}
		prev.performClick();
		assertEquals(8, bottle.currentMode);
		assertTrue(pixels(0xFF4B4260) > 1000);
	}

	private int duckColour() {
		// Reads the unlock view at 360,920, which UnlockTest gives as the duck's centre.
		return draw(bottle.unlockView).getPixel(360, 920);
	}

	private int pixels(int colour) {
		// Idles first so pending mode changes and redraws are in the picture, then counts exact
		// ARGB matches.
		idle();
		Bitmap screen = draw(rootView);
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		int count = 0;
		for (int pixel : pixels) {
			if (pixel == colour) {
				count++;
			}
		}
		return count;
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField only sees fields declared on the runtime class itself, not those of its
		// superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static boolean invalidatedSoon(View view) throws InterruptedException {
		// Clears the flag first so earlier invalidations don't count. It then idles every 50 ms
		// for up to 1.5 seconds so that posted invalidations run.
		shadowOf(view).clearWasInvalidated();
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			if (shadowOf(view).wasInvalidated()) {
				return true;
			}
		}
		return false;
	}
}
