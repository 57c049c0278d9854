/*
 * Draws a lightning-bolt bitmap with part of it erased by a mask bitmap of the same size, drawn in
 * DST_OUT mode so bolt pixels under opaque mask pixels disappear. advance moves the mask down the
 * bolt one step at a time, and rewind and resetOffset return it to the top. The constructor fixes
 * the view's size and position, and recycle frees both bitmaps.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;

public final class LightningView extends View {
	private Context context = null;
	Bitmap boltBitmap = null;
	Bitmap maskBitmap = null;
	private Paint maskPaint = null;
	private int boltWidth = 0;
	private int boltHeight = 0;
	private int scrollY = 0;

	public LightningView(Context context) {
		super(context);
		this.context = context;

		boltBitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.thunderstorm_biglightning);

		// The bolt height is the screen height left after both insets and 170dp (148 + 22) in
		// pixels; the mask gets the same size so the two line up pixel for pixel.
		int bitmapHeight = (int) (ScreenConfig.screenHeight
				- ScreenConfig.bottomInset - ScreenConfig.topInset
				- ((148 + 22) * ScreenConfig.scale));

		boltBitmap = Bitmap.createScaledBitmap(boltBitmap,
				(int) (boltWidthDp * ScreenConfig.scale), bitmapHeight, false);

		maskBitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.mask);

		maskBitmap = Bitmap.createScaledBitmap(maskBitmap,
				(int) (boltWidthDp * ScreenConfig.scale), bitmapHeight, false);

		boltWidth = boltBitmap.getWidth();

		boltHeight = boltBitmap.getHeight();

		maskPaint = new Paint();

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

		maskPaint.setXfermode(xfermode);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(boltWidth, boltHeight);

		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		lp.topMargin = (int) (ScreenConfig.bottomInset + 70.0f
				* ScreenConfig.scale);

		setLayoutParams(lp);

	}

	/**
	 * This field is declared after the constructor, but its null initializer runs before the
	 * constructor body, so the DST_OUT mode assigned there is kept.
	 */
	PorterDuffXfermode xfermode = null;
	
	@Override
	protected final void onDraw(Canvas canvas) {
		
		// The offscreen layer confines DST_OUT to the bolt; without it the mask would also erase
		// whatever lies beneath this view. restoreToCount composites the layer back.
		int saveId = canvas.saveLayer(0, 0, boltWidth, boltHeight, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		if (boltBitmap != null && !boltBitmap.isRecycled()) {
			canvas.drawBitmap(boltBitmap, 0, 0, null);
		}

		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			canvas.drawBitmap(maskBitmap, 0, scrollY, maskPaint);
		}

		canvas.restoreToCount(saveId);
	}

	public final void advance() {
		// With height 300 the offsets run 0, 100, 200, 300, 400, then 0, because 300 is not
		// greater than 300.
		if (scrollY > boltHeight) {
			scrollY = 0;
		} else {
			scrollY += boltHeight / 3;
		}
		// postInvalidate lets a non-UI thread drive this.
		postInvalidate();
	}

	public final void rewind() {
		scrollY = 0;
	}

	public final void resetOffset() {
		scrollY = 0;
	}

	private final int boltWidthDp = 110;

	/**
	 * Nulling the fields makes onDraw's null checks skip both draws afterwards.
	 */
	public final void recycle() {
		if (boltBitmap != null && !boltBitmap.isRecycled()) {
			boltBitmap.recycle();
			boltBitmap = null;
		}
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}
}
