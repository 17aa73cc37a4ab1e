/*
 * Decoded NewCommentResponse. result stays -1 when the reply lacks that attribute.
 */
package com.mellator.android.bbs;

public class PostResult {
	public int result = -1;
	public long restrictedUntil = 0;
	public String reason = null;
}
