package net.dravivan.cloud.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad SDK's strip (h.a): no ad service, a placeholder ad only. a(LinearLayout)
 * attaches it and posts the ad to the host's aj callback on the main thread, after the host has
 * finished setting up; a() resumes it and does nothing more.
 */
public class AdStrip {
	static final String PLACEHOLDER_TEXT = "Ad";

	private final Context context;

	AdStrip(Context context) {
		this.context = context;
	}

	/** Attaches the strip; layout may be null when the screen has no ad area. */
	public void a(LinearLayout layout) {
		if (!(context instanceof aj)) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Bitmap banner = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
				banner.eraseColor(Color.rgb(0xe0, 0x8a, 0x1e));
				((aj)context).a(PLACEHOLDER_TEXT, PLACEHOLDER_TEXT, PLACEHOLDER_TEXT, banner, banner);
			}
		});
	}

	/** Resumes the strip. */
	public void a() {
	}
}
