/*
 * Unchecked wrapper for malformed XML and bad numbers or dates found while decoding replies.
 */
package com.mellator.android.bbs;

public class XmlDecodeException extends RuntimeException {
	public XmlDecodeException() {
	}

	public XmlDecodeException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public XmlDecodeException(Throwable throwable) {
		super(throwable);
	}

}
