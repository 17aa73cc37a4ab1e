/*
 * Posts a new comment as a form and decodes the XML reply. send builds the form from PostData plus
 * device and app version fields and opens the response, through a zip reader when the URL ends in
 * .zip. parseResponse then reads the NewCommentResponse attributes into a PostResult, or throws
 * ServiceException for an ErrorResponse.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;

import com.mellator.android.download.ReaderHelper;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommentPoster {
	private HttpPost request;
	private boolean done = false;
	private boolean cancelled = false;
	private String url;
	private PostData postData;
	private final Context context;

	public CommentPoster(final Context context, final String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * Returns a PostResult even when no NewCommentResponse element appears, with its defaults left
	 * in place. The reader is always closed.
	 */
	private PostResult parseResponse(final Reader reader) throws IOException {
		try {
			final XmlPullParser parser =
				XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);

			int evt_type;
			String tag;
			ServiceError error = null;
			ArrayList<ServiceError> list = new ArrayList<ServiceError>();
			PostResult res = new PostResult();

			evt_type = parser.getEventType();
			while (evt_type != XmlPullParser.END_DOCUMENT) {
				if (cancelled) break;
				switch (evt_type) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("Error".equals(tag)) {
						// reset error
						error = new ServiceError();
						ErrorParser.parseError(parser, error);
					} else if ("NewCommentResponse".equals(tag)) {
						String temp;
						// A non-numeric result throws NumberFormatException, which is turned into
						// XmlDecodeException below.
						if ((temp = parser.getAttributeValue(null, "result")) != null) {
							res.result = Integer.valueOf(temp);
						}
						if ((temp = parser.getAttributeValue(null, "restrictedTo")) != null) {
							// Same conversion as comment timestamps: the space becomes T and a UTC
							// offset is appended before parsing.
							temp = temp.replace(" ", "T") + "+0000";
							try {
								res.restrictedUntil =
									DateFormats.getFormat().parse(temp).getTime();
							} catch (ParseException e) {
								// An unparsable date is not fatal and leaves 0, the same as when
								// the attribute is absent.
								res.restrictedUntil = 0;
							}
						}
						res.reason = parser.getAttributeValue(null, "reason");
						// An empty reason is treated the same as a missing one.
						if (res.reason != null && res.reason.length() == 0) res.reason = null;
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Error".equals(parser.getName())) {
						list.add(error); // tricky, single thread
						error = null;
					} else if ("ErrorResponse".equals(parser.getName())) {
						// Thrown at the end of ErrorResponse with all Error elements collected
						// before it.
						throw new ServiceException(list.toArray(
								(new ServiceError[0])
								));
					}
					break;
				}
				evt_type = parser.next();

			}
			return res; // at last
		} catch (NumberFormatException e) {
			throw new XmlDecodeException(e);
		} catch (XmlPullParserException e) {
			throw new XmlDecodeException(e);
		} finally {
			try {
				reader.close();
			} catch (Throwable e) {
				;
			}
		}
	}

	/**
	 * setPostData must be called first, since every field of postData is read here.
	 */
	private HttpEntity buildEntity() throws IOException {
		FormBuilder builder = new FormBuilder();
		// = form contents
		builder.setUid(postData.userId);
		builder.setName(postData.userName);
		builder.put("t", String.valueOf(postData.topicId));
		builder.put("body", postData.body);
		// + device info
		builder.put("model", Build.MODEL);
		builder.put("brand", Build.BRAND);
		builder.put("device", Build.DEVICE);
		builder.put("prod", Build.PRODUCT);
		builder.put("disp", Build.DISPLAY);
		builder.put("ovrel", Build.VERSION.RELEASE);
		builder.put("ovsdk", String.valueOf(Build.VERSION.SDK_INT));
		// + application info
		try {
			// If the package lookup fails, vname and vcode are left out of the form.
			PackageInfo pki = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			builder.put("vname", pki.versionName);
			builder.put("vcode", String.valueOf(pki.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		return builder.build();
	}

	/**
	 * Resets the flags and creates a new request on each call. The response is opened and parsed
	 * on the calling thread.
	 */
	public PostResult send() throws IOException {
		cancelled = false;
		done = false;
		request = new HttpPost(url);
		request.setEntity(buildEntity());
		return parseResponse(
				url.endsWith(".zip") ?
					ReaderHelper.openZipReader(request) :
					ReaderHelper.openReader(request)
				);
	}

	public void setPostData(PostData postData) {
		this.postData = postData;
	}

}
