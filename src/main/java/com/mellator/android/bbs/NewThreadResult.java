/*
 * Filled by NewThreadLoader; fields keep these defaults when the reply omits them.
 */
package com.mellator.android.bbs;

/** 新規スレ投稿の結果。 */
public class NewThreadResult {
	public int result = -1;
	public int threadId = 0;
	public long restrictedTo = 0;
	public String reason = null;
}
