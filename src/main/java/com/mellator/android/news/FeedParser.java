/*
 * Loads a feed either from the on-disk cache alone or after refreshing that cache over the
 * network, then streams the cached XML through a pull parser and hands each entry to an
 * ItemListener. load picks the source, readCacheFile unwraps an optional ZIP and decodes UTF-8,
 * and parseFeed walks the events; loadResult wraps this path with an ItemCollector to build a
 * FeedResult. The volatile cancelled flag links cancel, which may run on another thread, to the
 * parse loop.
 */
package com.mellator.android.news;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipInputStream;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * フィードを読み込みパースするクラスです。
 * 
 */
public class FeedParser {

	private final Context  context;
	private final String   url;
	private final String   fileName;
	private boolean        cacheOnly = false;
	private NewsCacheUpdater cacheUpdater;
	private volatile boolean cancelled = false;
	private HttpGet        request = null;
	/**
	 * Expects a numeric zone offset such as +0900 after the seconds. SimpleDateFormat is not
	 * thread-safe, so one parser instance should parse on one thread at a time.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	/**
	 * ストレージのキャッシュファイル名を{@code fileName}として初期化された、
	 * {@code url}に指定されたURLからフィードロードとパースを実行するオブジェクトを構築します。
	 * 
	 * @param url      ネットワーク経由でロードの場合のURL
	 * @param fileName 使用するキャッシュのファイル名
	 * @see FeedParser#setCacheOnly(boolean)
	 */
	public FeedParser (Context context, String url, String fileName) {
		this.context  = context;
		this.url      = url;
		this.fileName = fileName;
	}
	
	/**
	 * キャンセルを要求します。
	 * 現在行われている処理は、
	 * 次の処理に移るかまたは可能であれば中断し、終了します。
	 */
	public void cancel() {
		// Only the first call acts; later calls return at once.
		if (!cancelled) {
			cancelled = true;
			if (request != null) {
				try {
					request.abort();
				} catch (Exception ignored) {}
			}
		}
	}
	
	public void load (ItemListener listener) throws IOException, XmlPullParserException {
		File cache = new File(context.getCacheDir(), fileName);
		// Cache-only mode needs both the file and the validity flag that NewsCacheUpdater records
		// after a full download; if either is missing, CacheException is raised.
		if (cacheOnly) { // use cache only
			if (!cache.exists() || !NewsCacheUpdater.isValidCache(context, fileName)) {
				throw new CacheException("Failed to load cache(please update)");
			}
		} else { // update cache with network
			this.cacheUpdater = new NewsCacheUpdater(context);
			// NOT_MODIFIED passes through, so the existing cache file is parsed as it is; only
			// UPDATED replaces it first.
			UpdateResult res = this.cacheUpdater.update(url, fileName);
			if (res == UpdateResult.FAILED || res == UpdateResult.UNKNOWN) {
				throw new RuntimeException("Failed to update cache");
			}
		}
		readCacheFile(cache, listener);
	}
	
	private void readCacheFile (File cache, ItemListener listener) throws IOException, XmlPullParserException {
		FileInputStream fs = new FileInputStream(cache);
		try {
			// ZIP versus plain XML is chosen by the feed URL's suffix, not by the file's content.
			if (url.endsWith(".zip")) {
				ZipInputStream zis = new ZipInputStream(fs);
				try {
					// Not a CacheException: that one makes the list download again, and an empty ZIP
					// from the server would reload without end.
					if (zis.getNextEntry() == null) {
						throw new IOException("Empty ZIP");
					}
					try {
						InputStreamReader in = new InputStreamReader(zis, "UTF-8");
						try {
							// Only the first ZIP entry is parsed; any further entries are ignored.
							parseFeed(in, listener);
						} finally {
							try {
								in.close();
							} catch (Exception ignored) {}	
						}
					} finally {
						try {
							zis.closeEntry();
						} catch (Exception ignored) {}
					}
				} finally {
					try {
						zis.close();
					} catch (Exception ignored) {}
				}
			} else {
				InputStreamReader in = new InputStreamReader(fs, "UTF-8");
				try {
					parseFeed(in, listener);
				} finally {
					try {
						in.close();
					} catch (Exception ignored) {}
				}
			}
		} finally {
			// Close failures are swallowed so that an exception from parsing is the one that
			// reaches the caller.
			try {
				fs.close();
			} catch (Exception ignored) {}
		}
	}
	
	/**
	 * フィードデータをIOストリームから読み込み{@link ItemListener#onItem(FeedItem)}イベントとして項目を処理するためのリスナーを通して配信するメソッドです。
	 * 
	 * @param reader フィードデータを読み込むリーダー
	 * @param listener フィードの項目を処理するモジュールに通知するためのリスナー
	 * @throws IOException フィードデータの読込にIO関連のエラーが発生した場合
	 * @throws XmlPullParserException フィードデータのパースにエラーが発生した場合
	 * @throws CancellationException パースが終了する前にキャンセルされた場合
	 */
	public void parseFeed (Reader reader, ItemListener listener) throws IOException, XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(reader);
		int eventType = parser.getEventType();
		// currentTag holds the last start tag and is reset to an empty string once its text is
		// used, so whitespace text that follows a closing tag cannot overwrite a field.
		FeedItem currentItem = null;
		String currentTag = null;
		String author     = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Checked once per event, so a cancel from another thread ends the parse at the next
			// event.
			if (cancelled) {
				throw new CancellationException();
			}
			switch (eventType){
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				if ("Items".equals(currentTag)) {
					parseItemCount(parser, listener);
				} else if ("Item".equals(currentTag)){
					currentItem = new FeedItem();
				}
				break;
				
			case XmlPullParser.END_TAG:
				String name = parser.getName();
				if ("Item".equals(name)){
					// Author is held apart and merged at the item's end: author A with site label
					// S gives the label A(S), and with no site label the label is just A.
					if (author != null) {
						if (currentItem.siteLabel == null) {
							currentItem.siteLabel = author;
						} else {
							currentItem.siteLabel = author + "(" + currentItem.siteLabel + ")";
						}
					}
					if (listener != null) {
						// A listener failure is logged and swallowed so that one bad item does not
						// stop the remaining items.
						try {
							listener.onItem(currentItem);
						} catch (Throwable e) {
							Log.w(LogTags.TAG, "NLL#load: ERROR on Listener#onItemLoad", e);
						}
					}
					// Cleared so that an author never carries over into the next item.
					author = null;
					currentItem = null;
				}
				break;
				
			case XmlPullParser.TEXT:
				String text = parser.getText();
				if ("url".equals(currentTag)){
					currentItem.url = text;
					currentTag = "";
				} else if ("title".equals(currentTag)){
					currentItem.title = text;
					currentTag = "";
				} else if ("summary".equals(currentTag)){
					currentItem.summary = text;
					currentTag = "";
				} else if ("author".equals(currentTag)){
					author = text;
					currentTag = "";
				} else if ("date".equals(currentTag)){
					try {
						// A date that fails to parse becomes 0 instead of aborting the feed.
						currentItem.date = dateFormat.parse(text).getTime();
					} catch (Exception e) {
						Log.w(LogTags.TAG, "NLL: DateParseError: " + e.toString(), e);
						currentItem.date = 0;
					}
					currentTag = "";
				} else if ("SiteId".equals(currentTag)) {
					try {
						// A non-numeric SiteId, like CategoryID and Score below, falls back to 0.
						currentItem.siteId = Integer.valueOf(text);
					} catch (Exception ignored) {
						currentItem.siteId = 0;
					}
					currentTag = "";
				} else if ("SiteTitle".equals(currentTag)) {
					currentItem.siteTitle = text;
					currentTag = "";
				} else if ("SiteUrl".equals(currentTag)) {
					currentItem.siteUrl = text;
					currentTag = "";
				} else if ("SiteLabel".equals(currentTag)) {
					currentItem.siteLabel = text;
					currentTag = "";
				} else if ("CategoryID".equals(currentTag)) {
					try {
						currentItem.categoryId = Integer.valueOf(text);
					} catch (Exception e) {
						Log.w(LogTags.TAG, "NLL: ERROR at loading CategoryID", e);
						currentItem.categoryId = 0;
					}
					currentTag = "";
				} else if ("CategoryLabel".equals(currentTag)) {
					currentItem.categoryLabel = text;
					currentTag = "";
				} else if ("Score".equals(currentTag)){
					try {
						currentItem.score = Integer.valueOf(text);
					} catch (Exception ignored ) {
						currentItem.score = 0;
					}
					currentTag = "";
				}
				break;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * 項目数を取得し処理するイベントを提供するリスナーに通知します。
	 */
	private void
	parseItemCount (XmlPullParser xpp, ItemListener listener) {
		// The count attribute is optional; without it, or without a listener, nothing is reported,
		// and a non-numeric value is caught and logged below.
		String countStr = xpp.getAttributeValue(null, "count");
		if (countStr == null || listener == null) {
			return;
		}
		try {
			listener.onItemCount(Integer.valueOf(countStr));
		} catch (Throwable e) {
			Log.w(LogTags.TAG, "NLL#load: ERROR on Listener#onItemCountLoad", e);
		}
	}
	
	/**
	 * ロードとパースをストレージ上のキャッシュのみから行わせるか、
	 * またはネットワーク上のデータからキャッシュを更新しそのキャッシュから行わせるか選択します。
	 * 
	 * @param cacheOnly trueを指定した場合常に直近に更新されたキャッシュからロードとパースを行い、
	 *         falseを指定した場合は、フィードをロードするURLからキャッシュを更新
	 *         しそのキャッシュを使ってロードとパースを実行します。
	 */
	public void setCacheOnly (boolean cacheOnly) {
		this.cacheOnly = cacheOnly;
	}
	
	/**
	 * 同期的にフィードデータから{@link FeedItem}を読み込み
	 * スレッドセーフな結果を構築して返却します。
	 * 
	 * @throws XmlPullParserException フィードデータのパースにエラーが発生した場合
	 * @throws IOException フィードデータの読込にIO関連のエラーが発生した場合
	 * @throws CancellationException パースが終了する前にキャンセルされた場合
	 */
	public FeedResult loadResult() throws IOException, XmlPullParserException {
		// load runs synchronously, so the collector holds every delivered item once it returns;
		// cancellation and load errors propagate before any result is built.
		ItemCollector collector = new ItemCollector();
		load(collector);
		FeedResult result = new FeedResult();
		if (collector.isComplete()) {
			result.notModified = true;
		} else {
			result.items = collector.getItems();
		}
		return result;
	}
	
}
