/*
 * Unchecked error FeedParser raises when a cache-only load finds no usable cache.
 */
package com.mellator.android.news;

/**
 * @hide
 */
public class CacheException extends RuntimeException {
	public CacheException() {
		super();
	}
	public CacheException(String msg) {
		super(msg);
	}
}
