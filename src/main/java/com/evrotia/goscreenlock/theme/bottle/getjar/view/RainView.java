/*
 * Draws a rain effect by scattering 40 copies of one drop bitmap at random spots over the screen
 * area on each draw. The screen size is copied from ScreenConfig when the view is built, and
 * refresh requests a redraw from any thread.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

import java.util.Random;

public class RainView extends View 
{
    private Bitmap dropBitmap = null; // 水滴的Bitmap对象
    private int screenWidth = 480; 
    private int screenHeight = 800;
    
	private Random random = new Random(); // 用于随机设置水滴的位置
    private final int dropCount = 40; // 屏幕上的水滴数目
	
	public RainView(Context context) {
		super(context);
		
		dropBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.rain_rain);
		// Read only once, so ScreenConfig must already hold the size when this view is built. Both
		// values must be positive, or nextInt in onDraw throws.
		screenWidth = ScreenConfig.screenWidth;
		screenHeight = ScreenConfig.screenHeight;
	}
	
	public RainView(Context context, AttributeSet attrs) {
		this(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Positions are not kept between frames, so each redraw gives a new random pattern.
		for (int i = 0; i < dropCount; i++) {
			int x = this.random.nextInt(this.screenWidth); // 随机设置一个水滴的x坐标
			int y = this.random.nextInt(this.screenHeight); // 随机设置一个水滴的y坐标
			
			// 绘制一个水滴
			canvas.drawBitmap(this.dropBitmap, x, y, null);
		}
	}
	
	public final void refresh() {
		postInvalidate();
	}
	
	public final void release()
	{
		BitmapCache.getInstance().releaseBitmap(this.dropBitmap);
		// After release the view must not be drawn again, because onDraw uses random.
		this.random = null;
	}
	
}
