/*
 * Posts a new thread with the user id, name, title and body plus device and app version details,
 * then parses the XML reply into a NewThreadResult. setParams must run before execute, since
 * buildEntity reads every field of params. execute builds the POST, opens the reply with a reader
 * chosen by the URL suffix, and passes it to parseResponse. The cancelled flag is cleared by
 * execute and checked by the parse loop.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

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
 * BBS新規スレ投稿時の読み込み処理。
 */
public class NewThreadLoader {
	
	private final Context context;
	private String url;
	private HttpPost request;
	private NewThreadParams params = null;
	private boolean done = false;
	private boolean cancelled = false;
	
	public NewThreadLoader(Context context, String url) {
		this.context = context;
		this.url = url;
	}
	
	public void setParams(NewThreadParams params) {
		this.params = params;
	}
	
	/**
	 * リクエストの結果を解析します。
	 * 
	 * @param input 入力元ストリーム
	 * @throws ServiceException APIの処理中にエラーが発生しました。
	 * @throws XmlDecodeException データの解析処理中にエラーが発生しました。
	 */
	private NewThreadResult parseResponse(Reader input) throws IOException {
		XmlPullParser parser;
		NewThreadResult result;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(input);
			List<ServiceError> errors = new ArrayList<ServiceError>();
			result = new NewThreadResult();
			ServiceError error = null;
			for(int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT && !cancelled; e=parser.next()){
				switch(e) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					Log.d("BBS1", "TCC#load: START_TAG: name=" + name);
					if ("Error".equals(name)) {
						error = new ServiceError();
						ErrorParser.parseError(parser, error);
					} else if ("NewThreadResponse".equals(name)) {
						// result
						String resultAttr = parser.getAttributeValue(null, "result");
						if (resultAttr != null) {
							result.result = Integer.valueOf(resultAttr);
						}
						// topic id
						String threadIdAttr = parser.getAttributeValue(null, "threadId");
						if (threadIdAttr != null) {
							result.threadId = Integer.valueOf(threadIdAttr);
						}
						// restricted time
						String restrictedToAttr = parser.getAttributeValue(null, "restrictedTo");
						if (restrictedToAttr != null) {
							try {
								// 'A B' becomes 'ATB+0000' before parsing; if the format rejects
								// it, restrictedTo falls back to 0 instead of aborting the parse.
								String datetimeStr = restrictedToAttr.replace(" ", "T") + "+0000";
								DateFormat format = DateFormats.getFormat();
								result.restrictedTo = format.parse(datetimeStr).getTime();
							} catch (ParseException ex) {
								result.restrictedTo = 0;
							}
						}
						// reason
						result.reason = parser.getAttributeValue(null, "reason");
						// A blank reason becomes null, matching the field's default when the
						// attribute is absent.
						if (result.reason != null && result.reason.length() == 0) {
							result.reason = null;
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
	
	/**
	 * If setParams was never called, params is null and reading params.userId throws
	 * NullPointerException.
	 */
	private HttpEntity buildEntity() throws IOException {
		FormBuilder builder = new FormBuilder();
		builder.setUid(params.userId);
		builder.setName(params.userName);
		builder.put("title", params.title);
		builder.put("body", params.body);
		
		// Device identity fields come from android.os.Build and are added to every post.
		builder.put("model", Build.MODEL);
		builder.put("brand", Build.BRAND);
		builder.put("device", Build.DEVICE);
		builder.put("prod", Build.PRODUCT);
		builder.put("disp", Build.DISPLAY);
		builder.put("ovrel", Build.VERSION.RELEASE);
		builder.put("ovsdk", String.valueOf(Build.VERSION.SDK_INT));
		// If the package lookup fails, vname and vcode are left out and the post still goes out.
		try {
			PackageInfo pkg = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			builder.put("vname", pkg.versionName);
			builder.put("vcode", String.valueOf(pkg.versionCode));
		} catch(PackageManager.NameNotFoundException ignored) {}
		
		return builder.build();
	}
	
	public NewThreadResult execute() throws IOException {
		cancelled = false;
		done = false;
		request = new HttpPost(url);
		request.setEntity(buildEntity());
		Reader input;
		// The zip reader is used for .zip URLs and openReader for all others.
		if (url.endsWith(".zip")) {
			input = ReaderHelper.openZipReader(request);
		} else {
			input = ReaderHelper.openReader(request);
		}
		return parseResponse(input);
	}

}
