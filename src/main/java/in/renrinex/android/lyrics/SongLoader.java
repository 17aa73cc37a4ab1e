/*
 * Builds a list of songs from a compiled XML resource, one Song per song element. Each lyrics or
 * summary element fills the most recent song before it.
 */
package in.renrinex.android.lyrics;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.res.XmlResourceParser;

/**
 * Reads the songs of an XML resource in document order:
 * &lt;song title="…" movie="…"&gt;&lt;lyrics&gt;…&lt;/lyrics&gt;&lt;summary&gt;…&lt;/summary&gt;&lt;/song&gt;.
 */
public class SongLoader {
	public static List<Song> load(Context context, int xmlResId) throws Exception {
		final List<Song> songs = new ArrayList<Song>();
		final XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			Song song = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// Only start tags matter; text and end tags are skipped here, and nextText
				// consumes the text that follows.
				if (type != XmlPullParser.START_TAG) continue;
				final String name = parser.getName();
				if ("song".equals(name)) {
					song = new Song();
					song.title = parser.getAttributeValue(null, "title");
					// A missing title or movie attribute leaves the field null.
					song.movieUrl = parser.getAttributeValue(null, "movie");
					songs.add(song);
				} else if ("lyrics".equals(name) && song != null) {
					// nextText leaves the parser on the closing tag. A lyrics or summary element
					// before any song is ignored.
					song.lyrics = parser.nextText().trim();
				} else if ("summary".equals(name) && song != null) {
					song.summary = parser.nextText().trim();
				}
			}
		} finally {
			// Runs on both normal return and exception.
			parser.close();
		}
		return songs;
	}
}
