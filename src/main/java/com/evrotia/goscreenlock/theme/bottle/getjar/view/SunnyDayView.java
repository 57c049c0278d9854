/*
 * Builds a sunny scene from an inflated layout: a sun and three clouds whose boxes are placed from
 * BottleView's static insets and screen size, with the clouds sliding sideways in endlessly
 * reversing animations. The constructor only sets up views and animations; onResume or
 * startAnimations starts them, stopAnimations clears them and blocks restarts until onResume, and
 * releaseBitmaps returns the four cached bitmaps.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.BitmapCache;

/**
 * <br>功能简述:创建晴天视图 <br>
 */

public final class SunnyDayView extends FrameLayout {

    private FrameLayout rootView;
    private ImageView sunView;
    private ImageView cloud1View;
    private ImageView cloud2View;
    private ImageView cloud3View;

    private Bitmap sunBitmap = null;
    private Bitmap cloud1Bitmap = null; // 云彩1所用位图
    private Bitmap cloud2Bitmap = null; // 云彩2所用位图
    private Bitmap cloud3Bitmap = null; // 云彩3所用位图

    private TranslateAnimation cloud1Animation;
    private TranslateAnimation cloud2Animation;
    private TranslateAnimation cloud3Animation;

    private float cloud1Top = 0; // 云彩1顶部位置
    private float cloud2Top = 0;
    private float cloud3Top = 0;

    private float cloud1Left = 0;
    private float cloud2Left = 0;
    private float cloud3Left = 0;

    private BitmapCache bitmapCache = null;

    private boolean running = true; // 启动标志

    private LayoutInflater inflater; // 布局

    public SunnyDayView(Context context) {
        super(context);

        bitmapCache = BitmapCache.getInstance();

        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root is given fill-parent FrameLayout params here
        // before it is added.
        rootView = (FrameLayout) inflater.inflate(R.layout.sunny_day, null);
        rootView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        sunView = (ImageView) rootView.findViewById(R.id.sunny_sun_image);
        sunBitmap = bitmapCache.getBitmap(getResources(),
                R.drawable.sunny_sun);
        sunView.setImageBitmap(sunBitmap);
        // The sun and every cloud get a square box half the screen width on a side; the sun takes
        // its top margin from rightInset.
        LayoutParams sunParams = new LayoutParams(
                BottleView.screenWidth / 2, BottleView.screenWidth / 2);
        sunParams.gravity = Gravity.LEFT;
        sunParams.leftMargin = BottleView.leftInset;
        sunParams.topMargin = BottleView.rightInset;
        sunView.setLayoutParams(sunParams);

        // Tops step down by 20 px per cloud, 60, 40 and 20 px above bottomInset, so cloud3 is
        // lowest; clouds 1 and 2 share the left inset as their start.
        cloud1Top = BottleView.bottomInset - 60;
        cloud2Top = BottleView.bottomInset - 40;
        cloud3Top = BottleView.bottomInset - 20;

        cloud1Left = BottleView.leftInset;
        cloud2Left = BottleView.leftInset;

        cloud1View = (ImageView) rootView.findViewById(R.id.sunny_cloud1_image);
        cloud1Bitmap = bitmapCache.getBitmap(getResources(),
                R.drawable.sunny_cloud1);
        cloud1View.setImageBitmap(cloud1Bitmap);

        LayoutParams cloud1Params = new LayoutParams(
                BottleView.screenWidth / 2, BottleView.screenWidth / 2);
        cloud1Params.leftMargin = (int) cloud1Left;
        cloud1Params.topMargin = (int) cloud1Top;
        cloud1Params.gravity = Gravity.LEFT;
        cloud1View.setLayoutParams(cloud1Params);

        cloud2View = (ImageView) rootView.findViewById(R.id.sunny_cloud2_image);
        cloud2Bitmap = bitmapCache.getBitmap(getResources(),
                R.drawable.sunny_cloud2);
        cloud2View.setImageBitmap(cloud2Bitmap);
        LayoutParams cloud2Params = new LayoutParams(
                BottleView.screenWidth / 2, BottleView.screenWidth / 2);
        cloud2Params.leftMargin = (int) cloud2Left;
        cloud2Params.topMargin = (int) cloud2Top;
        cloud2Params.gravity = Gravity.LEFT;
        cloud2View.setLayoutParams(cloud2Params);

        cloud3View = (ImageView) rootView.findViewById(R.id.sunny_cloud3_image);
        cloud3Bitmap = bitmapCache.getBitmap(getResources(),
                R.drawable.sunny_cloud3);
        cloud3View.setImageBitmap(cloud3Bitmap);

        // The view is not yet laid out, so getWidth() returns 0 and cloud3 starts a quarter of the
        // span right of leftInset: contentWidth 720 and leftInset 40 give 40 + 680 / 4 = 210.
        cloud3Left = BottleView.leftInset
                + (BottleView.contentWidth
                - BottleView.leftInset - cloud3View.getWidth()) / 4;

        LayoutParams cloud3Params = new LayoutParams(
                BottleView.screenWidth / 2, BottleView.screenWidth / 2);
        cloud3Params.leftMargin = (int) cloud3Left;
        cloud3Params.topMargin = (int) cloud3Top;
        cloud3Params.gravity = Gravity.LEFT;
        cloud3View.setLayoutParams(cloud3Params);

        addView(rootView);

        // Clouds 1 and 2 slide right by that quarter span, 170 px in the example, reaching where
        // cloud3 starts, over 20 s and 15 s; with REVERSE and INFINITE they swing back and forth
        // without end.
        cloud1Animation = new TranslateAnimation(
                0,
                (BottleView.contentWidth
                        - BottleView.leftInset
                        - cloud3View.getWidth()) / 4, 0, 0);
        cloud1Animation.setRepeatCount(Animation.INFINITE);
        cloud1Animation.setRepeatMode(Animation.REVERSE);
        cloud1Animation.setDuration(20000);

        cloud2Animation = new TranslateAnimation(
                0,
                (BottleView.contentWidth
                        - BottleView.leftInset
                        - cloud3View.getWidth()) / 4,
                0, 0);
        cloud2Animation.setRepeatCount(Animation.INFINITE);
        cloud2Animation.setRepeatMode(Animation.REVERSE);
        cloud2Animation.setDuration(15000);

        // Cloud3 slides left by the same 170 px, back to leftInset, and is the fastest at 10 s per
        // pass.
        cloud3Animation = new TranslateAnimation(
                0, -(BottleView.contentWidth
                        - BottleView.leftInset
                        - cloud3View.getWidth())
                        / 4, 0, 0);
        cloud3Animation.setRepeatCount(Animation.INFINITE);
        cloud3Animation.setRepeatMode(Animation.REVERSE);
        cloud3Animation.setDuration(10000);

    }

    /**
     * <br>功能简述:启动平移动画 <br>
     */
    public void onResume() {
        // Raises the flag before starting, since startAnimations is a no-op while it is false.
        running = true;
        Log.e("Test", "onResume");
        startAnimations();
    }

    /**
     * <br>功能简述:启动3个云彩的平移动画 <br>
     */
    public void startAnimations() {
        // The flag starts true, so this runs even before onResume; after stopAnimations nothing
        // starts again until onResume.
        if (running) {
            Log.e("Test", "start");
            cloud1View.startAnimation(cloud1Animation);
            cloud2View.startAnimation(cloud2Animation);
            cloud3View.startAnimation(cloud3Animation);

        }
    }

    /**
     * <br>功能简述:停止动画 <br>
     */
    public void stopAnimations() {
        // Clearing the flag first keeps any startAnimations call made before the next onResume
        // from restarting the clouds.
        running = false;
        Log.e("Test", "onPause");
        cloud1View.clearAnimation();
        cloud2View.clearAnimation();
        cloud3View.clearAnimation();

    }

    /**
     * <br>功能简述:释放被占用的图片资源 <br>
     */
    public void releaseBitmaps() {
        // Returns all four bitmaps taken in the constructor to the shared cache; the image views
        // still show them and nothing reloads them, so it belongs at teardown.
        if (bitmapCache != null) {
            bitmapCache.releaseBitmap(sunBitmap);
            bitmapCache.releaseBitmap(cloud1Bitmap);
            bitmapCache.releaseBitmap(cloud2Bitmap);
            bitmapCache.releaseBitmap(cloud3Bitmap);
        }
    }

}
