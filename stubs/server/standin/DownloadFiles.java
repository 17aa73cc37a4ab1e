package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the sites whose links and images the app saves: GET /files/&lt;name&gt; sends the
 * file of that name in data/files/ with its Content-Type (from the extension) and length, or 404.
 */
class DownloadFiles implements HttpHandler {
	static final Path DIR = Paths.get("stubs/server/data/files");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final String name = exchange.getRequestURI().getPath().substring("/files/".length());
		final Path file = DIR.resolve(name);
		if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
			StandInServer.sendText(exchange, 404, "text/plain", "No such file: " + name + "\n");
			return;
		}
		final String type = java.net.URLConnection.guessContentTypeFromName(name);
		StandInServer.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
	}
}
