package com.mellator.android.bbs;

/**
 * A comment of a topic, as CommentLoader.parseComment reads it from a Comment element.
 */
public class BoardItem {
	/** commentId: the post number within the topic */
	public int number = 0;
	/** timeCreated, epoch milliseconds */
	public long timestamp = 0;
	/** creatorId: the poster's public id, "_admin_" for the administrator */
	public String authorId = null;
	/** creatorName */
	public String authorName = null;
	/** the element's text */
	public String body = null;
	/** reports */
	public int reportCount = 0;
	/** invisible */
	public boolean deleted = false;
	/** isReported */
	public boolean reported = false;
	/** isWritten */
	public boolean own = false;
	/** hidden */
	public boolean adminHidden = false;
	/** a footer row of the list rather than a comment */
	public boolean footer = false;
}
