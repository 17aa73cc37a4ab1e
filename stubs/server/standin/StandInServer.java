package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's servers, which can't be had: one HTTP server on this machine only
 * (localhost, PORT, the port the app's string resources name). It serves the game page and the
 * other parts that register here. Tests start it in-process with start(); main starts it alone.
 */
public class StandInServer {
	/** The port of every server address in src/main/res/values/strings.xml. */
	public static final int PORT = 8931;

	private static StandInServer running;

	private final HttpServer server;

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/game/", new GamePage());
		server.createContext("/movies/", new GamePage());
		server.createContext("/uc/uc_xml.php", new UpdateList());
		server.createContext("/files/", new DownloadFiles());
		server.createContext("/bbs/", new BoardServer());
		Feeds.register(server);
		server.createContext("/tw/", new TweetFeed());
		server.start();
	}

	/** Starts the server once per process and returns it. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			running = new StandInServer(PORT);
		}
		return running;
	}

	/** Stops the running server, so that a test finds it unreachable; start() runs it again. */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in server on http://localhost:" + PORT + "/");
	}

	/** The RFC-1123 form of the Date and If-Modified-Since headers. */
	static SimpleDateFormat httpDateFormat() {
		final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/** An RFC-1123 date, as the app reads the Date header. */
	static String httpDate(long time) {
		return httpDateFormat().format(new Date(time));
	}

	/** Sends a whole response with its Date header. */
	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Date", httpDate(System.currentTimeMillis()));
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void sendText(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** The query's (or a form body's) decoded name=value pairs. */
	static Map<String, String> params(String query) {
		final Map<String, String> result = new LinkedHashMap<String, String>();
		if (query == null) return result;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			final int eq = pair.indexOf('=');
			final String name = eq < 0 ? pair : pair.substring(0, eq);
			final String value = eq < 0 ? "" : pair.substring(eq + 1);
			result.put(decode(name), decode(value));
		}
		return result;
	}

	private static String decode(String text) {
		return java.net.URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	static String readBody(HttpExchange exchange) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The game page and song movie pages: a plain HTML page named after its path. */
	static class GamePage implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			final String path = exchange.getRequestURI().getPath();
			final String title = path.startsWith("/game/") ? "Today's game" : "Movie " + path.substring("/movies/".length());
			sendText(exchange, 200, "text/html", "<html><head><title>" + escape(title)
					+ "</title></head><body><h1>" + escape(title) + "</h1><p>Served at "
					+ escape(httpDate(System.currentTimeMillis())) + ".</p></body></html>");
		}
	}
}
