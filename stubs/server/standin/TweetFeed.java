package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the tweet timeline server: /tw/statuses.xml is the statusList that the app's
 * tw_url names, built from the seed file data/tw.txt; /tw/icons/<userId>.png serves the avatar
 * that each status's iconUrl names (small solid PNGs in data/icons/).
 */
class TweetFeed implements HttpHandler {
	private static final File DATA = new File("stubs/server/data");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath();
		if (path.equals("/tw/statuses.xml")) {
			StandInServer.sendText(exchange, 200, "text/xml", statusList(System.currentTimeMillis()));
		} else if (path.startsWith("/tw/icons/") && path.indexOf('/', 10) < 0
				&& new File(DATA, "icons/" + path.substring(10)).isFile()) {
			StandInServer.send(exchange, 200, "image/png",
					Files.readAllBytes(new File(DATA, "icons/" + path.substring(10)).toPath()));
		} else {
			StandInServer.sendText(exchange, 404, "text/plain", "Not found");
		}
	}

	/**
	 * One status per seed line: id|userId|screen name|user name|minutes ago|text|account id|
	 * account label|category id|category label. Lines starting with # are comments.
	 */
	static String statusList(long now) throws IOException {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		final StringBuilder statuses = new StringBuilder();
		int count = 0;
		for (String line : Files.readAllLines(new File(DATA, "tw.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			final String[] f = line.split("\\|", -1);
			statuses.append("<status><id>").append(f[0])
					.append("</id><userId>").append(StandInServer.escape(f[1]))
					.append("</userId><userScreenName>").append(StandInServer.escape(f[2]))
					.append("</userScreenName><userName>").append(StandInServer.escape(f[3]))
					.append("</userName><date>").append(format.format(new Date(now - Long.parseLong(f[4]) * 60000)))
					.append("</date><text>").append(StandInServer.escape(f[5]))
					.append("</text><iconUrl>http://localhost:").append(StandInServer.PORT).append("/tw/icons/")
					.append(StandInServer.escape(f[1])).append(".png</iconUrl><acId>").append(f[6])
					.append("</acId><acLabel>").append(StandInServer.escape(f[7]))
					.append("</acLabel><acCatId>").append(f[8])
					.append("</acCatId><acCatLabel>").append(StandInServer.escape(f[9]))
					.append("</acCatLabel></status>\n");
			count++;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<statusList count=\"" + count + "\">\n"
				+ statuses + "</statusList>\n";
	}
}
