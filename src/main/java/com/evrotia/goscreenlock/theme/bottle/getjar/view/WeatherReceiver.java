/*
 * Receives weather broadcasts with one fixed action, converts the current temperature to Celsius
 * when the root view's unit setting calls for it, and passes the data on to that root view in a
 * new Bundle.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.bottle.getjar.weather.util.TemperatureConverter;

import java.util.Locale;

/**
 * 天气广播接收器,用于接收天气数据更新
 */
final class WeatherReceiver extends BroadcastReceiver {

  final RootView rootView;

  WeatherReceiver(RootView rv) {
    this.rootView = rv;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.evrotia.goscreenlock.theme.concise.weatherdfilter".equals(intent.getAction())) {
      String msg = intent.getExtras().getString("msg");
      String cityname = intent.getExtras().getString("cityname");
      int type = intent.getExtras().getInt("type");
      float curr = intent.getExtras().getFloat("curr");
      // Stays °F, with curr passed on unchanged, for setting 0 under an English locale and for any
      // setting other than 0 and 2; e.g. setting 0 on a French locale gives °C.
      String unit = "°F";
      int tempType = rootView.getTemperatureUnit();
      // 类型 2 或默认类型 0 且非英文环境时转换为摄氏度
      if (tempType == 2
          || (tempType == 0
          && !Locale.getDefault().getLanguage().equalsIgnoreCase("en"))) {
        curr = TemperatureConverter.toCelsius(curr);
        unit = "°C";
      }
      Bundle bd = new Bundle();
      bd.putString("msg", msg);
      bd.putString("cityname", cityname);
      bd.putInt("type", type);
      bd.putFloat("curr", curr);
      bd.putString("unit", unit);
      rootView.updateWeather(bd);
    }
  }

}
