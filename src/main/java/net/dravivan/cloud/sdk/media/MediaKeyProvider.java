/*
 * Abstraction for supplying the media key string that MediaKeyConfig holds.
 */
package net.dravivan.cloud.sdk.media;

public interface MediaKeyProvider {
	public String getMediaKey();
}
