package net.dravivan.cloud.sdk.assets;

/**
 * Stand-in for the ad SDK's embedded images: every asset class holds the same tiny solid orange
 * PNG, base64-encoded as BitmapLoader decodes it. No real ad art.
 */
public class PlaceholderAsset {
	public String base64 = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN40CWHFTEMLQkAe4JiATaej98AAAAASUVORK5CYII=";
}
