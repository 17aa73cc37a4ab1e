package net.dravivan.cloud.sdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry class. There is no ad service: once attached, the strip in
 * field a hands the host activity a placeholder ad through its aj callback.
 */
public class h {
	public final AdStrip a;

	public h(Context context) {
		a = new AdStrip(context);
	}

	public h a() {
		return this;
	}
}
