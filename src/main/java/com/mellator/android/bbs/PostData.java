package com.mellator.android.bbs;

/**
 * Comment form fields. Unset strings stay null.
 */
public class PostData {
	public int type = 0;

	public String topic = null;

	public String subject = null;
	public String body = null;
}
