/*
 * An IOException that carries another exception as its cause, set through initCause.
 */
package com.mellator.android.download;

import java.io.IOException;

public class DownloadException extends IOException {
	
	public DownloadException() {
	}
	
	public DownloadException(Exception ex) {
		super.initCause(ex);
	}
}
