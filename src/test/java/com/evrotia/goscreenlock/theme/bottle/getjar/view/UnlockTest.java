/*
 * Drags the duck across the unlock view, with events dispatched to the root view, and checks the
 * outcome. A target gives a short vibration when the finger enters it. Releasing on a target
 * starts its activity and sends the unlock broadcast, and releasing elsewhere brings the duck
 * back. A press off the duck is refused, and the lock background shows only for lockbg 0.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class UnlockTest extends LockScreenTestBase {
	// In UnlockView's coordinates on a 720x1280 screen: the duck's centre, and the centres of the
	// phone, SMS and unlock icons once spread.
	static final int[] DUCK = { 360, 920 };
	/**
	 * The phone target lies right of the duck and SMS to its left, both 7 px higher; unlock is 187
	 * px straight up.
	 */
	static final int[] PHONE = { 540, 913 };
	static final int[] SMS = { 180, 913 };
	static final int[] UNLOCK = { 360, 733 };
	/**
	 * The duck's colour in the scene that settings() starts with, the same colour RootViewTest
	 * lists for the sunny scene.
	 */
	static final int SUNNY_DUCK = 0xFFFFD400;

	@Test
	public void draggingOntoThePhoneVibratesOnceAndReleasingDials() throws Exception {
		start();
		assertTrue(touch(MotionEvent.ACTION_DOWN, DUCK));
		assertTrue(moveUntilVibrating(PHONE));
		// Running the main looper 100 ms on lets the 40 ms vibration end; a 10 px move within the
		// phone icon must not start another.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(vibrator().isVibrating());
		touch(MotionEvent.ACTION_MOVE, new int[] { PHONE[0] + 10, PHONE[1] });
		assertFalse(vibrator().isVibrating());

		touch(MotionEvent.ACTION_UP, PHONE);
		// launchTarget sends the unlock broadcast and then starts the dialer.
		assertEquals(Intent.ACTION_DIAL, shadowApplication().getNextStartedActivity().getAction());
		assertTrue(unlockBroadcast());
	}

	@Test
	public void releasingOnSmsOpensMessagingAndOnUnlockOnlyUnlocks() throws Exception {
		start();
		touch(MotionEvent.ACTION_DOWN, DUCK);
		assertTrue(moveUntilVibrating(SMS));
		touch(MotionEvent.ACTION_UP, SMS);
		Intent sms = shadowApplication().getNextStartedActivity();
		// makeMainSelectorActivity puts the messaging category on the selector intent, not on the
		// intent itself.
		assertTrue(sms.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
		assertTrue(unlockBroadcast());

		// Clearing drops the first unlock broadcast so the next check sees only the second; reset
		// puts the duck back for another drag.
		shadowApplication().clearBroadcastIntents();
		bottle.unlockView.reset();
		touch(MotionEvent.ACTION_DOWN, DUCK);
		assertTrue(moveUntilVibrating(UNLOCK));
		touch(MotionEvent.ACTION_UP, UNLOCK);
		// Releasing on the unlock icon starts no activity but still sends the broadcast.
		assertNull(shadowApplication().getNextStartedActivity());
		assertTrue(unlockBroadcast());
	}

	@Test
	public void releasingElsewhereBringsTheDuckBack() {
		start();
		touch(MotionEvent.ACTION_DOWN, DUCK);
		touch(MotionEvent.ACTION_MOVE, new int[] { 650, 400 });
		// The duck follows the finger, so its old centre no longer shows its colour.
		assertFalse(draw(bottle.unlockView).getPixel(DUCK[0], DUCK[1]) == SUNNY_DUCK);
		touch(MotionEvent.ACTION_UP, new int[] { 650, 400 });
		assertNull(shadowApplication().getNextStartedActivity());
		assertFalse(unlockBroadcast());
		assertEquals(SUNNY_DUCK, draw(bottle.unlockView).getPixel(DUCK[0], DUCK[1]));
	}

	@Test
	public void pressOffTheDuckIsRefused() {
		start();
		// Returning false means the view declined the gesture at its first event.
		assertFalse(touch(MotionEvent.ACTION_DOWN, new int[] { 100, 920 }));
	}

	@Test
	public void lockBackgroundShowsOnlyForZero() {
		rootView.onStart(settings("lockbg", 0));
		assertTrue(rootView.getBackground() instanceof BitmapDrawable);
		// onStart alone decides the background, and lockbg 1 clears it.
		rootView.onStart(settings("lockbg", 1));
		assertNull(rootView.getBackground());
	}

	private void start() {
		rootView.onStart(settings());
		rootView.onResume();
		idle();
	}

	/** Dispatches to RootView, as the host's window does. */
	private boolean touch(int action, int[] point) {
		long now = SystemClock.uptimeMillis();
		// The points are in the unlock view's coordinates; adding the bottle's top turns them into
		// the root view's. obtain takes the event from a pool, hence the recycle after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1] + bottle.getTop(), 0);
		boolean handled = rootView.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	/** The targets take the finger only once the animation thread has spread the icons. */
	private boolean moveUntilVibrating(int[] target) throws InterruptedException {
		// Advances the main looper 100 ms first. Then it repeats the move every 50 ms for up to
		// three seconds until the vibrator reports the 40 ms vibration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			touch(MotionEvent.ACTION_MOVE, target);
			if (vibrator().isVibrating()) {
				return true;
			}
		}
		return false;
	}

	private org.robolectric.shadows.ShadowVibrator vibrator() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
	}

	private ShadowApplication shadowApplication() {
		return shadowOf(activity.getApplication());
	}

	private boolean unlockBroadcast() {
		for (Intent intent : shadowApplication().getBroadcastIntents()) {
			if (ScreenConfig.ACTION_UNLOCK.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
