/*
 * Gets one call per PostThread run: either the post result or the error.
 */
package com.mellator.android.bbs;

public interface PostListener {

	void onError(PostThread poster, Throwable error);

	void onEnd(PostThread poster, PostResult result);
}
