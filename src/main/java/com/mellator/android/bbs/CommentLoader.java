/*
 * Downloads a comment XML document over HTTP and streams its elements to a listener. load builds a
 * GET request, made conditional when lastModified is set, and passes it to DownloadHelper with an
 * adapter whose onReader calls parse with the response reader. parse walks the pull-parser events,
 * builds one BoardItem per Comment element and one BbsItem per Thread element, and delivers each
 * at its end tag. An ErrorResponse becomes a ServiceException. cancel may run on another thread,
 * so the flags and request are volatile; they let it stop the parse loop and abort the request.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import com.mellator.android.download.DownloadHelper;
import com.mellator.android.download.HttpDateFormat;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommentLoader {
	/**
	 * Volatile because cancel reads it from a thread other than the one running load.
	 */
	private volatile HttpGet request;

	private String url;
	/**
	 * A value of zero or less sends no If-Modified-Since header.
	 */
	private long lastModified = 0;

	/**
	 * Ensures that cancel aborts the request at most once per load; load clears it again.
	 */
	private volatile boolean aborted = false;
	/**
	 * Checked once per parser event, so a cancel ends the loop at the next event.
	 */
	private volatile boolean stopped = false;

	/**
	 * @param url XML item URL
	 */
	public CommentLoader(final String url) {
		this.url = url;
	}

	/**
	 * Fills comment from the attributes of the current Comment start tag. A missing or empty
	 * optional attribute leaves the item's existing value. An integer flag is true only when it
	 * equals 1, so 2 gives false. A non-numeric value throws XmlDecodeException.
	 */
	public static void parseComment(XmlPullParser parser, BoardItem comment) {
		final String A_COMMENTID = "commentId";
		String temp;

		try {
			// A missing commentId gives Integer.valueOf(null), which throws NumberFormatException
			// and is wrapped here.
			comment.number = Integer.valueOf(parser.getAttributeValue(null, A_COMMENTID));
		} catch (Exception e) {
			throw new XmlDecodeException("commentId number decode error", e);
		}
		try {
			temp = parser.getAttributeValue(null, "timeCreated");
			// The space-separated UTC time is turned into the shared pattern's form. For example,
			// 'yyyy-MM-dd HH:mm:ss' becomes 'yyyy-MM-ddTHH:mm:ss+0000'.
			temp = temp.replace(" ", "T") + "+0000";
			comment.timestamp = DateFormats.getFormat().parse(temp).getTime();
		} catch (ParseException e) {
			throw new XmlDecodeException("timeCreated datetime decode error", e);
		}
		comment.authorId = parser.getAttributeValue(null, "creatorId");
		comment.authorName = parser.getAttributeValue(null, "creatorName");
		try {
			temp = parser.getAttributeValue(null, "reports");
			if (temp != null && temp.length() > 0)
				comment.reportCount = Integer.valueOf(temp);
		} catch (Exception e) {
			throw new XmlDecodeException("reportCount number decode error", e);
		}
		try {
			temp = parser.getAttributeValue(null, "invisible");
			if (temp != null && temp.length() > 0)
				comment.deleted = (Integer.valueOf(temp) == 1);
		} catch (Exception e) {
			throw new XmlDecodeException("deleted flag decode error", e);
		}
		try {
			temp = parser.getAttributeValue(null, "isReported");
			if (temp != null && temp.length() > 0)
				comment.reported = (Integer.valueOf(temp) == 1);
		} catch (Exception e) {
			throw new XmlDecodeException("isReported flag decode error", e);
		}
		try {
			temp = parser.getAttributeValue(null, "isWritten");
			if (temp != null && temp.length() > 0)
				comment.own = (Integer.valueOf(temp) == 1);
		} catch (Exception e) {
			throw new XmlDecodeException("isWritten flag decode error", e);
		}
		try {
			temp = parser.getAttributeValue(null, "hidden");
			if (temp != null && temp.length() > 0)
				comment.adminHidden = (Integer.valueOf(temp) == 1);
		} catch (Exception e) {
			throw new XmlDecodeException("hidden flag decode error", e);
		}
	}

	/**
	 * Marks the parse to stop and aborts the current request once. If load has not created a
	 * request yet, abort throws and the error is ignored here.
	 */
	public void cancel() {
		stopped = true;

		if (!aborted) {
			aborted = true;
			try {
				request.abort();
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * @param lastModified if-modified-since
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Resets both cancel flags, so a cancel made before this call has no effect. Each call
	 * replaces the previous request.
	 */
	public void load(CommentLoadListener listener) throws IOException {
		stopped = false;
		aborted = false;

		request = new HttpGet(url);
		// Only a positive timestamp is sent as the conditional header, using the shared HTTP date
		// format.
		if (lastModified > 0) {
			Date modifiedTime = new Date(lastModified);
			request.setHeader("If-Modified-Since", HttpDateFormat.getDateFormat().format(modifiedTime));
		}

		DownloadHelper.download(request, new CommentLoadAdapter(this, listener));
	}

	/**
	 * Reads the whole document and always closes reader. Exceptions from listener callbacks are
	 * logged and never stop parsing. Decode problems surface as XmlDecodeException, and an error
	 * response as ServiceException.
	 */
	public void parse(Reader reader, CommentLoadListener listener) throws IOException {
		if (listener == null) throw new NullPointerException();
		try {
			final XmlPullParser parser =
				XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);

			int evt_type;
			String tag = null;

			BoardItem comment = null;
			BbsItem topic = null;
			ServiceError error = null;
			ArrayList<ServiceError> list = new ArrayList<ServiceError>();
			String temp;

			evt_type = parser.getEventType();
			while (evt_type != XmlPullParser.END_DOCUMENT) {
				// After a cancel the loop exits, but onEnd is still called below.
				if (stopped) break;
				switch (evt_type) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Each Error element starts a fresh ServiceError, which is added to the list
					// at its end tag.
					if ("Error".equals(tag)) {
						// reset error
						error = new ServiceError();
						ErrorParser.parseError(parser, error);
					} else if ("Comment".equals(tag)) {
						comment = new BoardItem();
						parseComment(parser, comment);
					} else if ("Comments".equals(tag)) {
						// A non-numeric count throws inside this try and is only logged, so the
						// load continues.
						if ((temp = parser.getAttributeValue(null, "count")) != null) {
							try {
								listener.onCountLoaded(Integer.valueOf(temp));
							} catch (Throwable e) {
								Log.w("BBS1", "CLL#load: ERROR at listener#onItemCountLoad", e);
							}
						}
					} else if ("Thread".equals(tag)) {
						topic = new BbsItem();
						ThreadListLoader.parseThread(parser, topic);
					}
					break;
				case XmlPullParser.TEXT:
					temp = parser.getText();
					// Only the first text event after a start tag is taken. Clearing tag, here or at
					// an end tag, stops later text from overwriting the body or title.
					if ("Comment".equals(tag)) {
						// comment data
						comment.body = temp;
						// mark finished
						tag = "";
					} else if ("Thread".equals(tag)) {
						topic.body = temp;
						tag = "";
					}
					break;
				case XmlPullParser.END_TAG:
					tag = "";
					if ("Comment".equals(parser.getName())) {
						try {
							listener.onComment(comment);
						} catch (Throwable e) {
							Log.w("BBS1", "CLL#load: ERROR at listener#onItemLoad(Comment)", e);
						}
						comment = null; // release
					} else if ("Thread".equals(parser.getName())) {
						try {
							listener.onThread(topic);
						} catch (Throwable e) {
							Log.w("BBS1", "CLL#load: ERROR at listener#onItemLoad(Thread)", e);
						}
						topic = null; // release
					} else if ("Error".equals(parser.getName())) {
						list.add(error); // tricky, single thread
						error = null;
					} else if ("ErrorResponse".equals(parser.getName())) {
						// At the end of ErrorResponse this throws with every Error collected so
						// far, in document order. The listener gets no onEnd in that case.
						throw new ServiceException(list.toArray(
								(new ServiceError[0])
								));
					}
					break;
				}
				evt_type = parser.next();

			}
			// finish
			try {
				listener.onEnd();
			} catch (Throwable e) {
				Log.w("BBS1", "CLL#load: ERROR at listener#onEnd", e);
			}
		} catch (NumberFormatException e) {
			// Number failures not already wrapped, and malformed XML, both become
			// XmlDecodeException. Other runtime exceptions pass through unchanged.
			throw new XmlDecodeException(e);
		} catch (XmlPullParserException e) {
			throw new XmlDecodeException(e);
		} finally {
			try {
				// Close failures are ignored so they cannot replace the parse result or the
				// pending exception.
				reader.close();
			} catch (Throwable e) {
				;
			}
		}
	}

}
