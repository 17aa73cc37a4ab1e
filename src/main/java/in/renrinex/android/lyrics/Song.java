package in.renrinex.android.lyrics;

/**
 * One song of the songs list: title, lyrics, an optional summary and an optional movie URL.
 */
public class Song {
	public String title;
	public String lyrics;
	/** May be null or empty. */
	public String summary;
	/** May be null or empty. */
	public String movieUrl;
}
