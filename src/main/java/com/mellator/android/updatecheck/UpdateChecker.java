/*
 * Fetches the update list over HTTP and turns each Update element of the XML into an UpdatesItem.
 * fetchUpdates builds a GET request and runs it through ReaderHttpHelper with a
 * CheckerCallbackAdapter that routes the parsed items into an UpdateCollector. It then copies the
 * collector's state into an UpdateResult. parseUpdates is called back from inside that request
 * while the body is still open.
 */
package com.mellator.android.updatecheck;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** アップデートを取得するためのクラス */
public class UpdateChecker {
	private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	private String url;
	/**
	 * Sent as If-Modified-Since only when above 0; it starts at 0.
	 */
	private long lastModified = 0L;
	/**
	 * Checked before every parser event in parseUpdates; parsing stops at the first event after it
	 * becomes true.
	 */
	private boolean cancelled = false;
	private boolean pending = false;

	private HttpGet request = null;

	private static void parseItem(XmlPullParser in, UpdatesItem item) {
		try {
			// A missing or non-numeric code attribute makes valueOf throw, and the code becomes 0.
			item.code = Integer.valueOf(in.getAttributeValue(null, "code"));
		} catch (Exception e) {
			item.code = 0;
		}
		item.label = in.getAttributeValue(null, "label");
		String date = in.getAttributeValue(null, "date");
		if (date != null) {
			try {
				// The attribute holds a calendar date only; the suffix turns "yyyy-MM-dd" into
				// "yyyy-MM-ddT00:00:00+0900", midnight at UTC+09:00. An unparseable value gives 0,
				// and a missing attribute leaves the date untouched.
				item.date = ISO_DATE_FORMAT.parse(date + "T00:00:00+0900")
						.getTime();
			} catch (ParseException e) {
				// 無視
				item.date = 0L;
			}
		}
		item.message = in.getAttributeValue(null, "message");
	}

	public UpdateChecker(String url) {
		this.url = url;
	}

	/** HttpRequest の生成 */
	private void buildRequest() {
		request = new HttpGet(url);
		if (lastModified > 0L) {
			Date date = new Date(lastModified);
			request.setHeader("If-Modified-Since",
					HttpDates.HTTP_DATE_FORMAT.format(date));
		}
	}

	/**
	 * アップデートを取得する。
	 */
	public UpdateResult fetchUpdates() {
		UpdateCollector collector = new UpdateCollector(this);
		CheckerCallbackAdapter adapter = new CheckerCallbackAdapter(this,
				collector);

		buildRequest();
		try {
			ReaderHttpHelper.execute(request, adapter);
		} finally {
			// Cleared in finally so the request is dropped after success or failure; an exception
			// from execute still reaches the caller.
			request = null;
		}
		UpdateResult result = new UpdateResult();
		// For a 304 the result keeps serverDate at 0 and items null.
		if (collector.isNotModified()) {
			result.notModified = true;
		} else {
			result.serverDate = collector.getServerDate();
			result.items = collector.getItems();
		}
		return result;
	}

	/**
	 * アップデートの取得処理用
	 */
	public void parseUpdates(Reader reader, UpdateListener listener) throws IOException, XmlPullParserException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(reader);
		int eventType = xpp.getEventType();
		// Every START_TAG named Update is taken, at any depth; all other events just advance the
		// parser.
		while (eventType != XmlPullParser.END_DOCUMENT && !cancelled) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if ("Update".equals(xpp.getName())) {
					UpdatesItem item = new UpdatesItem();
					parseItem(xpp, item);
					if (listener != null) {
						// A throwing listener is logged and skipped, so the remaining items are
						// still parsed.
						try {
							listener.onItem(item);
						} catch (Throwable t) {
							Log.w(UpdateConfig.TAG, "UL#load: ERROR on Listener#onItemLoad", t);
						}
					}
				}
				break;
			}
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			eventType = xpp.next();
		}
	}

}
