/*
 * Builds the lock screen as a frame layout that holds a bottle view, a clock panel and a charging
 * label. The host drives it through onStart, onResume, onPause, onStop, onDestroy and onMonitor.
 * init fills the shared ScreenConfig and BottleView statics before any child is created.
 * Start-bundle and monitor values go into ScreenConfig.lockSettings, which the children read.
 * Weather data arrives through a registered broadcast receiver and reaches the bottle via
 * updateWeather.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.BitmapCache;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.bottle.getjar.weather.util.WeatherService;

import java.util.Locale;

public class RootView extends FrameLayout
{
	private BroadcastReceiver receiver;
	private Context context = null;
	
	private ClockPanel clockPanel;
	
	BottleView bottleView;
	
	private TextView chargingText;
	
	/**
	 * Static, so one layout size is shared by every instance; onStart sets it from the full-screen
	 * setting.
	 */
	static public int  layoutWidth;
	static public int  layoutHeight;
	
	/**
	 * Static and public, so it is a single flag for all instances, set by onResume and cleared by
	 * onPause and onStop.
	 */
	static public boolean  resumed = false;
	
	BitmapCache bitmapCache = null;
	
	public RootView(Context context)
	{
		super(context);
		init(context);
	}
	
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		bitmapCache = BitmapCache.getInstance();
		
		// ScreenConfig's size must be set before BottleView or RainView read it, which is why this
		// comes first.
		DisplayMetrics metrics = this.context.getResources ().getDisplayMetrics ();
		ScreenConfig.screenWidth = metrics.widthPixels;
		ScreenConfig.screenHeight = metrics.heightPixels;
		
		ScreenConfig.initScreen(this.context);
		ScreenConfig.initStatusBar(this.context);
		
		ScreenConfig.lockSettings = new LockSettings();
		
		// Registered here and unregistered in onDestroy; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		receiver = new WeatherReceiver(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.evrotia.goscreenlock.theme.concise.weatherdfilter");
		getContext().registerReceiver(receiver, intentfilter);
		//以下保证适配各种分辨率
		BottleView.scale = ScreenConfig.screenWidth * 1.0f / 720f;
		
		// Design sizes assume a 720-pixel-wide layout scaled by width. With a 1080-pixel screen
		// the scale is 1.5, giving a 1080x1713 bottle, a left inset of 165, a content width of
		// 915, a top inset of 472, a right inset of 285 and a bottom inset of 450.
		BottleView.screenHeight = (int) (BottleView.scale * 1142);
		BottleView.screenWidth = (int) (BottleView.scale * 720);
		BottleView.leftInset = (int)(BottleView.scale * 110);
		BottleView.contentWidth = (int)(BottleView.scale * 610);
		BottleView.topInset = (int)(BottleView.scale * 315);
		BottleView.rightInset = (int)(BottleView.scale * 190);
		BottleView.bottomInset = (int)(BottleView.scale * 300);
		
		if (bottleView == null)
		{
			bottleView = new BottleView(this.context);
			// Sized from the scaled statics just computed and pinned to the bottom centre.
			FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(BottleView.screenWidth,BottleView.screenHeight);
			vparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;		
			addView(bottleView,vparams);
		}
		
		
		if (clockPanel == null)
		{
			clockPanel = new ClockPanel (this.context);
			FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			vparams.gravity = Gravity.RIGHT | Gravity.TOP;		
			addView(clockPanel,vparams);
		}
		
		chargingText = new TextView(this.context);
		FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;		
		chargingText.setGravity(Gravity.CENTER);
		addView(chargingText, vparams);
		
	}
	
	public void onStart(Bundle bundle)
	{
		this.setVisibility(View.VISIBLE);
		
		// Everything below runs only with a bundle, so a null bundle just makes the view visible
		// and leaves the settings at their defaults.
		if(bundle != null)
		{
			ScreenConfig.lockSettings.setDisplayDate(bundle.getBoolean("isdisplaydate"));
			ScreenConfig.lockSettings.setDateFormat(bundle.getString("dateformat"));
			ScreenConfig.lockSettings.setLockSound(bundle.getBoolean("islocksound"));
			ScreenConfig.lockSettings.setUnlockSound(bundle.getBoolean("isunlocksound"));
			ScreenConfig.lockSettings.setName(bundle.getString("name"));
			ScreenConfig.lockSettings.setQuake(bundle.getBoolean("isquake"));
			ScreenConfig.lockSettings.setTime24(bundle.getInt("istime24"));
			ScreenConfig.lockSettings.setCall(bundle.getInt("call"));
			ScreenConfig.lockSettings.setSms(bundle.getInt("sms"));
			ScreenConfig.lockSettings.setBatteryState(bundle.getInt("batterystate"));
			ScreenConfig.lockSettings.setBatteryLevel(bundle.getInt("batterylevel"));
			ScreenConfig.lockSettings.setLockBg(bundle.getInt("lockbg"));
			ScreenConfig.lockSettings.setFullScreen(bundle.getBoolean("isfullscreen"));
			// The music mode falls back to 1 when the key is missing, while other missing keys
			// give false, 0 or null.
			ScreenConfig.lockSettings.setMusicMode(bundle.getInt("musicmode", 1));
			
			//设置背景
			if (ScreenConfig.lockSettings.getLockBg() == 0) 
			{
				// Loaded through the shared cache, so onDestroy's clearCache recycles this bitmap
				// along with the rest.
				Bitmap tempBg = BitmapCache.getInstance().getBitmap(getResources(), R.drawable.bg);
				setBackgroundDrawable(new BitmapDrawable(this.getResources(), tempBg));
			}
			else
			{
				setBackgroundDrawable(null);
			}
			
			//判断是不是全屏
			if (ScreenConfig.lockSettings.isFullScreen())
			{
				layoutWidth = ScreenConfig.screenWidth;
				layoutHeight = ScreenConfig.screenHeight;
			}
			else
			{
				layoutWidth = ScreenConfig.screenWidth;
				// When not full screen, the status bar height is taken off the layout height.
				layoutHeight = ScreenConfig.screenHeight - ScreenConfig.statusBarHeight;
			}
			
			//设置基本属性
			if (bottleView != null)
			{
				bottleView.initLayout();
			}
			if (clockPanel != null)
			{
				ClockPanel.reset();
			}
			
			if (chargingText != null && bundle != null)
			{
				// A battery state of 1 shows the label with the current level, for example
				// "(80%)"; any other state hides it but keeps its space.
				if (bundle.getInt("batterystate") == 1)
				{
					chargingText.setText(getResources().getString(R.string.charging) + " (" + ScreenConfig.lockSettings.getBatteryLevel() + "%)"); 
					chargingText.setVisibility(View.VISIBLE);
				}
				else
				{
					chargingText.setVisibility(View.INVISIBLE);
				}
			}
			if (bundle != null)
			{
				boolean isWeatherServiceOpened = bundle.getBoolean("isweatherserviceopened", false);
				if (!isWeatherServiceOpened)
				{
					Intent intent = new Intent(); 
					Bundle mbundle = new Bundle();
					
					Locale locale = getContext().getResources().getConfiguration().locale;
					String language = locale.getLanguage();
					String country = locale.getCountry();

					// Locale language and country are joined, so "zh" and "CN" give "zh_CN". An
					// empty country still adds the underscore, giving "en_".
					if (language != null && country != null)
					{
						language = language + "_" + country;
					}
					else if (language == null)
					{
						language = "en_US";
					}

					mbundle.putString("language", language);					
					intent.putExtras(mbundle);
					intent.setClass(getContext(), WeatherService.class);
					getContext().startService(intent);
				}
			}
				
		}
	}
	
	/**
	 * Reads the temperature unit setting, kept as weather_type in ThemeSetProvider, and returns 0
	 * when the cursor is null or empty or the value is not an integer.
	 */
	final int getTemperatureUnit()
	{
		int unitType = 0;
		// The provider ignores the uri and projection and always returns one row with a
		// weather_type column.
		Cursor cursor = getContext().getContentResolver().query(ThemeSetProvider.contentUri, null, null, null, null);
		if (cursor != null)
		{			
			try
			{
				cursor.moveToFirst();				
				unitType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("weather_type"))); 
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				cursor.close();
			}
		}
		return unitType;
	}
	
	
	public void onResume()
	{
		resumed = true;
		
		if(clockPanel != null)
			clockPanel.refreshStatus();
		
		if(bottleView != null)
			bottleView.resume();
	}
	
	public void onPause()
	{
		resumed = false;
		
		if(bottleView != null)
			bottleView.pause();
		
	}
	
	public void onStop()
	{
		resumed = false;
	}
	
	public void onDestroy()
	{
		// The order matters: unregister and stop the service first, then pause and release the
		// children. The cache is cleared last, which also drops the singleton so the next
		// getInstance builds a new cache.
		getContext().unregisterReceiver(receiver);
		Intent intent = new Intent(); 
		intent.setClass(getContext(), WeatherService.class);
		getContext().stopService(intent);
		onPause();
		
		if(bottleView != null)
			bottleView.release();
		
		if(clockPanel != null)
			clockPanel.release();	
		
		if(bitmapCache != null)
			bitmapCache.clearCache();
	}
	
	/**
	 * The bundle must carry a non-null "type", or the first equals call throws
	 * NullPointerException. An unknown type changes no setting but still triggers a redraw.
	 */
	public void onMonitor(Bundle bundle)
	{
		if(bundle != null)
		{
			String type = bundle.getString("type");
			int param = bundle.getInt("param");
			if (type.equals("call"))
			{
				// Goes through the setter's clamp, so a param of 120 is stored as 99.
				ScreenConfig.lockSettings.setCall(param);
			}
			else if(type.equals("sms"))
			{
				ScreenConfig.lockSettings.setSms(param);
			}
			else if(type.equals("batterystate"))
			{
				ScreenConfig.lockSettings.setBatteryState(param);
				
				if (chargingText != null)
				{
					if (param == 1)
					{
						chargingText.setText(getResources().getString(R.string.charging) + " (" + ScreenConfig.lockSettings.getBatteryLevel() + "%)"); 
						chargingText.setVisibility(View.VISIBLE);
					}
					else
					{
						chargingText.setVisibility(View.INVISIBLE);
					}
				}
				
				if (bottleView != null)
				{
					bottleView.updateChargingState();
				}
			}
			else if(type.equals("batterylevel"))
			{
				ScreenConfig.lockSettings.setBatteryLevel(param);
				if (chargingText != null)
				{
					// Only the label text is updated here; its visibility stays whatever the last
					// battery state set.
					chargingText.setText(getResources().getString(R.string.charging) + " (" + ScreenConfig.lockSettings.getBatteryLevel() + "%)"); 
					chargingText.invalidate();
				}
			}
			invalidate();
		}
	}
	
	/**
	 * Called by WeatherReceiver with the weather to show.
	 */
	public void updateWeather(Bundle bundle)
	{
		if (bottleView != null)
			bottleView.restoreState(bundle);
	}
	
	public void updateBatteryLevel()
	{
		// Maps the percentage to degrees and rounds: 45% gives 162.5 and is stored as 162, and 33%
		// gives 119.3 and is stored as 119.
		int angle=(int)((ScreenConfig.lockSettings.getBatteryLevel() / 100.0f) * 360.0f + 0.5f); //电池电量对应的角度
		

		chargingText.setText(String.valueOf(angle));
        chargingText.setVisibility( View.VISIBLE ); //显示文本
        invalidate(); //重绘
	}
}
