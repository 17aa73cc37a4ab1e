package com.mellator.android.bbs;

/**
 * A topic of the board, as ThreadListLoader.parseThread reads it from a Thread element.
 */
public class BbsItem {
	/** threadId */
	public int topicId = 0;
	/** timeCreated, epoch milliseconds */
	public long timestamp = 0;
	/** timeUpdated, epoch milliseconds */
	public long updatedTime = 0;
	/** creatorId: the poster's public id, "_admin_" for the administrator */
	public String authorId = null;
	/** creatorName */
	public String authorName = null;
	public String title = null;
	/** the element's text */
	public String body = null;
	/** comments */
	public int responseCount = 0;
	/** reports */
	public int reportCount = 0;
	/** invisible */
	public boolean deleted = false;
	/** isReported */
	public boolean reported = false;
	/** isWritten */
	public boolean own = false;
	/** hidden: shown only on request unless the topic is a favorite */
	public boolean canHide = false;
}
