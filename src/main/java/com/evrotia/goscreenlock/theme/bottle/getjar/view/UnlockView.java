/*
 * Implements a lock-screen slider around a duck image near the bottom of the screen. A press on
 * the duck starts a drag, and each update call then slides the phone and sms icons sideways and
 * the unlock icon upward. When the unlock icon reaches its end, the icons switch to broken images
 * and become drop targets. Releasing over a target calls ScreenConfig.launchTarget; releasing
 * elsewhere starts a return animation that update plays until resetState. onTouchEvent, update and
 * onDraw share the positions and flags, and the animation moves only when update is called.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

public class UnlockView extends View {
	private PaintFlagsDrawFilter drawFilter = null;

	private Context context = null;

	private boolean dragging = false; // 判断是否开始拖动

	private boolean vibrated = false; // 判断是否已经震动了

	private boolean inTarget = false; // 判断是否已经在目标图标上

	/**
	 * True while the icons are still sliding out; once update clears it, broken images are drawn
	 * and onTouchEvent starts hit-testing the targets.
	 */
	private boolean iconsIntact = false; // 电话、短信等 Icon 是否完整

	private boolean unlocking = false; // 松手后图标收回动画是否在进行中

	private float downY = 0.0f; // 点击处的Y坐标

	private float downX = 0.0f; // 点击处的X坐标

	private float offsetY = 0.0f; // 拖拽Y轴偏移量

	private float offsetX = 0.0f; // 拖拽X轴偏移量

	private Bitmap duckBitmap = null; // 黄色小鸭子

	private Bitmap lightningFrames[] = null; // 雷雨天小鸭子的动画帧

	private Bitmap glowFrames[] = null; // 小鸭子背后的白光动画帧

	private Bitmap phoneBitmap = null; // 电话

	private Bitmap phoneBrokeBitmap = null; // 电话Broken

	private Bitmap smsBitmap = null; // 消息

	private Bitmap smsBrokeBitmap = null; // 消息Broken

	private Bitmap unlockBitmap = null; // 解锁

	private Bitmap unlockBrokeBitmap = null; // 解锁Broken

	private float iconBaseY = 0.0f; // 底部三个Icon的Y坐标

	private float duckX = 0.0f; // 小鸭子初始位置X坐标

	private float phoneX = 0.0f; // 电话位置X坐标

	private float smsX = 0.0f; // 消息位置X坐标

	private float unlockY = 0.0f; // 解锁位置Y坐标

	private float phoneMaxX = 0.0f; // 电话图标动画偏移最大位置

	private float smsMinX = 0.0f; // 消息图标动画偏移最小位置

	private float unlockMinY = 0.0f; // 解锁图标动画偏移最小位置

	private boolean phoneSelected = false; // 电话是否被选中

	private boolean smsSelected = false; // 消息是否被选中

	private boolean unlockSelected = false; // 解锁是否被选中

	private boolean swayingRight = true; // 空闲时用于小鸭子摇摆动画的控制。何时左、何时右

	/**
	 * Values 1 to 8 pick the duck image in setWeather and after a release; 8 also turns on the
	 * flash frames.
	 */
	private int weatherType = 1; // 当前天气

	public int frameIndex = 0; // 当前播放的动画帧

	public boolean flashEnabled = true; // 是否闪光

	public UnlockView(Context context) {

		super(context);
		init(context);

	}

	public UnlockView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);

	}

	private void init(Context context) {

		this.context = context;
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		duckBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.yellowduck_click);

		// Slots 3 to 5 hold the same Bitmap objects as slots 0 to 2, so one flash plays the three
		// images twice as frameIndex runs from 0 to 5.
		lightningFrames = new Bitmap[6];

		lightningFrames[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.yellowduck_thunderstorm2);

		lightningFrames[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.yellowduck_thunderstorm3);

		lightningFrames[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.yellowduck_thunderstorm1);

		lightningFrames[3] = lightningFrames[0];

		lightningFrames[4] = lightningFrames[1];

		lightningFrames[5] = lightningFrames[2];

		glowFrames = new Bitmap[6];

		glowFrames[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.thunderstorm_light1);

		glowFrames[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.thunderstorm_light2);

		glowFrames[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.thunderstorm_light3);

		glowFrames[3] = glowFrames[0];

		glowFrames[4] = glowFrames[1];

		glowFrames[5] = glowFrames[2];

		phoneBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.phone);

		phoneBrokeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.phone_broke);

		smsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smsb);

		smsBrokeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.smsb_broke);

		unlockBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.unlock);

		unlockBrokeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.unlock_broke);

		// This is the top edge shared by the duck and the three icons: the screen height minus
		// 315dp in pixels, minus the duck height, plus 10.
		iconBaseY = ScreenConfig.screenHeight
				- (315.0f * ScreenConfig.scale)
				- duckBitmap.getHeight()
				+ 10.0f;

		duckX = (ScreenConfig.screenWidthPx - duckBitmap.getWidth()) / 2;

		phoneX = (ScreenConfig.screenWidthPx - phoneBitmap.getWidth()) / 2;

		smsX = (ScreenConfig.screenWidthPx - smsBitmap.getWidth()) / 2;

		unlockY = iconBaseY;

		// Half the difference of the two insets sets how far the icons travel: phoneMaxX and
		// smsMinX lie this far on either side of the screen centre (phoneMaxX less the phone
		// width), and unlockMinY lies this far above the base row, plus half the unlock width.
		int minOffset = (int) ((ScreenConfig.rightInset - ScreenConfig.leftInset) / 2.0f);

		phoneMaxX = ScreenConfig.screenWidthPx / 2.0f + minOffset
				- phoneBitmap.getWidth();

		smsMinX = ScreenConfig.screenWidthPx / 2.0f - minOffset;

		unlockMinY = iconBaseY - minOffset + unlockBitmap.getWidth()
				/ 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.setDrawFilter(drawFilter);
		super.onDraw(canvas);

		// 绘制拖拽时的 Icon 或者解锁动画时的 Icon 或者 小鸭子动态效果
		if (dragging) {
			if (iconsIntact) {
				canvas.drawBitmap(phoneBitmap, phoneX, iconBaseY, null);
				canvas.drawBitmap(smsBitmap, smsX, iconBaseY, null);
				canvas.drawBitmap(unlockBitmap, ScreenConfig.screenWidth / 2
						- (unlockBitmap.getWidth()) / 2, unlockY, null);
			} else {
				canvas.drawBitmap(phoneBrokeBitmap, phoneX, iconBaseY, null);
				canvas.drawBitmap(smsBrokeBitmap, smsX, iconBaseY, null);
				canvas.drawBitmap(unlockBrokeBitmap, ScreenConfig.screenWidth
						/ 2 - unlockBitmap.getWidth() / 2, unlockY, null);
			}
		} else if (unlocking) {
			canvas.drawBitmap(phoneBitmap, phoneX, iconBaseY, null);
			canvas.drawBitmap(smsBitmap, smsX, iconBaseY, null);
			canvas.drawBitmap(unlockBitmap, ScreenConfig.screenWidth / 2
					- unlockBitmap.getWidth() / 2, unlockY, null);
		} else if (weatherType == 8 && flashEnabled) {
			canvas.drawBitmap(glowFrames[frameIndex], duckX + offsetX
					+ duckBitmap.getWidth() / 2 - glowFrames[frameIndex]
					.getWidth()
					/ 2, iconBaseY + offsetY + duckBitmap.getHeight() / 2
					- glowFrames[frameIndex].getHeight() / 2, null);
			canvas.drawBitmap(lightningFrames[frameIndex], duckX + offsetX,
					iconBaseY + offsetY, null);
			return;
		}
		canvas.drawBitmap(duckBitmap, duckX + offsetX, iconBaseY + offsetY,
				null);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float curX = event.getX();
		float curY = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			recycleBitmap(duckBitmap);

			duckBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellowduck_click);

			// A press counts only inside the duck's box, which is centred horizontally and starts
			// at iconBaseY. Returning false for any other press means the view gets no further
			// events from that gesture.
			if (curX >= (ScreenConfig.screenWidthPx - duckBitmap.getWidth()) / 2
					&& curX <= (ScreenConfig.screenWidthPx + duckBitmap
							.getWidth()) / 2
					&& curY >= iconBaseY
					&& curY <= iconBaseY + duckBitmap.getHeight()) {
				unlocking = false;
				dragging = true;
				iconsIntact = true;

				downY = curY;
				downX = curX;

			} else {
				return false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// The offsets follow the finger relative to the press point, so the duck moves
				// with the drag.
				offsetY = curY - downY;
				offsetX = curX - downX;
				// Targets are tested only after the icons have finished sliding out; until then
				// inTarget and vibrated stay cleared.
				if (!iconsIntact) {
					boolean hitTarget = false;
					// Each target box is twice the icon's size, centred on it: a phone 80 pixels
					// wide at phoneX 400 accepts x from 360 to 520. The checks run phone, sms,
					// unlock in that order, so where boxes overlap the earlier one wins.
					if ((curX >= phoneX - (phoneBitmap.getWidth()) / 2.0f)
							&& (curX <= phoneX + (phoneBitmap.getWidth()) * 3 / 2.0f)
							&& (curY >= iconBaseY - (phoneBitmap.getHeight())
									/ 2.0f)
							&& (curY <= iconBaseY
									+ (phoneBitmap.getHeight()) * 3 / 2.0f)) {
						phoneSelected = true;
						smsSelected = false;
						unlockSelected = false;
						hitTarget = true;
					} else if ((curX >= smsX - (smsBitmap.getWidth()) / 2.0f)
							&& (curX <= smsX + (smsBitmap.getWidth()) * 3 / 2.0f)
							&& (curY >= iconBaseY - (phoneBitmap.getHeight())
									/ 2.0f)
							&& (curY <= iconBaseY
									+ (smsBitmap.getHeight()) * 3 / 2.0f)) {
						smsSelected = true;
						phoneSelected = false;
						unlockSelected = false;
						hitTarget = true;
					} else if ((curX >= (ScreenConfig.screenWidth / 2 - unlockBitmap
							.getWidth()))
							&& (curX <= (ScreenConfig.screenWidth / 2 + unlockBitmap
									.getWidth()))
							&& (curY >= (unlockY - (unlockBitmap.getHeight()) / 2.0f))
							&& (curY <= unlockY
									+ (unlockBitmap.getHeight()) * 3 / 2.0f)) {
						unlockSelected = true;
						phoneSelected = false;
						smsSelected = false;
						hitTarget = true;
					}
					if (hitTarget) {
						inTarget = true;

					} else {
						inTarget = false;
						vibrated = false;
					}

				} else {
					inTarget = false;
					vibrated = false;
				}
			}
			// onSlideUnlock fires once each time the finger enters a target, not on every move
			// inside it; leaving all targets clears vibrated for the next entry.
			if (inTarget && !vibrated) {
				ScreenConfig.onSlideUnlock(context);
				vibrated = true;
			}
			break;

		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:
			// A release over a selected target launches it: phone and sms pass their names, and
			// unlock passes null.
			if (inTarget) {
				if (phoneSelected) {
					ScreenConfig.launchTarget(context, "phone");
				} else if (smsSelected) {
					ScreenConfig.launchTarget(context, "sms");
				} else if (unlockSelected) {
					ScreenConfig.launchTarget(context, null);
				}
			} else {
				// Any other release drops the drag, starts the return animation and reloads the
				// duck image for the current weather; a weather value outside 1 to 8 keeps the
				// pressed image.
				offsetY = 0.0f;
				offsetX = 0.0f;
				dragging = false;
				unlocking = true;

				switch (weatherType) {

				case 1:
				case 2:
				case 3:
				case 4:
					recycleBitmap(duckBitmap);
					duckBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.yellowduck_sunny);
					break;
				case 5:
					recycleBitmap(duckBitmap);
					duckBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.yellowduck_snow);
					break;
				case 6:
					recycleBitmap(duckBitmap);
					duckBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.yellowduck_cloudsfog);
					break;
				case 7:
					recycleBitmap(duckBitmap);
					duckBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.yellowduck_rain);
					break;
				case 8:
					recycleBitmap(duckBitmap);
					duckBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.yellowduck_thunderstorm1);
					break;

				}
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Clears all drag and selection state, puts the icons back at their starting places and
	 * restarts the flash sequence, so the next press starts from scratch.
	 */
	private void resetState() {
		dragging = false;
		vibrated = false;
		inTarget = false;
		iconsIntact = false;
		downY = 0.0f;
		downX = 0.0f;
		offsetY = 0.0f;
		offsetX = 0.0f;
		phoneX = (ScreenConfig.screenWidthPx - phoneBitmap.getWidth()) / 2;
		smsX = (ScreenConfig.screenWidth - smsBitmap.getWidth()) / 2;
		unlockY = ScreenConfig.screenHeight
				- (315.0f * ScreenConfig.scale)
				- duckBitmap.getHeight()
				+ 10.0f;
		phoneSelected = false;
		smsSelected = false;
		unlockSelected = false;
		swayingRight = true;
		flashEnabled = true;
		frameIndex = 0;
	}

	public final void recycle() {
		context = null;
		recycleBitmap(duckBitmap);
		recycleBitmap(phoneBitmap);
		recycleBitmap(phoneBrokeBitmap);
		recycleBitmap(smsBitmap);
		recycleBitmap(smsBrokeBitmap);
		recycleBitmap(unlockBitmap);
		recycleBitmap(unlockBrokeBitmap);
		// The frame arrays hold each bitmap twice, so the second recycleBitmap call on a shared
		// bitmap finds it already recycled and does nothing.
		for (int i = 0; i < lightningFrames.length; i++) {
			recycleBitmap(lightningFrames[i]);
		}
		for (int i = 0; i < glowFrames.length; i++) {
			recycleBitmap(glowFrames[i]);
		}
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public final void update(int tick) {
		if (dragging) {
			// Each tick moves an icon 60 pixels only while it is more than 60 short of its limit,
			// so it stops up to 60 short and never passes it. Starting at 300 with a limit of 450,
			// the phone goes to 360, then 420, and stays there.
			if (phoneX < phoneMaxX - 60.0f) {
				phoneX += 60.0f;
			}
			if (smsX > smsMinX + 60.0f) {
				smsX -= 60.0f;
			}
			if (unlockY > unlockMinY + 60.0f) {
				unlockY -= 60.0f;
			} else {
				// Only the unlock icon reaching its limit ends the slide-out, whatever the phone
				// and sms positions are.
				iconsIntact = false;
			}
		} else if (unlocking) {
			// On the way back each check comes before the step, so an icon can end up to 60 pixels
			// past the centre; resetState recomputes the positions once unlockY is back at
			// iconBaseY.
			if (phoneX > ScreenConfig.screenWidth / 2 - phoneBitmap.getWidth()
					/ 2) {
				phoneX -= 60.0f;
			}
			if (smsX < ScreenConfig.screenWidth / 2 - smsBitmap.getWidth() / 2) {
				smsX += 60.0f;
			}
			if (unlockY < iconBaseY) {
				unlockY += 60.0f;
			} else {
				unlocking = false;
				resetState();
			}
		} else {
			// In the idle sway, offsetX steps by one pixel and turns after passing -5 or 5, so
			// from 0 it runs down to -6, then up to 6, and back.
			if (swayingRight) {
				offsetX--;
				if (offsetX < -5) {
					swayingRight = false;
				}
			} else {
				offsetX++;
				if (offsetX > 5) {
					swayingRight = true;
				}
			}
		}
		postInvalidate();
		// For weather 8 the six flash frames play one per update; then frameIndex wraps to 0 and
		// the flash stops until a call with a tick of at least 30 restarts it.
		if (weatherType == 8) {
			if (flashEnabled) {
				frameIndex++;
				if (frameIndex >= 6) {
					frameIndex %= 6;
					flashEnabled = false;
				}
			}
			if (tick >= 30) {
				flashEnabled = true;
				frameIndex = 0;
			}
		}
	}

	public final void reset() {
		resetState();
	}

	public final void pause() {
	}

	/**
	 * Values other than 1 to 8 change neither the weather nor the duck image.
	 */
	public final void setWeather(int weatherType) {
		switch (weatherType) {

		case 1:
		case 2:
		case 3:
		case 4:
			this.weatherType = weatherType;
			duckBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellowduck_sunny);
			break;
		case 5:
			this.weatherType = weatherType;
			duckBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellowduck_snow);
			break;
		case 6:
			this.weatherType = weatherType;
			duckBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellowduck_cloudsfog);
			break;
		case 7:
			this.weatherType = weatherType;
			duckBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellowduck_rain);
			break;
		case 8:
			this.weatherType = weatherType;
			duckBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.yellowduck_thunderstorm1);
			break;

		}
	}
}
