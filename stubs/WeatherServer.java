/*
 * Stand-in for the weather server that WeatherService asks (the real one can't be had here).
 * Plain Java on the JDK's HTTP server: answers GET /weather?language=xx_YY with the line of that
 * language in a data file the user edits (stubs/weather.txt), as JSON with the fields the service
 * reads: cityname, type, curr (°F) and msg. A language without a line gets 404.
 *
 * Start: java stubs/WeatherServer.java [port] [data file]   (defaults 8642, stubs/weather.txt,
 * matching weather_server_url in src/main/res/values/strings.xml)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/weather.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/weather", exchange -> answer(exchange, data));
		server.start();
		System.out.println("Weather stand-in on http://127.0.0.1:" + port + "/weather, data from " + data);
	}

	private static void answer(HttpExchange exchange, Path data) throws IOException {
		String language = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("language=")) {
				language = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
			}
		}
		String body = null;
		// Read on every request, so edits to the file show at the next one.
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] fields = line.split("\\|");
			if (!line.startsWith("#") && fields.length == 5 && fields[0].trim().equals(language)) {
				body = "{\"cityname\":" + quote(fields[1]) + ",\"type\":" + Integer.parseInt(fields[2].trim())
						+ ",\"curr\":" + Float.parseFloat(fields[3].trim()) + ",\"msg\":" + quote(fields[4]) + "}";
				break;
			}
		}
		System.out.println(exchange.getRequestURI() + " -> " + body);
		byte[] bytes = (body == null ? "no weather for " + language : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String quote(String text) {
		return "\"" + text.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
