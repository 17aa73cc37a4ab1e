package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the feed server of the news and blog lists. GET /feeds/NAME.xml serves the feed NAME
 * in the Items format that the app's FeedParser reads, built from its stored items; item n's url
 * is /articles/NAME/n.html, a plain article page with a link (n.txt, the article as text) and an
 * image (n.png) to save. The items of a feed are read once from stubs/server/data/NAME.txt: one
 * block of "tag: text" lines per item, blocks split by blank lines, lines starting with # skipped.
 * Tags are the feed's element names, except "age" (the item's date, in minutes before the read)
 * and "body" (the article's text).
 */
class Feeds implements HttpHandler {
	private final Map<String, List<Map<String, String>>> feeds = new HashMap<String, List<Map<String, String>>>();

	static void register(HttpServer server) {
		final Feeds feeds = new Feeds();
		server.createContext("/feeds/", feeds);
		server.createContext("/articles/", feeds);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// "/feeds/news.xml" or "/articles/news/2.html"
		final String[] path = exchange.getRequestURI().getPath().split("/");
		final boolean feed = path.length == 3 && path[1].equals("feeds") && path[2].endsWith(".xml");
		final String name = feed ? path[2].substring(0, path[2].length() - 4) : path.length == 4 ? path[2] : "";
		final List<Map<String, String>> items = items(name);
		if (items != null && feed) {
			sendFeed(exchange, name, items);
			return;
		}
		final String[] file = path.length == 4 ? path[3].split("\\.") : new String[0];
		final int n = file.length == 2 && file[0].matches("[1-9][0-9]{0,5}") ? Integer.parseInt(file[0]) : 0;
		if (items == null || n == 0 || n > items.size()) {
			StandInServer.sendText(exchange, 404, "text/plain", "Not found");
			return;
		}
		final Map<String, String> item = items.get(n - 1);
		final String title = item.getOrDefault("title", "");
		final String body = item.getOrDefault("body", "");
		if (file[1].equals("html")) {
			StandInServer.sendText(exchange, 200, "text/html", "<html><head><title>" + StandInServer.escape(title)
					+ "</title></head><body><h1>" + StandInServer.escape(title) + "</h1><p>"
					+ StandInServer.escape(body) + "</p><p><a href=\"" + n + ".txt\">The article as text</a></p><img src=\""
					+ n + ".png\" alt=\"Photo\"></body></html>");
		} else if (file[1].equals("txt")) {
			StandInServer.sendText(exchange, 200, "text/plain", title + "\n\n" + body + "\n");
		} else if (file[1].equals("png")) {
			StandInServer.send(exchange, 200, "image/png", photo(n));
		} else {
			StandInServer.sendText(exchange, 404, "text/plain", "Not found");
		}
	}

	private void sendFeed(HttpExchange exchange, String name, List<Map<String, String>> items) throws IOException {
		final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Items count=\"")
				.append(items.size()).append("\">\n");
		for (int i = 0; i < items.size(); i++) {
			xml.append(" <Item><url>http://localhost:").append(StandInServer.PORT).append("/articles/")
					.append(name).append('/').append(i + 1).append(".html</url>");
			for (Map.Entry<String, String> e : items.get(i).entrySet()) {
				if (!e.getKey().equals("body") && !e.getValue().isEmpty()) {
					xml.append('<').append(e.getKey()).append('>').append(StandInServer.escape(e.getValue()))
							.append("</").append(e.getKey()).append('>');
				}
			}
			xml.append("</Item>\n");
		}
		StandInServer.sendText(exchange, 200, "text/xml", xml.append("</Items>\n").toString());
	}

	/** The stored items of the feed, read from its data file on first use; null for no such feed. */
	private synchronized List<Map<String, String>> items(String name) throws IOException {
		if (!feeds.containsKey(name)) {
			final Path file = Path.of("stubs/server/data", name + ".txt");
			if (!name.matches("[a-z0-9_]+") || !Files.exists(file)) {
				return null;
			}
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			final long now = System.currentTimeMillis();
			final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			Map<String, String> item = null;
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				final int colon = line.indexOf(": ");
				if (line.isBlank()) {
					item = null;
				} else if (!line.startsWith("#") && colon > 0) {
					if (item == null) {
						items.add(item = new LinkedHashMap<String, String>());
					}
					final String tag = line.substring(0, colon).trim();
					final String text = line.substring(colon + 2).trim();
					if (tag.equals("age")) {
						item.put("date", dateFormat.format(new Date(now - Long.parseLong(text) * 60000L)));
					} else {
						item.put(tag, text);
					}
				}
			}
			feeds.put(name, items);
		}
		return feeds.get(name);
	}

	/** A solid photo placeholder, its colour told by the item number. */
	private static byte[] photo(int n) throws IOException {
		final BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		final int rgb = Color.HSBtoRGB((n * 0.17f) % 1f, 0.6f, 0.8f);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
