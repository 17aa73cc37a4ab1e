/*
 * Builds the request URL for one board and request type from string resources. The constructors
 * resolve the base URL and board id, choose a plain or zip path variant from the base URL's
 * ending, and fill the relative path's placeholders once. buildUriBuilder then joins base and path
 * and, for most request types, adds the board as the query parameter "b". UserUrlBuilder extends
 * that builder with user parameters.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.net.Uri;

/**
 * BBS記事一覧/スレッド記事一覧取得のURLのテンプレート。
 * @see {@link UserUrlBuilder}
 */
public class BbsUrlTemplate {
	private final String boardId;
	private final String threadId;
	private final RequestType requestType;
	private final String baseUrl;
	private final String path;
	private final int zipVariant; 

	public BbsUrlTemplate(Context context, int baseUrlId, int boardIdResId, int threadId
			, RequestType requestType) 
	{
		this.baseUrl = context.getString(baseUrlId);

		this.boardId = context.getString(boardIdResId);

		this.threadId = String.valueOf(threadId);
		this.zipVariant = pathVariant(this.baseUrl);
		this.path= buildPath(context, requestType);
		this.requestType = requestType;
	}

	/**
	 * Four base-URL endings select variant 2, the zip path resources; any other base gets 1. For
	 * example, a base ending in "/bbs_jpn" yields 2, and one ending in "/bbs_jpn2" yields 1.
	 */
	private static int pathVariant(String baseUrl) {
		final int variant = 
			(baseUrl.endsWith("/bbs_talks")
				|| baseUrl.endsWith("/bbs_jns") || baseUrl.endsWith("/bbs_anime") 
				|| baseUrl.endsWith("/bbs_jpn"))
			? 2 : 1; 
		return variant;
	}

	public BbsUrlTemplate(Context context, int baseUrlId, int boardIdResId
			, RequestType requestType) 
	{
		this.baseUrl = context.getString(baseUrlId);
		this.boardId = context.getString(boardIdResId);
		// A template built without a thread id substitutes an empty string wherever the path has
		// "#t#".
		this.threadId = "";
		this.zipVariant = pathVariant(this.baseUrl);
		this.path = buildPath(context, requestType);
		this.requestType = requestType;
	}

	/**
	 * Only the three list types read the zip variant and take board or thread ids into the path;
	 * every other type uses its resource path unchanged and relies on the "b" query parameter
	 * instead.
	 */
	private String buildPath(Context context, RequestType type) {
		String path;
		switch(type) {
		case TOPIC_LIST:
			path = context.getString(
					zipVariant < 2 ? BbsResourceIds.bbs_url_rel_topic_list
							: BbsResourceIds.bbs_url_rel_topic_list_zip)
					.replace("#", this.boardId); break;
		case COMMENT_LIST:
			path = context.getString(
					zipVariant < 2 ? BbsResourceIds.bbs_url_rel_comment_list
									: BbsResourceIds.bbs_url_rel_comment_list_zip)
					.replace("#b#", this.boardId).replace("#t#", this.threadId); break;
		case LOG_COMMENT_LIST:
			path = context.getString(
					zipVariant < 2 ? BbsResourceIds.bbs_url_rel_log_comment_list
							: BbsResourceIds.bbs_url_rel_log_comment_list_zip)
					.replace("#b#", this.boardId).replace("#t#", this.threadId); break;
		case NEW_TOPIC: path = context.getString(BbsResourceIds.bbs_url_rel_new_topic); break;
		case NEW_COMMENT: path = context.getString(BbsResourceIds.bbs_url_rel_new_comment); break;
		case DELETE_TOPIC: path = context.getString(BbsResourceIds.bbs_url_rel_delete_topic); break;
		case DELETE_LOG_TOPIC: path = context.getString(BbsResourceIds.bbs_url_rel_delete_log_topic); break;
		case DELETE_COMMENT: path = context.getString(BbsResourceIds.bbs_url_rel_delete_comment); break;
		case DELETE_LOG_COMMENT: path = context.getString(BbsResourceIds.bbs_url_rel_delete_log_comment); break;
		case REPORT: path = context.getString(BbsResourceIds.bbs_url_rel_report); break;
		case CANCEL_REPORT: path = context.getString(BbsResourceIds.bbs_url_rel_cancel_report); break;
		case REPORT_LOG: path = context.getString(BbsResourceIds.bbs_url_rel_report_log); break;
		case CANCEL_REPORT_LOG: path = context.getString(BbsResourceIds.bbs_url_rel_cancel_report_log); break;
		case REPORT_LIST: path = context.getString(BbsResourceIds.bbs_url_rel_reports); break;
		// This branch is reached only by an enum constant added later without a case here; the
		// constructor then fails.
		default: throw new IllegalArgumentException();
		}
		return path;
	}

	// package private
	Uri.Builder buildUriBuilder() {
		// TOPIC_LIST and COMMENT_LIST carry the board in the path, so only the other types get
		// "b". The path is appended as already encoded, so the resource text must be URL-safe as
		// it stands.
		return (requestType != RequestType.TOPIC_LIST && requestType != RequestType.COMMENT_LIST) ?
				Uri.parse(baseUrl).buildUpon()
					.appendEncodedPath(path).appendQueryParameter("b", boardId) 
				: Uri.parse(baseUrl).buildUpon()
					.appendEncodedPath(path);
	}
	@Override
	public String toString() {
		return buildUriBuilder().toString();
	}
}
