/*
 * Downloads a fixed batch of images on its own thread, putting each non-null bitmap into a
 * caller-supplied map under the request's key, then calls an optional end listener. The queue is
 * filled once in the constructor, and cancel only stops the loop before the next request, so a
 * download in progress still finishes.
 */
package com.mellator.android.news;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mellator.android.download.BitmapDownloader;

public class BitmapLoaderThread extends Thread {

	private final Map bitmaps;
	private final ConcurrentLinkedQueue queue;
	private volatile boolean cancelled = false;
	private OnEndListener listener;

	public BitmapLoaderThread (Map out, ImageRequest[] req) {
		this.bitmaps = out;
		this.queue = new ConcurrentLinkedQueue();
		for (int i=0, j=req.length; i<j; i++) {
			this.queue.add(req[i]);
		}
	}

	public void cancel () {
		this.cancelled = true;
	}

	public void setOnEndListener (OnEndListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run () {
		for (;;) {
			try {
				// Checked before each request; a failing request is logged and the loop moves on,
				// and the end listener is still called after a cancel.
				if (this.queue.isEmpty() || cancelled) { break; }
				ImageRequest req = (ImageRequest) this.queue.poll();
				if (req == null) { break; }
				Bitmap        img = BitmapDownloader.download(req.url);
				if (img != null) {
					this.bitmaps.put(req.key, img);	
				}
			} catch (Exception x) {
				Log.i(LogTags.TAG, "TAIDT: ERROR", x);
			}
		}
		if (this.listener != null) {
			try {
				this.listener.onEnd(this);
			} catch (Exception x) {
				Log.e(LogTags.TAG, "TAIDT: ERROR at OnEndListener.onEnd()", x);
			}
		}
	}
}
