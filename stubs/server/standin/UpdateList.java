package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the update check's server: GET ?id=&lt;package&gt;&amp;v=&lt;versionCode&gt;
 * answers an XML list of &lt;Update code label date message/&gt; elements, one for each
 * release of that package in data/updates.txt whose code is above v (none when up to date).
 */
class UpdateList implements HttpHandler {
	static final String DATA = "stubs/server/data/updates.txt";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final java.util.Map<String, String> params = StandInServer.params(exchange.getRequestURI().getRawQuery());
		final int version;
		try {
			version = Integer.parseInt(params.get("v"));
		} catch (NumberFormatException e) {
			StandInServer.sendText(exchange, 400, "text/plain", "v must be a version code\n");
			return;
		}
		final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Updates>\n");
		// one release a line: package, code, label, date (yyyy-MM-dd), message; tab-separated
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			final String[] cols = line.split("\t");
			if (line.startsWith("#") || cols.length < 5 || !cols[0].equals(params.get("id"))
					|| Integer.parseInt(cols[1]) <= version) continue;
			xml.append("  <Update code=\"").append(cols[1]).append("\" label=\"").append(StandInServer.escape(cols[2]))
					.append("\" date=\"").append(cols[3]).append("\" message=\"").append(StandInServer.escape(cols[4]))
					.append("\"/>\n");
		}
		StandInServer.sendText(exchange, 200, "text/xml", xml.append("</Updates>\n").toString());
	}
}
