/*
 * Shows a single snow cloud across the content width, placed from BottleView's static insets, with
 * releaseBitmap returning its one cached bitmap.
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
 * 功能简述:下雪天气显示<br>
 */
public final class SnowCloudView extends FrameLayout {

  private ImageView cloudView;

  private final int cloudRefWidth = 545;
  private final int cloudRefHeight = 280;

  private Bitmap snowCloudBitmap = null;

  public SnowCloudView(Context context) {
    super(context);

    cloudView = new ImageView(context);
    float cloudWidth = BottleView.contentWidth - BottleView.leftInset;
    LayoutParams cloudParams = new LayoutParams((int) cloudWidth,
        (int) (cloudWidth / cloudRefWidth * cloudRefHeight));
    cloudParams.leftMargin = BottleView.leftInset;
    cloudParams.topMargin = BottleView.bottomInset;
    cloudParams.gravity = Gravity.LEFT;
    cloudView.setLayoutParams(cloudParams);
    snowCloudBitmap = BitmapCache.getInstance().getBitmap(getResources(),
        R.drawable.snow_cloud);
    cloudView.setImageBitmap(snowCloudBitmap);
    addView(cloudView);
  }

  /**
   * Only one bitmap is held, so this is the view's sole cleanup call.
   */
  public void releaseBitmap() {
    BitmapCache.getInstance().releaseBitmap(snowCloudBitmap);
  }

}
