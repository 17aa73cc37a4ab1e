/*
 * Posts a user id, a thread id and an optional comment id, then turns the XML reply into a
 * ResultInfo. setTarget stores the target before execute runs. execute builds the form, opens the
 * reply with a reader chosen by the URL suffix, and hands it to parseResponse. The cancelled flag
 * is cleared by execute and checked by the parse loop.
 */
package com.mellator.android.bbs;

import com.mellator.android.download.ReaderHelper;

import java.io.IOException;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * スレッドまたはコメントの削除リクエストを実行するオブジェクト。
 */
public class DeleteRequest {
	
	private String url;
	private String uid;
	private int threadId;
	private int commentId;
	
	private HttpPost request;
	private boolean aborted = false;
	private boolean cancelled = false;
	
	public DeleteRequest(String url) {
		this.url = url;
	}
	
	/**
	 * リクエストの結果を解析します。
	 * 
	 * @param input 入力元ストリーム
	 * @throws ServiceException APIの処理中にエラーが発生しました。
	 * @throws XmlDecodeException データの解析処理中にエラーが発生しました。
	 */
	private ResultInfo parseResponse(Reader input) throws IOException {
		// Walks the pull-parser events until END_DOCUMENT or cancellation. Error elements are
		// collected and thrown together as one ServiceException once ErrorResponse closes.
		// Otherwise the attributes of a DeleteCommentResponse or DeleteThreadResponse element fill
		// the result. A non-numeric result attribute or a parser failure becomes
		// XmlDecodeException, and input is closed on every path.
		XmlPullParser parser;
		ResultInfo result;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(input);
			List<ServiceError> errors = new ArrayList<ServiceError>();
			result = new ResultInfo();
			ServiceError error = null;
			for(int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT && !cancelled; e=parser.next()){
				switch(e) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("Error".equals(name)) {
						error = new ServiceError();
						ErrorParser.parseError(parser, error);
					}
					else if (("DeleteCommentResponse").equals(name)
							|| ("DeleteThreadResponse").equals(name)) {
						// result
						String resultAttr = parser.getAttributeValue(null, "result");
						if (resultAttr != null) {
							result.code = Integer.valueOf(resultAttr);
						}
						// restricted time
						String restrictedToAttr = parser.getAttributeValue(null, "restrictedTo");
						if (restrictedToAttr != null) {
							try {
								// The single space between the date and time parts becomes 'T' and
								// a zero offset is appended, so 'A B' becomes 'ATB+0000'; an
								// unparsable value leaves time at 0 rather than failing the
								// request.
								String datetimeStr = restrictedToAttr.replace(" ", "T") + "+0000";
								DateFormat format = DateFormats.getFormat();
								result.time = format.parse(datetimeStr).getTime();
							} catch (ParseException ex) {
								result.time = 0;
							}
						}
						// reason
						result.message = parser.getAttributeValue(null, "reason");
						// An empty reason is turned into null, so callers only need a null check.
						if (result.message != null && result.message.length() == 0) {
							result.message = null;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Error".equals(parser.getName())) {
						errors.add(error);
						error = null;
					} else if ("ErrorResponse".equals(parser.getName())) {
						throw new ServiceException(errors.toArray(new ServiceError[0]));
					}
					break;
				}
			}
		} catch(NumberFormatException ex) {
			throw new XmlDecodeException(ex);
		} catch(XmlPullParserException ex) {
			throw new XmlDecodeException(ex);
		} finally {
			try {
				input.close();
			} catch(Throwable ignored) {}
		}
		return result;
	}
	
	private HttpEntity buildForm() throws IOException {
		FormBuilder form = new FormBuilder();
		form.setUid(uid);
		form.put("t", String.valueOf(threadId));
		// Zero or a negative comment id sends only the thread id; for example, setTarget(uid, 5,
		// 0) posts t=5 with no c.
		if (commentId > 0) {
			form.put("c", String.valueOf(commentId));
		}
		return form.build();
	}
	
	/**
	 * Call setTarget first, otherwise the form is sent with a null uid and thread 0.
	 */
	public ResultInfo execute() throws IOException {
		cancelled = false;
		aborted = false;
		Reader input;
		request = new HttpPost(url);
		request.setEntity(buildForm());
		
		// A URL ending in .zip is read through openZipReader, and any other URL through
		// openReader.
		if (url.endsWith(".zip")) {
			input = ReaderHelper.openZipReader(request);
		} else {
			input = ReaderHelper.openReader(request);
		}
		return parseResponse(input);
	}
	
	public void setTarget(String uid, int threadId, int commentId){
		this.uid = uid;
		this.threadId = threadId;
		this.commentId = commentId;
	}

}
