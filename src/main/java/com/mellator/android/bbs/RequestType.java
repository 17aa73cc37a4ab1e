/*
 * Kinds of BBS request; BbsUrlTemplate maps each one to a path resource.
 */
package com.mellator.android.bbs;

public enum RequestType {
	TOPIC_LIST,
	COMMENT_LIST,
	LOG_COMMENT_LIST,
	NEW_TOPIC,
	NEW_COMMENT,
	DELETE_TOPIC,
	DELETE_LOG_TOPIC,
	DELETE_COMMENT,
	DELETE_LOG_COMMENT,
	REPORT, CANCEL_REPORT, REPORT_LOG, CANCEL_REPORT_LOG, REPORT_LIST
}
