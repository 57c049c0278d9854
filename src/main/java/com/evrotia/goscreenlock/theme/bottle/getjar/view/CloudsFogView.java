/*
 * Builds a fog layer with four clouds over it from an inflated layout, sizing and placing each
 * image from BottleView's static insets and sizes, and slides the clouds sideways in endlessly
 * reversing animations. The constructor only prepares views and animations; startAnimations or
 * onResume sets them moving, stopAnimations halts them and blocks later starts until onResume, and
 * releaseBitmaps returns the five cached bitmaps.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.BitmapCache;

/**
 * <br>
 * 功能简述:多云雾天气显示 <br>
 */
public final class CloudsFogView extends FrameLayout {
  
  private FrameLayout rootView;
  private LayoutInflater inflater;
  
  private ImageView fogView;
  private ImageView cloud1View;
  private ImageView cloud2View;
  private ImageView cloud3View;
  private ImageView cloud4View;
  
  private Bitmap cloud1Bitmap = null;
  private Bitmap cloud2Bitmap = null;
  private Bitmap cloud3Bitmap = null;
  private Bitmap cloud4Bitmap = null;
  private Bitmap fogBitmap = null;
   
  private BitmapCache bitmapCache = null;
  
  private TranslateAnimation cloud1Animation;
  private TranslateAnimation cloud2Animation;
  private TranslateAnimation cloud3Animation;
  private TranslateAnimation cloud4Animation;
  
  private float cloud1Top = 0;
  private float cloud2Top = 0;
  private float cloud3Top = 0;
  private float cloud4Top = 0;
  private float fogTop = 0;
  
  private float cloud1Left = 0;
  private float cloud2Left = 0;
  private float cloud3Left = 0;
  private float cloud4Left = 0;
  private float fogLeft = 0;
  
  private boolean running = true;
  
  public CloudsFogView(Context context) {
    super(context);

    bitmapCache = BitmapCache.getInstance();
    
    inflater = LayoutInflater.from(context);
    // Inflated with no parent, so the root is given fill-parent params here before addView;
    // LayoutParams in this class is FrameLayout.LayoutParams, which carries the margins and
    // gravity set below.
    rootView = (FrameLayout) inflater.inflate(R.layout.cloudsfog_weather, null);
    rootView.setLayoutParams(new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    

    // Tops are offsets from bottomInset: clouds 1 and 2 sit 80 px above it, clouds 3 and 4 sit 60
    // px above it, and the fog starts at it.
    cloud1Top = BottleView.bottomInset - 80;
    cloud2Top = BottleView.bottomInset - 80;
    cloud3Top = BottleView.bottomInset - 60;
    cloud4Top = BottleView.bottomInset - 60;
    
    cloud1Left = BottleView.leftInset;
    cloud3Left = BottleView.leftInset;
    
    cloud1View = (ImageView) rootView.findViewById(R.id.cloudsfog_cloud1_image);
    cloud1Bitmap = bitmapCache.getBitmap(getResources(), R.drawable.cloudsfog_cloud1);
    cloud1View.setImageBitmap(cloud1Bitmap);
    
    // Each cloud box is a square half the screen width on a side, 360 x 360 on a 720-wide screen;
    // Gravity.LEFT with no vertical part anchors it top-left, offset by the margins.
    LayoutParams cloud1Params = new LayoutParams(
        BottleView.screenWidth / 2, BottleView.screenWidth / 2);
    cloud1Params.leftMargin = (int) cloud1Left;
    cloud1Params.topMargin = (int) cloud1Top;
    cloud1Params.gravity = Gravity.LEFT;
    cloud1View.setLayoutParams(cloud1Params);

    cloud3View = (ImageView) rootView.findViewById(R.id.cloudsfog_cloud3_image);
    cloud3Bitmap = bitmapCache.getBitmap(getResources(), R.drawable.cloudsfog_cloud3);
    cloud3View.setImageBitmap(cloud3Bitmap);
    LayoutParams cloud3Params = new LayoutParams(
        BottleView.screenWidth / 2, BottleView.screenWidth / 2);
    cloud3Params.leftMargin = (int) cloud3Left;
    cloud3Params.topMargin = (int) cloud3Top;
    cloud3Params.gravity = Gravity.LEFT;
    cloud3View.setLayoutParams(cloud3Params);

    // The view is not laid out yet, so cloud3View.getWidth() is 0 and this is leftInset plus a
    // quarter of the span: contentWidth 720 and leftInset 40 give 40 + 680 / 4 = 210, in int math.
    cloud2Left = cloud4Left 
    = BottleView.leftInset + (BottleView.contentWidth - BottleView.leftInset - cloud3View.getWidth()) / 4;
    cloud2View = (ImageView) rootView.findViewById(R.id.cloudsfog_cloud2_image);
    cloud2Bitmap = bitmapCache.getBitmap(getResources(), R.drawable.cloudsfog_cloud2);
    cloud2View.setImageBitmap(cloud2Bitmap);
    LayoutParams cloud2Params = new LayoutParams(
        BottleView.screenWidth / 2, BottleView.screenWidth / 2);
    cloud2Params.leftMargin = (int) cloud2Left;
    cloud2Params.topMargin = (int) cloud2Top;
    cloud2Params.gravity = Gravity.LEFT;
    cloud2View.setLayoutParams(cloud2Params);
    
    cloud4View = (ImageView) rootView.findViewById(R.id.cloudsfog_cloud4_image);
    cloud4Bitmap = bitmapCache.getBitmap(getResources(), R.drawable.cloudsfog_cloud4);
    cloud4View.setImageBitmap(cloud4Bitmap);
    LayoutParams cloud4Params = new LayoutParams(
        BottleView.screenWidth / 2, BottleView.screenWidth / 2);
    cloud4Params.leftMargin = (int) cloud4Left;
    cloud4Params.topMargin = (int) cloud4Top;
    cloud4Params.gravity = Gravity.LEFT;
    cloud4View.setLayoutParams(cloud4Params);
    
    addView(rootView);
    
    // Clouds 1 and 3 slide right by that quarter span, 170 px in the example, reaching where
    // clouds 2 and 4 start; INFINITE repeats with REVERSE mode make the swing endless.
    cloud1Animation = new TranslateAnimation(
        0, (BottleView.contentWidth - BottleView.leftInset - cloud3View.getWidth()) / 4, 
        0, 0);
    cloud1Animation.setRepeatCount(Animation.INFINITE);
    cloud1Animation.setRepeatMode(Animation.REVERSE);
    cloud1Animation.setDuration(12500);

    cloud3Animation = new TranslateAnimation(
        0, (BottleView.contentWidth - BottleView.leftInset - cloud3View.getWidth()) / 4, 
        0, 0);
    cloud3Animation.setRepeatCount(Animation.INFINITE);
    cloud3Animation.setRepeatMode(Animation.REVERSE);
    cloud3Animation.setDuration(15000);

    // Clouds 2 and 4 slide left by the same distance, from 210 back to 40 in the example, so each
    // pair swaps ends; durations of 12.5, 15, 17.5 and 20 s keep all four out of step.
    cloud2Animation = new TranslateAnimation(
        0, -(BottleView.contentWidth - BottleView.leftInset - cloud3View.getWidth()) / 4, 
        0, 0);
    cloud2Animation.setRepeatCount(Animation.INFINITE);
    cloud2Animation.setRepeatMode(Animation.REVERSE);
    cloud2Animation.setDuration(17500);

    cloud4Animation = new TranslateAnimation(
        0, -(BottleView.contentWidth - BottleView.leftInset - cloud3View.getWidth()) / 4, 
        0, 0);
    cloud4Animation.setRepeatCount(Animation.INFINITE);
    cloud4Animation.setRepeatMode(Animation.REVERSE);
    cloud4Animation.setDuration(20000);

    fogLeft = BottleView.leftInset;
    fogTop = BottleView.bottomInset;
    
    fogView = (ImageView) rootView.findViewById(R.id.cloudsfog_fog_image);
    fogBitmap = bitmapCache.getBitmap(getResources(), R.drawable.cloudsfog_fog);
    fogView.setImageBitmap(fogBitmap);
    
    // Fog spans the content width less the left inset and the screen height less the top and
    // bottom insets.
    int fogWidth = BottleView.contentWidth - BottleView.leftInset;
    int fogHeight = BottleView.screenHeight - BottleView.topInset - BottleView.bottomInset;
    LayoutParams fogParams = new LayoutParams(fogWidth, fogHeight);
    fogParams.leftMargin = (int) fogLeft;
    fogParams.topMargin = (int) fogTop;
    fogParams.gravity = Gravity.LEFT;
    fogView.setLayoutParams(fogParams);
   
  }
  
  public void onResume() {
    running = true;
    startAnimations();
  }
  
  public void startAnimations() {
    // The flag starts true, so this works before any onResume; after stopAnimations it stays
    // blocked until onResume.
    if (running) {
      cloud1View.startAnimation(cloud1Animation);
      cloud2View.startAnimation(cloud2Animation);
      cloud3View.startAnimation(cloud3Animation);
      cloud4View.startAnimation(cloud4Animation);
    }
  }
  
  public void stopAnimations() {
    // Clearing the flag stops a later startAnimations from restarting the clouds; the fog has no
    // animation.
    running = false;
    cloud1View.clearAnimation();
    cloud2View.clearAnimation();
    cloud3View.clearAnimation();
    cloud4View.clearAnimation();
  }
  
  public void releaseBitmaps() {
    // Hands all five bitmaps back to the shared cache; the image views keep them and onResume does
    // not reload them, so this fits teardown rather than a pause.
    if (bitmapCache != null) {
      bitmapCache.releaseBitmap(cloud1Bitmap);
      bitmapCache.releaseBitmap(cloud2Bitmap);
      bitmapCache.releaseBitmap(cloud3Bitmap);
      bitmapCache.releaseBitmap(cloud4Bitmap);
      bitmapCache.releaseBitmap(fogBitmap);
    }
  }
  
}
