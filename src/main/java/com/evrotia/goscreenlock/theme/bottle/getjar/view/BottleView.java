/*
 * Hosts the lock-screen scene: a bottle background, charging stars and shine, a weather text
 * block, arrow buttons that step the mode, one weather scene chosen by mode 1 to 8, and an unlock
 * control kept on top. setMode, fed by restoreState or the arrow listeners, tears down the current
 * scene through removeMode before building the new one. resume and pause start and stop child
 * animations and the single AnimationRunnable thread, which reads the package-private fields
 * below. Sizes come from the static metrics, so those need values before construction and
 * initLayout.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

public final class BottleView extends FrameLayout {
	/**
	 * Metrics shared by every instance and read only when children are built or laid out; left at
	 * their default of 0, every scaled size comes out 0.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static int bottomInset = 0;
	public static int topInset = 0;
	public static int leftInset = 0;
	public static int rightInset = 0;
	/**
	 * Multiplier for base sizes; e.g. scale 1.5 makes the 65-unit arrow buttons (int) 97.5 = 97 px
	 * square.
	 */
	public static float scale = 0;
	public static int contentWidth = 0;
	
	private Context context = null;
	private StarFallView starView = null;
	private ShineView shineView = null;
	/**
	 * Package-private so AnimationRunnable can push unlock progress to it; setMode also passes it
	 * the weather mode and raises it.
	 */
	UnlockView unlockView = null;
	private SunnyDayView sunnyView = null;
	private CloudsFogView cloudView = null;
	private RainView2 rainCloudView = null;
	private SnowCloudView snowCloudView = null;
	private ThunderstormView thunderstormView = null;
	private WeatherInfoView weatherView = null;
	private Button prevButton;
	private Button nextButton;
	/**
	 * These are read by AnimationRunnable, and each is non-null only while its mode is active:
	 * lightning in 8, rain in 7 and 8, snow in 5.
	 */
	LightningView effectView = null;
	RainView rainView = null;
	SnowView snowView = null;
	/**
	 * Starts at 1, which matches the sunny view the constructor adds. This means setMode(1) does
	 * nothing at first.
	 */
	int currentMode = 1;
	private Thread animThread = null;
	/**
	 * Written by AnimationRunnable and zeroed by startEffectThread: effectTicks paces lightning,
	 * unlockProgress cycles 0 to 30, and elapsedTicks holds back unlock updates until tick 5.
	 */
	int effectTicks = 0;
	int unlockProgress = 0;
	long elapsedTicks = 0;

	public BottleView(Context context) {
		super(context);
		
		this.context = context;
		
		Resources resources = getResources();
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(getResources(),
				R.drawable.bottle);
		setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
		
		if (starView == null) {
			starView = new StarFallView(this.context);
			addView(starView);
		}
		if (shineView == null) {
			shineView = new ShineView(this.context);
			addView(shineView);
		}
		if (weatherView == null) {
			weatherView = new WeatherInfoView(this.context);
			final int viewWidth = contentWidth;
			// The weather block is 385 scaled units tall, or 580 when ScreenConfig.width is 320 or
			// less; e.g. scale 0.6 gives 231 or 348 px.
			int viewHeight = (int) (385 * scale);
			if (ScreenConfig.width <= 320) {
				viewHeight = (int) (580 * scale);
			}
			
			FrameLayout.LayoutParams params = new LayoutParams(viewWidth,
					viewHeight);
			params.gravity = Gravity.LEFT;
			weatherView.setLayoutParams(params);
			addView(weatherView);
		}
		
		prevButton = new Button(this.context);
		prevButton.setBackgroundResource(R.drawable.triangle_left);
		// Arrows are 65 scaled units square and vertically centred at each edge; their listeners
		// call setMode on this view.
		final int prevWidth = (int) (65 * scale);
		final int prevHeight = (int) (65 * scale);
		FrameLayout.LayoutParams layoutParams = new LayoutParams(prevWidth,
				prevHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		prevButton.setLayoutParams(layoutParams);
		prevButton.setOnClickListener(new PrevClickListener(this));
		addView(prevButton);
		
		nextButton = new Button(this.context);
		nextButton.setBackgroundResource(R.drawable.triangle_right);
		final int nextWidth = (int) (65 * scale);
		final int nextHeight = (int) (65 * scale);
		layoutParams = new LayoutParams(nextWidth,
				nextHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		nextButton.setLayoutParams(layoutParams);
		nextButton.setOnClickListener(new NextClickListener(this));
		addView(nextButton);
		
		// The sunny view is added here to match currentMode 1, and before unlockView so the unlock
		// control draws above it.
		addSunnyView();
		
		// Added last so it draws above every earlier child.
		if (unlockView == null) {
			unlockView = new UnlockView(this.context);
			FrameLayout.LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Gravity.CENTER_HORIZONTAL);
			unlockView.setLayoutParams(params);
			addView(unlockView);
		}
	}
	
	/**
	 * Adds a new RainView on every call, so the previous one must already be gone; setMode clears
	 * it through removeMode first. The local scale is the span contentWidth − leftInset over 545;
	 * e.g. contentWidth 1100 and leftInset 10 give scale 2.0, width 1080, top margin bottomInset +
	 * 480 and height screenHeight − topInset − bottomInset − 640.
	 */
	private void addRainView() {
		rainView = new RainView(context);
		final float scale = (contentWidth - leftInset)
				/ 545.0F;
		int bottomCut = (int) (320 * scale);
		final int viewHeight = screenHeight - topInset - bottomInset - bottomCut;
		final int viewWidth = contentWidth - leftInset - 10;
		FrameLayout.LayoutParams params = new LayoutParams(viewWidth, viewHeight);
		params.leftMargin = leftInset;
		params.topMargin = bottomInset + (int) (240 * scale);
		params.gravity = Gravity.LEFT;
		rainView.setLayoutParams(params);
		addView(rainView);
	}
	
	/**
	 * Both calls check the battery state themselves, so this works for any charging state.
	 */
	public final void updateChargingState() {
		starView.startFallTimer();
		shineView.updateShine();
	}

	private void addSunnyView() {
		if (sunnyView == null) {
			sunnyView = new SunnyDayView(context);
			FrameLayout.LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			sunnyView.setLayoutParams(params);
			addView(sunnyView);
		}
	}

	/**
	 * Lays out the children that depend on scale. The stars load their bitmaps and particles, and
	 * the shine band is 565×258 scaled units, 95 above the bottom; e.g. scale 2 gives 1130×516
	 * with a 190 px margin.
	 */
	public final void initLayout() {
		if (starView != null) {
			starView.initParticles();
		}
		if (shineView != null) {
			FrameLayout.LayoutParams params = new LayoutParams(
					(int) (565 * scale), (int) (258 * scale));
			params.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM;
			params.bottomMargin = (int) (95 * scale);
			shineView.setLayoutParams(params);
		}
		if (weatherView != null) {
			weatherView.initLayout();
		}
	}
	
	/**
	 * Pair each call with pause(). Every call starts a new animation thread in place of the one
	 * running.
	 */
	public final void resume() {
		if (starView != null) {
			starView.resume();
		}
		if (shineView != null) {
			shineView.updateShine();
		}
		if (unlockView != null) {
			unlockView.reset();
			unlockView.bringToFront();
		}
		if (sunnyView != null) {
			sunnyView.onResume();
		}
		if (cloudView != null) {
			cloudView.onResume();
		}
		if (weatherView != null) {
			weatherView.resume();
		}
		if (effectView != null) {
			effectView.rewind();
		}
		startEffectThread();
	}
	
	/**
	 * Stops child animations and the effect thread but keeps every view and bitmap, so resume can
	 * restart them.
	 */
	public final void pause() {
		if (starView != null) {
			starView.pause();
		}
		if (shineView != null) {
			shineView.stopShine();
		}
		if (unlockView != null) {
			unlockView.pause();
		}
		if (sunnyView != null) {
			sunnyView.stopAnimations();
		}
		if (cloudView != null) {
			cloudView.stopAnimations();
		}
		if (weatherView != null) {
			weatherView.pause();
		}
		if (effectView != null) {
			effectView.resetOffset();
		}
		stopEffectThread();
	}
	
	/**
	 * Recycles the bitmaps of whichever children exist without removing them or nulling their
	 * fields; timers and the effect thread are stopped only by pause.
	 */
	public final void release() {
		if (starView != null) {
			starView.recycleBitmaps();
		}
		if (unlockView != null) {
			unlockView.recycle();
		}
		if (sunnyView != null) {
			sunnyView.releaseBitmaps();
		}
		if (rainCloudView != null) {
			rainCloudView.releaseBitmaps();
		}
		if (cloudView != null) {
			cloudView.releaseBitmaps();
		}
		if (snowCloudView != null) {
			snowCloudView.releaseBitmap();
		}
		if (thunderstormView != null) {
			thunderstormView.releaseBitmaps();
		}
		if (weatherView != null) {
			weatherView.release();
		}
		if (effectView != null) {
			effectView.recycle();
		}
	}

	/**
	 * The bundle must be non-null. A missing "type" reads as 0, which setMode treats as out of
	 * range: the scene stays, and 0 is passed to the unlock view's setWeather.
	 */
	public final void restoreState(Bundle bundle) {
		if (weatherView != null) {
			weatherView.updateWeather(bundle);
		}
		
		final int mode = bundle.getInt("type");
		setMode(mode);
	}

	// Modes 1 to 4 share the sunny view; 5 to 8 each have their own scene.
	void setMode(int mode) {
		if (mode != currentMode) {
			switch (mode) {
			// Out-of-range modes keep the scene and currentMode; only the unlock update after the
			// switch runs.
			default:
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				removeMode(currentMode);
				// removeMode nulls sunnyView, so moving between modes 1 to 4 rebuilds it.
				addSunnyView();
				sunnyView.startAnimations();
				currentMode = mode;
				break;
			case 5:
				removeMode(currentMode);
				if (snowCloudView == null) {
					snowCloudView = new SnowCloudView(context);
					FrameLayout.LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
					snowCloudView.setLayoutParams(params);
					addView(snowCloudView);
				}
				// Snow is sized like rain in addRainView, except that the top offset uses 540 as
				// the divisor; e.g. a 1080 px span gives bottomInset + 480.
				snowView = new SnowView(context);
				final float scale = (contentWidth - leftInset)
						/ 545.0F;
				int bottomCut = (int) (320 * scale);
				final int viewHeight = screenHeight - topInset - bottomInset
						- bottomCut;
				final int viewWidth = contentWidth - leftInset - 10;
				FrameLayout.LayoutParams params2 = new LayoutParams(
						viewWidth, viewHeight);
				params2.leftMargin = leftInset;
				params2.topMargin = bottomInset
						+ (int) ((contentWidth - leftInset) / 540.0F * 240);
				params2.gravity = Gravity.LEFT;
				snowView.setLayoutParams(params2);
				addView(snowView);
				
				currentMode = mode;
				break;
			case 6:
				removeMode(currentMode);
				if (cloudView == null) {
					cloudView = new CloudsFogView(context);
					FrameLayout.LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
					cloudView.setLayoutParams(params);
					addView(cloudView);
				}
				cloudView.startAnimations();
				currentMode = mode;
				break;
			case 7:
				removeMode(currentMode);
				if (rainCloudView == null) {
					rainCloudView = new RainView2(context);
					FrameLayout.LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
					rainCloudView.setLayoutParams(params);
					addView(rainCloudView);
				}
				addRainView();
				currentMode = mode;
				break;
			case 8:
				removeMode(currentMode);
				if (thunderstormView == null) {
					thunderstormView = new ThunderstormView(context);
					FrameLayout.LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
					thunderstormView.setLayoutParams(params);
					addView(thunderstormView);
				}
				// Leaving mode 8 nulls the lightning overlay, so it is built fresh on each entry
				// and rewound so its frames start over.
				if (effectView == null) {
					effectView = new LightningView(context);
					addView(effectView);
				}
				effectView.rewind();
				addRainView();
				unlockView.flashEnabled = true;
				unlockView.frameIndex = 0;
				// currentMode becomes 8 before the new thread starts, so its first tick already
				// counts lightning ticks and a fresh 31-tick cycle begins.
				stopEffectThread();
				currentMode = mode;
				effectTicks = 0;
				elapsedTicks = 0;
				startEffectThread();
			}
			// Every change, in range or not, updates the unlock view's weather and raises it above
			// the scene views just added.
			unlockView.setWeather(mode);
			unlockView.bringToFront();
		}
	}

	/**
	 * Tears down the scene of the given mode. Each of its views is detached, its bitmaps are
	 * released and its field is nulled, so the next setMode builds afresh. Mode 8 owns the
	 * lightning overlay and, like mode 7, a RainView; other values do nothing.
	 */
	private void removeMode(int mode) {
		switch (mode) {
		default:
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			if (sunnyView != null) {
				removeView(sunnyView);
				sunnyView.releaseBitmaps();
				sunnyView = null;
			}
			break;
		case 5:
			if (snowCloudView != null) {
				removeView(snowCloudView);
				snowCloudView.releaseBitmap();
				snowCloudView = null;
			}
			if (snowView != null) {
				removeView(snowView);
				snowView.release();
				snowView = null;
			}
			break;
		case 6:
			if (cloudView != null) {
				removeView(cloudView);
				cloudView.releaseBitmaps();
				cloudView = null;
			}
			break;
		case 7:
			if (rainCloudView != null) {
				removeView(rainCloudView);
				rainCloudView.releaseBitmaps();
				rainCloudView = null;
			}
			if (rainView != null) {
				removeView(rainView);
				rainView.release();
				rainView = null;
			}
			break;
		case 8:
			if (thunderstormView != null) {
				removeView(thunderstormView);
				thunderstormView.releaseBitmaps();
				thunderstormView = null;
			}
			if (effectView != null) {
				removeView(effectView);
				effectView.recycle();
				effectView = null;
			}
			if (rainView != null) {
				removeView(rainView);
				rainView.release();
				rainView = null;
			}
		}
	}

	/**
	 * Counters are zeroed before the thread starts, so the runnable begins at tick 0. An existing
	 * thread is stopped first, so only one thread drives them.
	 */
	private void startEffectThread() {
		stopEffectThread();
		effectTicks = 0;
		unlockProgress = 0;
		elapsedTicks = 0;
		animThread = new Thread(new AnimationRunnable(this));
		animThread.start();
	}

	/**
	 * Only a live thread is interrupted and dropped, without joining, so the old runnable stops
	 * when it next sees the flag; a finished thread stays in the field until startEffectThread
	 * replaces it.
	 */
	private void stopEffectThread() {
		if ((animThread != null) && (animThread.isAlive())) {
			animThread.interrupt();
			animThread = null;
		}
	}
}
