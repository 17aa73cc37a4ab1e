/*
 * Runs one comment post on its own thread and hands the outcome to a PostListener. run calls
 * CommentPoster.send once. The parsed result goes to onEnd. Any exception, including
 * ServiceException for an error reply, goes to onError.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class PostThread extends Thread {
	private final CommentPoster poster;
	private PostListener listener;
	private boolean running = false;

	public PostThread(final Context context, final String url) {
		poster = new CommentPoster(context, url);
	}

	private void notifyError(Throwable error) {
		try {
			if (listener != null) listener.onError(this, error);
		} catch (Throwable e) {
			Log.w("BBS1", "CCCT: ERROR at listener.onError()", e);
		}
	}

	/**
	 * Listener exceptions are caught and logged here, so they are not reported again as post
	 * errors.
	 */
	private void notifyEnd(PostResult result) {
		try {
			if (listener != null) listener.onEnd(this, result);
		} catch (Throwable e) {
			Log.w("BBS1", "CCCT: ERROR at listener.onEnd()", e);
		}
	}

	public void setPostData(PostData postData) {
		poster.setPostData(postData);
	}

	public void setListener(PostListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Log.d("BBS1", "CCCT: start");

		try {
			notifyEnd(poster.send());
		} catch (ServiceException e) {
			Log.i("BBS1", "CCCT: Service error", e);
			notifyError(e);
		} catch (IOException e) {
			Log.i("BBS1", "CCCT: I/O error", e);
			notifyError(e);
		} catch (Throwable e) {
			Log.e("BBS1", "CCCT: ERROR", e);
			notifyError(e);
		}

		Log.d("BBS1", "CCCT: end");
	}
}
