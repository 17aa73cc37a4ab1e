/*
 * Pairs a cache key with an image URL; equality and hash use the key only, so two requests for
 * different URLs under the same key count as the same.
 */
package com.mellator.android.news;

public class ImageRequest {

	public ImageRequest (String key, String url) {
		this.key = key;
		this.url = url;
	}
	
	public String key;
	public String url;
	
	@Override
	public boolean equals (Object obj) {
		if (obj == null) { return false; }
		if (obj instanceof ImageRequest) {
			ImageRequest req = (ImageRequest) obj;
			if (this.key == null && req.key == null) {
				return true;
			} else if (this.key != null) {
				return this.key.equals(req.key);
			}
		}
		return false;
	}
	
	@Override
	public int hashCode () {
		return this.key == null ? 0 : this.key.hashCode();
	}
	
}
