/*
 * Fetches the current weather over HTTP and passes it on as a broadcast. onStartCommand builds the
 * request URL from the weather_server_url string plus a language query parameter and hands it to a
 * new background thread. fetch reads the JSON reply and sends its fields as extras of one
 * broadcast. onDestroy sets a flag that the worker checks just before broadcasting, so a reply
 * that arrives after the service is destroyed is dropped.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.weather.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the weather server for the current weather in the language it is started with, and
 * broadcasts the answer to the lock screen's WeatherReceiver.
 */
public class WeatherService extends Service
{
	private static final String TAG = "WeatherService";
	
	/**
	 * Written by onDestroy on the main thread and read by the fetch thread, hence volatile.
	 */
	private volatile boolean stopped = false;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// appendQueryParameter encodes the value, so a language of en_US reaches the server as
		// language=en_US.
		final String url = Uri.parse(getString(R.string.weather_server_url)).buildUpon()
				.appendQueryParameter("language", intent.getStringExtra("language")).toString();
		// The network call runs off the main thread, and each start command starts a thread of its
		// own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url);
			}
		}, TAG).start();
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		stopped = true;
		super.onDestroy();
	}
	
	private void fetch(String url)
	{
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading, so an unreachable or silent server
			// ends in an exception that is logged below.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.w(TAG, "weather server answered " + connection.getResponseCode());
					return;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				JSONObject weather = new JSONObject(body.toString("UTF-8"));
				Intent intent = new Intent("com.evrotia.goscreenlock.theme.concise.weatherdfilter");
				intent.putExtra("msg", weather.optString("msg"));
				// getString, getInt and getDouble throw when a field is missing or of the wrong
				// type, so an incomplete reply is logged and nothing is broadcast. Only msg falls
				// back to an empty string, through optString.
				intent.putExtra("cityname", weather.getString("cityname"));
				intent.putExtra("type", weather.getInt("type"));
				intent.putExtra("curr", (float) weather.getDouble("curr"));
				if (!stopped) {
					sendBroadcast(intent);
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.w(TAG, "no weather from " + url, e);
		}
	}
}
