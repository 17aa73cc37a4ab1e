/*
 * Adds user parameters to a BbsUrlTemplate URL. Callers construct the builder, call setUserId,
 * then call toString. The query order is the template's "b" parameter, then entries from the
 * params map, then "uid", then "name".
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserUrlBuilder {
	private final BbsUrlTemplate template;
	private final Map params = new HashMap();
	private String userId = null;
	private final RequestType requestType;
	private String userName = null;

	/**
	 * @param context コンテキスト
	 * @param resUrl ベースURLのリソースID
	 * @param resBoard 板のリソースID
	 * @param type リクエストの種別
	 */
	public UserUrlBuilder(Context context, int resUrl, int resBoard, RequestType type) {
		template = new BbsUrlTemplate(context, resUrl, resBoard, type);
		this.requestType = type;
	}

	/**
	 * Rejecting null here means toString's IllegalStateException fires only when setUserId was
	 * never called.
	 */
	public UserUrlBuilder setUserId(String id) {
		if(id == null) throw new NullPointerException();
		this.userId = id;
		return this;
	}

	@Override
	public String toString() {
		if(userId == null) throw new IllegalStateException("User ID is null");
		final Uri.Builder builder = template.buildUriBuilder();
		for(Iterator entries = params.entrySet().iterator(); entries.hasNext(); ) {
			final Map.Entry entry = (Map.Entry) entries.next();
			builder.appendQueryParameter((String)entry.getKey(), (String)entry.getValue());
		}
		// The two list types omit "uid", matching the template, which also omits "b" for them.
		if(requestType != RequestType.TOPIC_LIST && requestType != RequestType.COMMENT_LIST)
			builder.appendQueryParameter("uid", userId);
		if(userName != null) builder.appendQueryParameter("name", userName);
		return builder.toString();			
	}

}
