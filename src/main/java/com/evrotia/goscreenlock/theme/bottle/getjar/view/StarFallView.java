/*
 * Animates small star images drifting up a band near the bottle's bottom while the battery is
 * charging. initParticles sizes the view, loads four images and adds ten particles. startFallTimer
 * runs a StarTickTask every 100 ms to move them, and onDraw paints them; both hold the static
 * drawLock. pause stops the timer and hides the view.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public final class StarFallView extends View {
	static final byte[] drawLock = new byte[0];
	Context context = null;
	/**
	 * Top of the drawing clip and of the respawn line; resume resets it to 0.
	 */
	int clipTop;
	int viewWidth;
	int viewHeight;
	Bitmap[] starBitmaps;
	/**
	 * Each CloudLayout is one particle: its position, its width as the sideways step, its height
	 * as the upward step per tick, and its alpha as an index into starBitmaps.
	 */
	List<CloudLayout> particles = null;
	private Random random = null;
	Timer fallTimer;
	TimerTask fallTask;
	Paint paint;

	public StarFallView(Context context) {
		super(context);
		
		this.context = context;
		
		starBitmaps = new Bitmap[4];
		particles = new ArrayList<CloudLayout>();
		random = new Random();
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	/**
	 * Needs BottleView.scale set first; e.g. scale 2 gives a 1026×400 px view 136 px above the
	 * bottom. Each call adds ten more particles.
	 */
	public final void initParticles() {
		viewWidth = (int) (513 * BottleView.scale);
		viewHeight = (int) (200 * BottleView.scale);
		final int bottomMargin = (int) (68 * BottleView.scale);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				viewWidth, viewHeight);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM;
		layoutParams.bottomMargin = bottomMargin;
		setLayoutParams(layoutParams);

		for (int i = 0; i < 4; i++) { //load star's graphics
			starBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), ScreenConfig.getResourceId(context, "star" + (i + 1)));
		}

		for (int index = 0; index < 10; index++) { //init properties of star particles
			CloudLayout particle = new CloudLayout();
			particle = resetParticle(particle);
			particles.add(particle);
		}
	}

	/**
	 * Puts the particle back at the centre plus a random offset, 80/800 of RootView.layoutHeight
	 * up; e.g. layoutHeight 1600 and width 1026 give x 513 ± up to 79 and y 160. nextInt() % n can
	 * be negative, so the offset and sideways step take either sign, while the upward step is
	 * forced to at least 1.
	 */
	final CloudLayout resetParticle(CloudLayout particle) {
		if (particle != null) {
			Point point = new Point((viewWidth>>1) + random.nextInt() % (int) (40.0F * RootView.layoutHeight / 800.0F), (int) (80.0F * RootView.layoutHeight / 800.0F));
			particle.setPosition(point);
			particle.setWidth(random.nextInt() % ScreenConfig.dpToPx(1.2f));
			particle.setHeight(Math.abs(random.nextInt() % ScreenConfig.dpToPx(4.8f)));
			particle.setAlpha(random.nextInt(4));
			if (particle.getHeight() == 0) {
				particle.setHeight(1);
			}
		}
		return particle;
	}
	
	public final void resume() {
		clipTop = 0;
		startFallTimer();
	}
	
	public final void pause() {
		stopFallTimer();
	}
	
	public final void recycleBitmaps() {
		if (particles != null) {
			particles.clear();
			particles = null;
		}
		for (int index = 0; index < starBitmaps.length; index++) {
			if ((starBitmaps[index] == null) || starBitmaps[index].isRecycled()) {
				continue;
			}
			starBitmaps[index].recycle();
			starBitmaps[index] = null;
		}
	}
	
	/**
	 * Draws each particle at viewHeight − y, so a growing y moves it upward; any exception, such
	 * as particles already nulled, is printed and the frame skipped.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			synchronized (drawLock) {
				canvas.save();
				canvas.clipRect(0, clipTop, viewWidth, viewHeight);
				for (int index = particles.size() - 1; index >= 0; index--) {
					if ((starBitmaps[particles.get(index)
							.getAlpha()] != null)
							&& (!starBitmaps[particles
									.get(index).getAlpha()].isRecycled())) {
						canvas.drawBitmap(
								starBitmaps[particles.get(index)
										.getAlpha()],
								particles.get(index)
										.getPosition().x, viewHeight
										- particles.get(index)
												.getPosition().y, paint);
					}
				}
				canvas.restore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopFallTimer() {
		if (fallTimer != null) {
			fallTimer.cancel();
			fallTimer = null;
		}
		if (fallTask != null) {
			fallTask.cancel();
			fallTask = null;
		}
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Creates a timer only when the state is 1 (charging) and none is running, so repeated calls
	 * don't stack; the first tick fires at once.
	 */
	public final void startFallTimer() {
		if (ScreenConfig.lockSettings.getBatteryState() == 1) {
			if (fallTimer == null && fallTask == null) {
				fallTimer = new Timer();
				fallTask = new StarTickTask(this);
				fallTimer.schedule(fallTask, 0L, 100L);
				setVisibility(View.VISIBLE);
			}
		} else {
			stopFallTimer();
		}
	}
}
