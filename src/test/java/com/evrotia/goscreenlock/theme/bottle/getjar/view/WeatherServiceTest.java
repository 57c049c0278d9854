/*
 * Runs WeatherService against a local HttpServer that answers on the port named in
 * weather_server_url. It checks the request's query, the city and temperature the weather info
 * view shows, and the scene mode. It also checks that the weather_type setting and the locale
 * choose between Celsius and Fahrenheit, and that with no server the screen stays as it was.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bottle.getjar.R;
import com.evrotia.goscreenlock.theme.bottle.getjar.util.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.bottle.getjar.weather.util.WeatherService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class WeatherServiceTest extends LockScreenTestBase {
	private HttpServer server;
	private String query;
	private ServiceController<WeatherService> service;

	@After
	public void stopServer() {
		if (server != null) {
			// Stopping at once frees the port for the next test.
			server.stop(0);
		}
	}

	/** Answers on the port that weather_server_url names, as the weather server would. */
	private void serve(String json) throws Exception {
		int port = Uri.parse(activity.getString(R.string.weather_server_url)).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/weather", exchange -> {
			query = exchange.getRequestURI().getQuery();
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Starts the screen, runs the service it asks for and waits for the weather broadcast. */
	private int fetch() throws Exception {
		// Only the first call starts the screen and builds the service from the start intent the
		// screen recorded; later calls reuse that service.
		if (service == null) {
			rootView.onStart(settings("isweatherserviceopened", false));
			Intent started = shadowOf(activity.getApplication()).getNextStartedService();
			service = Robolectric.buildService(WeatherService.class, started).create();
		}
		// Clearing makes the returned count cover only this fetch: 1 when the reply was broadcast,
		// 0 when nothing came within three seconds.
		shadowOf(activity.getApplication()).clearBroadcastIntents();
		service.startCommand(0, 1);
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (!shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty()) {
				break;
			}
		}
		// Delivers the broadcast to the screen's receivers before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity.getApplication()).getBroadcastIntents().size();
	}

	private String shown(int line) {
		return ((TextView) find(bottle, WeatherInfoView.class).getChildAt(line)).getText().toString();
	}

	private void setWeatherType(String value) {
		ContentValues values = new ContentValues();
		values.put("weather_type", value);
		activity.getContentResolver().insert(ThemeSetProvider.contentUri, values);
	}

	@Test
	public void servedWeatherShowsWithItsScene() throws Exception {
		serve("{\"cityname\":\"London\",\"type\":7,\"curr\":59,\"msg\":\"Light rain\"}");
		assertEquals(1, fetch());
		// The test's default locale, en_US, reaches the server as the language parameter.
		assertEquals("language=en_US", query);
		assertEquals("London", shown(0));
		assertEquals("59.0°F", shown(1));
		assertEquals(7, bottle.currentMode);
	}

	@Test
	public void celsiusWhenTheSettingSaysSoOrTheLocaleIsNotEnglish() throws Exception {
		serve("{\"cityname\":\"London\",\"type\":7,\"curr\":59,\"msg\":\"Light rain\"}");
		// With weather_type 0 the unit follows the locale. A German locale gives Celsius, 59°F
		// becoming 15 through TemperatureConverter as (59 - 32) * 5 / 9. The finally restores the
		// English default for the rest of the run.
		setWeatherType("0");
		Locale english = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			fetch();
			assertEquals("15.0°C", shown(1));
		} finally {
			Locale.setDefault(english);
		}
		fetch();
		assertEquals("59.0°F", shown(1));

		// With weather_type 2, Celsius shows even under the English locale.
		setWeatherType("2");
		fetch();
		assertEquals("15.0°C", shown(1));
	}

	@Test
	public void serverDownBroadcastsNothing() throws Exception {
		// No server is listening, so the connection fails and the service logs it and broadcasts
		// nothing. The city line stays empty and the screen still draws.
		assertEquals(0, fetch());
		assertEquals("", shown(0));
		assertFalse(draw(rootView).isRecycled());
	}
}
