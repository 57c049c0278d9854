/*
 * Shows a storm cloud across the content width with a lightning bolt centred below part of it,
 * sizing both from reference image ratios and BottleView's static insets; releaseBitmaps returns
 * both cached bitmaps.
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
 * 功能简述:雷雨天气显示 <br>
 */
public final class ThunderstormView extends FrameLayout {

    private ImageView cloudView = null;
    private ImageView lightningView = null;
    private Bitmap cloudBitmap = null;
    private Bitmap lightningBitmap = null;

    private final int cloudRefWidth = 545;
    private final int cloudRefHeight = 280;

    private final int lightningRefWidth = 349;
    private final int lightningRefHeight = 225;

    public ThunderstormView(Context context) {
        super(context);

        cloudView = new ImageView(context);
        // A float, so the ratio below is not truncated. A width of 545 gives a cloud 280 px
        // tall.
        float cloudWidth = BottleView.contentWidth - BottleView.leftInset;
        LayoutParams cloudParams = new LayoutParams((int) cloudWidth,
                (int) (cloudWidth / cloudRefWidth * cloudRefHeight));
        cloudParams.leftMargin = BottleView.leftInset;
        cloudParams.topMargin = BottleView.bottomInset;
        cloudParams.gravity = Gravity.LEFT;
        cloudView.setLayoutParams(cloudParams);
        cloudBitmap = BitmapCache.getInstance().getBitmap(getResources(),
                R.drawable.thunderstorm_cloud);
        cloudView.setImageBitmap(cloudBitmap);
        addView(cloudView);

        lightningView = new ImageView(context);
        // Halved as an int, so an odd width drops half a pixel: 681 / 2 = 340.
        float lightningWidth = (BottleView.contentWidth - BottleView.leftInset) / 2;
        // Bolt height keeps the 349:225 reference shape: a width of 340 gives 340 / 349 * 225 =
        // 219.2, so 219 px.
        LayoutParams lightningParams = new LayoutParams(
                (int) lightningWidth,
                (int) (lightningWidth / lightningRefWidth * lightningRefHeight));
        // Centred horizontally, so no left margin is set; the top margin still counts from the top
        // edge.
        lightningParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Applies the cloud's 545:280 ratio to the halved width, giving about half the cloud
        // height: 340 gives 174, against 349 for a 681-wide cloud, so the bolt starts midway down
        // the cloud.
        lightningParams.topMargin = (int) (lightningWidth / cloudRefWidth * cloudRefHeight)
                + BottleView.bottomInset;
        lightningView.setLayoutParams(lightningParams);
        lightningBitmap = BitmapCache.getInstance().getBitmap(getResources(),
                R.drawable.thunderstorm_lightning);
        lightningView.setImageBitmap(lightningBitmap);
        addView(lightningView);
    }

    public void releaseBitmaps() {
        // Both bitmaps go back to the same singleton cache they came from; the views keep
        // referencing them afterwards.
        BitmapCache.getInstance().releaseBitmap(cloudBitmap);
        BitmapCache.getInstance().releaseBitmap(lightningBitmap);
    }

}
