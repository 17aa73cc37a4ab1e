/*
 * Receives download callbacks for NewsCacheUpdater, copying the body into a temporary file and
 * reporting the outcome through the owner's package-level status and lengthHeader fields.
 */
package com.mellator.android.news;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.mellator.android.download.DownloadListener;

class CacheFileWriter implements DownloadListener {

	final NewsCacheUpdater owner;
	public long            date;
	private final File     file;

	public CacheFileWriter(NewsCacheUpdater owner, File tmp) {
		this.owner = owner;
		date = 0;
		file = tmp;
	}

	@Override
	public void onContentLength(long length) {
	}

	@Override
	public void onNotModified() {
		owner.status = UpdateResult.NOT_MODIFIED;
	}

	@Override
	public void onDate(long date) {
		this.date = date;
	}

	@Override
	public void onContent(InputStream input) {
		try {
			byte[] buff = new byte[32 * 1024];
			FileOutputStream output = new FileOutputStream(file);
			try {
				int readed = 0;
				while ((readed = input.read(buff)) != -1) {
					output.write(buff, 0, readed);
				}
			} finally {
				output.close();
			}
			// Set only after the whole body is copied and the file closed; a read or write failure
			// leaves status untouched and is rethrown unchecked.
			owner.status = UpdateResult.UPDATED;
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}	
	@Override
	public void onLengthHeader(String length) {
		owner.lengthHeader = length;
	}
}
