/*
 * Fetches a thread list with a GET and streams it to a ThreadListListener as parsed BbsItem
 * objects. load sends the request, adding If-Modified-Since when a previous time was set, and
 * gives DownloadHelper a ThreadListCallback that leads back into parse with the reader. parse
 * reports the count, each thread and the end. The request and the two flags are volatile, so a
 * cancel from another thread is seen by load and by the parse loop.
 */
package com.mellator.android.bbs;

import android.util.Log;

import com.mellator.android.download.DownloadHelper;
import com.mellator.android.download.HttpDateFormat;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * BBS掲示板スレッド一覧の読み込み処理。
 */
public class ThreadListLoader {
	
	private String url;
	private long ifModifiedSince = 0;
	private volatile HttpGet request;
	private volatile boolean aborted = false;
	private volatile boolean cancelled = false;
	
	/**
	 * ThreadListLoaderオブジェクトを構築します。
	 * 
	 * @param url リクエストするAPIのURL。
	 */
	public ThreadListLoader(String url){
		this.url = url;
	}
	
	/**
	 * XMLパーサの現在位置のBbsItemの情報を解析します。
	 * 
	 * @throws XmlDecodeException ISO-8601の日付データの解析処理中にエラーが発生しました。
	 * @param parser Bbs1APIビュートレスポンスを解析します。
	 * @param item 投稿を示すBbsItemオブジェクト。
	 */
	public static void parseThread(XmlPullParser parser, BbsItem item){
		try{
			item.topicId = Integer.valueOf(
					parser.getAttributeValue(null, "threadId"));
		} catch(NumberFormatException ex) {
			throw new XmlDecodeException("threadId number decode error", ex);
		}
		
		try {
			String createdStr = parser.getAttributeValue(null, "timeCreated");
			String datetimeStr = createdStr.replace(" ", "T") + "+0000";
			item.timestamp = DateFormats.getFormat()
					.parse(datetimeStr).getTime();
		} catch (ParseException ex) {
			throw new XmlDecodeException("timeCreated datetime decode error", ex);
		}
		
		try {
			String updatedStr = parser.getAttributeValue(null, "timeUpdated");
			String datetimeStr = updatedStr.replace(" ", "T") + "+0000";
			item.updatedTime = DateFormats.getFormat()
					.parse(datetimeStr).getTime();
		} catch (ParseException ex) {
			throw new XmlDecodeException("timeUpdated datetime decode error", ex);
		}
		
		item.authorId = parser.getAttributeValue(null, "creatorId");
		item.authorName = parser.getAttributeValue(null, "creatorName");
		item.title =  parser.getAttributeValue(null, "title");
		
		try {
			String commentsStr = parser.getAttributeValue(null, "comments");
			if (commentsStr != null) {
				item.responseCount = Integer.valueOf(commentsStr);
			}
		} catch(NumberFormatException ex) {
			throw new XmlDecodeException("commentCount number decode error", ex);
		}
		
		try {
			String reportsStr = parser.getAttributeValue(null, "reports");
			if (reportsStr != null) {
				item.reportCount = Integer.valueOf(reportsStr);
			}
		} catch(NumberFormatException ex) {
			throw new XmlDecodeException("reportCount number decode error", ex);
		}
		
		// These flags test only whether the attribute is present, so any value, even an empty one,
		// sets them true.
		item.deleted = parser.getAttributeValue(null, "invisible") != null;
		item.reported = parser.getAttributeValue(null, "isReported") != null;
		item.own = parser.getAttributeValue(null, "isWritten") != null;
		item.canHide = parser.getAttributeValue(null, "hidden") != null;
	}
	
	/**
	 * 読み込み処理を中断します。
	 * cancelメソッドを呼び出した時点では読み込み処理は中断されるとは限りません。
	 */
	public void cancel() {
		cancelled = true;
		if (!aborted) {
			aborted = true;
			try {
				request.abort();
			} catch(Exception ex) {
			}
		}
	}
	
	/**
	 * 前回の読み込み日時を設定します。
	 * このメソッドで日時を設定すると、内容が未変更だった場合に未変更通知を受け取ります。
	 * @param ms 前回読み込み時間を表す、unix時間(ミリ秒)
	 */
	public void setIfModifiedSince(long ms) {
		this.ifModifiedSince = ms;
	}
	
	/**
	 * スレッド一覧の読み込み処理を実行します。
	 * 
	 * @param listener HTTP通信の進捗を通知するリスナー。
	 */
	public void load(ThreadListListener listener) throws IOException {
		cancelled = false;
		aborted = false;
		request = new HttpGet(url);
		// Zero or a negative time sends no If-Modified-Since header.
		if (ifModifiedSince > 0) {
			Date date = new Date(ifModifiedSince);
			String dateStr = HttpDateFormat.getDateFormat().format(date);
			request.setHeader("If-Modified-Since", dateStr);
		}
		// The callback passes the response reader back into parse with the same listener.
		DownloadHelper.download(request, new ThreadListCallback(this, listener));
	}
	
	/**
	 * レスポンスを解析するメソッド。
	 * @param listener 解析中にハンドラを呼び出すポイントとします。
	 */
	public void parse(Reader input, ThreadListListener listener) throws IOException{
		if (listener == null) {
			throw new NullPointerException();
		}
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(input);
			List<ServiceError> errors = new ArrayList<ServiceError>();
			ServiceError error = null;
			BbsItem item = null;
			String mode = null;
			
			for(int e = parser.getEventType();
					e != XmlPullParser.END_DOCUMENT && !cancelled;
					e=parser.next()) {
				switch(e) {
				case XmlPullParser.START_TAG:
					// mode holds the last start tag name. Text is taken as the body only directly
					// after a Thread start tag, and mode is then cleared, as at any end tag, so later
					// text is ignored.
					mode = parser.getName();
					if ("Error".equals(mode)) {
						error = new ServiceError();
						ErrorParser.parseError(parser, error);
					} else if ("Threads".equals(mode)) {
						// A non-numeric count throws inside the try that catches Throwable, so it
						// is only logged and the parse continues.
						String countStr = parser.getAttributeValue(null, "count");
						if (countStr != null) {
							try {
								listener.onItemCount(Integer.valueOf(countStr));
							} catch (Throwable th) {
								Log.w("BBS1", "TLL#load: ERROR at listener#onItemCountLoad", th);
							}
						}
					} else if ("Thread".equals(mode)) {
						item = new BbsItem();
						parseThread(parser, item);
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if ("Thread".equals(mode)) {
						// If a Thread element has no text, the END_TAG resets mode and body keeps
						// its BbsItem default.
						item.body = text;
						mode = "";
					}
					break;
				case XmlPullParser.END_TAG:
					mode = "";
					if ("Error".equals(parser.getName())) {
						errors.add(error);
						error = null;
					} else if ("ErrorResponse".equals(parser.getName())) {
						throw new ServiceException(errors.toArray(new ServiceError[0]));
					} else if ("Thread".equals(parser.getName())) {
						// Listener exceptions are logged and swallowed, so one failing handler
						// does not stop the rest of the list; item is then cleared for the next
						// Thread.
						try {
							listener.onItem(item);
						} catch (Throwable th) {
							Log.w("BBS1", "TLL#load: ERROR at listener#onItemLoad", th);
						}
						item = null;
					}
					break;
				}
			}
			try {
				listener.onEnd();
			} catch (Throwable th) {
				Log.w("BBS1", "TLL#load: ERROR at listener#onEnd", th);
			}
		} catch(NumberFormatException ex) {
			Log.e("BBS1", "TLL#load: ERROR", ex);
			throw new XmlDecodeException(ex);
		} catch(XmlPullParserException ex) {
			Log.e("BBS1", "TLL#load: ERROR", ex);
			throw new XmlDecodeException(ex);
		} finally {
			try {
				input.close();
			} catch(Throwable ignored) {}
		}
	}
}
