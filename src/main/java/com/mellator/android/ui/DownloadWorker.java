package com.mellator.android.ui;

import android.content.Intent;

/**
 * The download service's worker thread. Each ACTION_DOWNLOAD_FILE start (extras Url, DestPath)
 * queues a DownloadItem in the service's pendingQueue unless its url is already queued or
 * running. The worker runs one Downloader at a time, kept in activeDownloads meanwhile, and
 * stops the service with the last start id once nothing is left. It ends on requestStop.
 */
class DownloadWorker extends Thread {
	private final DownloadService service;
	private boolean stopRequested = false;
	private boolean finished = false;
	private int lastStartId = 0;

	DownloadWorker(DownloadService service) {
		this.service = service;
	}

	boolean isFinished() {
		synchronized (service.pendingQueue) {
			return finished;
		}
	}

	void requestStop() {
		synchronized (service.pendingQueue) {
			stopRequested = true;
			finished = true;
			service.pendingQueue.notifyAll();
		}
	}

	void handleStart(Intent intent, int startId) {
		synchronized (service.pendingQueue) {
			lastStartId = startId;
			final String url = intent == null ? null : intent.getStringExtra("Url");
			if (url != null && "ACTION_DOWNLOAD_FILE".equals(intent.getAction())
					&& !service.activeDownloads.containsKey(url) && !service.pendingQueue.containsKey(url)) {
				service.pendingQueue.put(url, new DownloadItem(url, intent.getStringExtra("DestPath")));
				service.pendingQueue.notifyAll();
			} else if (service.pendingQueue.isEmpty() && service.activeDownloads.isEmpty()) {
				// nothing to do for this start (e.g. a sticky restart without an intent)
				service.stopSelf(startId);
			}
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				final Downloader downloader;
				synchronized (service.pendingQueue) {
					while (service.pendingQueue.isEmpty() && !stopRequested) {
						service.pendingQueue.wait();
					}
					if (stopRequested) {
						return;
					}
					final Object url = service.pendingQueue.keySet().iterator().next();
					downloader = new Downloader(service, (DownloadItem) service.pendingQueue.remove(url));
					service.activeDownloads.put(url, downloader);
				}
				downloader.start();
				downloader.join();
				synchronized (service.pendingQueue) {
					service.activeDownloads.remove(downloader.item.url);
					if (service.pendingQueue.isEmpty()) {
						service.stopSelf(lastStartId);
					}
				}
			}
		} catch (InterruptedException e) {
			// ends the worker
		} finally {
			synchronized (service.pendingQueue) {
				finished = true;
			}
		}
	}
}
