/*
 * Models one falling snowflake: the constructor picks, scales and places a random image, update
 * advances it one step with random changes to fall speed, sideways speed and alpha, and draw
 * paints it. A flake that falls below the canvas is sent back above the top by reset, and recycle
 * frees its bitmap as the last call.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;

import java.util.Random;

public final class SnowFlake {
		
	private Bitmap scaledBitmap = null; //缩放后的雪花图片
	private Bitmap bitmap = null; //雪花图片的原图
	private Paint paint = null; //绘制图片的画笔
	private float horizontalSpeed = 0; //横向下落速度
	private Point size = null;
	private float scale = 0.0F;
	private float wind = 0.0F;
	private float drift = 0.0F;
	private int alpha = 0;
	private float fallSpeed = 0.0F; //飘落速度
	private float y = 0.0F;
	private float x = 0.0F;
	
	public SnowFlake(Random random, Resources resources, Canvas canvas) {
		paint = new Paint();
		paint.setColor(Color.WHITE); // 画笔颜色
		// 随机确定使用哪个图片
		switch (random.nextInt(4)) {
		case 0:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.snow_snowflake1);
			break;

		case 1:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.snow_snowflake2);
			break;

		case 2:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.snow_snowflake3);
			break;

		default:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.snow_snowflake1);
			break;
		}

		// 随机确定缩放比例
		scale = 0.5F + 0.45F * random.nextFloat();
		// Scale lies in [0.5, 0.95), so a 40 px image becomes 20 to 37 px; the original is
		// recycled after scaling.
		int bitmapWidth = (int) (bitmap.getWidth() * scale); // 计算缩放后的宽和高
		int bitmapHeight = (int) (bitmap.getHeight() * scale);
		size = new Point(bitmapWidth, bitmapHeight); // 包括雪花宽高的点
		// 位图缩放
		scaledBitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
		bitmap.recycle();
		reset(random, canvas);
		// Replaces the y from reset so the first flakes spread over [-size.y, height + size.y)
		// rather than all starting above the top.
		y = random.nextInt(canvas.getHeight() + size.y * 2) - size.y;
		horizontalSpeed = 3.0F * (random.nextFloat() - 0.5F);
	}

	private void reset(Random random, Canvas canvas) {
		// 新位置随机确定
		x = random.nextInt(canvas.getWidth() + size.x * 2) - size.x;
		y = -size.y;
		fallSpeed = 3.0F + 4.0F * random.nextFloat();
		alpha = random.nextInt(255); //雪花透明度的取值范围是：0-254
		drift = random.nextFloat() - 0.5F;
	}

	public void draw(Canvas canvas) {
		if (canvas != null && scaledBitmap != null && paint != null) {
			canvas.drawBitmap(scaledBitmap, x, y, paint);
		}
	}

	/**
	 * 雪花精灵更新
	 * random   随机对象
	 * canvas   画布
	 * 
	 */
	public void update(Random random, Canvas canvas) {
		if (random != null && canvas != null) {
			wind = 0.3f * (random.nextFloat() - 0.5F);
			// Negative wind is always zeroed, so fallSpeed never drops; it grows by under 0.15 per
			// step only while at most 7, so it stays below 7.15.
			if (fallSpeed > 7F && wind > 0.0F) {
				wind = 0.0F;
			}
			if (fallSpeed < 1.0F && wind < 0.0F) {
				wind = 0.0F;
			}
			if (wind < 0.0F) {
				wind = 0.0F;
			}
			fallSpeed += wind;
			horizontalSpeed += 0.5F * (random.nextFloat() - 0.5F);
			if (Math.abs(horizontalSpeed) > 4F) {
				horizontalSpeed *= 0.98F;
			}
			y = y + fallSpeed + 0.6F * random.nextFloat();
			x += horizontalSpeed * 0.5F;
			drift = drift + 2.5F * random.nextFloat() - 1.25F;
			// The int cast drops changes under 1, so alpha moves only when the size of drift is at
			// least about 1.67: drift 2.0 gives 1.2 and adds 1, drift -2.0 subtracts 1.
			alpha += (int) (drift * 0.6F);
			if (alpha < 40 && drift < 0.0F) {
				drift = 0.0F;
			}
			if (alpha > 165 && drift > 0.0F) {
				drift = 0.0F;
			}
			paint.setAlpha(alpha);
			// Sideways exits wrap to the opposite edge instead of resetting.
			if (x > canvas.getWidth()) {
				x = -size.x;
			}
			if (x < -size.x) {
				x = canvas.getWidth();
			}
			if (y > canvas.getHeight()) {
				reset(random, canvas);
			}
		}
	}

	public void recycle() {
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		size = null;
		paint = null;
	}
}
