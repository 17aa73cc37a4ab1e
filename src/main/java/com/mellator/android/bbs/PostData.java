/*
 * Plain holder for one comment post, read field by field by CommentPoster.buildEntity.
 */
package com.mellator.android.bbs;

public class PostData {
	public int topicId = 0;

	public String userId = null;

	public String userName = null;
	public String body = null;
}
