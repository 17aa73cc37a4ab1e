package net.dravivan.cloud.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the ad SDK's callback interface, which the app's screens implement: the SDK hands
 * them an ad (title, description, text, banner, landscape banner).
 */
public interface aj {
	void a(String title, String description, String text, Bitmap banner, Bitmap landscapeBanner);
}
