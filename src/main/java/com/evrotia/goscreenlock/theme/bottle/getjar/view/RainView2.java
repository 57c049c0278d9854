/*
 * Shows a rain cloud with a strip of drops under it, both placed by fixed margins from
 * BottleView's static insets; the constructor does all the work and releaseBitmaps returns both
 * cached bitmaps.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.BitmapCache;

/**
 * <br>
 * 功能简述:下雨天气显示 <br>
 */
public final class RainView2 extends FrameLayout {

  private ImageView cloudView;
  private ImageView dripView;

  private final int cloudRefWidth = 540;
  private final int cloudRefHeight = 280;

  private final int dripRefWidth = 510;
  private final int dripRefHeight = 204;

  private Bitmap rainCloudBitmap = null;
  private Bitmap rainDripBitmap = null;

  public RainView2(Context context) {
    super(context);

    cloudView = new ImageView(context);
    float cloudWidth = BottleView.contentWidth - BottleView.leftInset;
    // Height keeps the 540:280 shape of the reference cloud at the content width: a width of 680
    // gives 680 / 540 * 280 = 352.6, truncated to 352.
    LayoutParams cloudParams = new LayoutParams((int) cloudWidth,
        (int) (cloudWidth / cloudRefWidth * cloudRefHeight));
    cloudParams.leftMargin = BottleView.leftInset;
    cloudParams.topMargin = BottleView.bottomInset;
    cloudParams.gravity = Gravity.LEFT;
    cloudView.setLayoutParams(cloudParams);
    rainCloudBitmap = BitmapCache.getInstance().getBitmap(getResources(),
        R.drawable.rain_cloud);
    cloudView.setImageBitmap(rainCloudBitmap);
    addView(cloudView);

    dripView = new ImageView(context);
    LayoutParams dripParams = new LayoutParams((int) cloudWidth,
        LayoutParams.WRAP_CONTENT);
    dripParams.leftMargin = BottleView.leftInset;
    // The drip top uses the drip's own 510:204 ratio, not the cloud's, then moves up 20 px: a
    // width of 680 gives 272, so the drops start at bottomInset + 252, inside the 352 px cloud.
    dripParams.topMargin = BottleView.bottomInset + (int)(cloudWidth / dripRefWidth * dripRefHeight) - 20;
    dripParams.gravity = Gravity.LEFT;
    dripView.setLayoutParams(dripParams);
    rainDripBitmap = BitmapCache.getInstance().getBitmap(getResources(),
        R.drawable.rain_drip);
    dripView.setImageBitmap(rainDripBitmap);
    addView(dripView);
  }

  public void releaseBitmaps() {
    BitmapCache.getInstance().releaseBitmap(rainCloudBitmap);
    BitmapCache.getInstance().releaseBitmap(rainDripBitmap);
  }

}
