/*
 * Wraps the ad area of an activity: the constructor finds the banner layout, text and image views
 * and hands the layout to the SDK object, resume forwards to that object, and update fills the
 * views with content delivered later.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravivan.cloud.sdk.h;

public class AdBanner {
	private h sdk;
	private LinearLayout adLayout;
	private TextView adText;
	private ImageView adImage;

	/**
	 * The owner's content view must already be set, or these lookups return null.
	 */
	AdBanner(Activity owner) {
		sdk = new h(owner).a();
		adLayout = (LinearLayout)owner.findViewById(R.id.appc_layout);
		adText = (TextView)owner.findViewById(R.id.appc_text);
		adImage = (ImageView)owner.findViewById(R.id.appc_image);
		sdk.a.a(adLayout);
	}

	public void resume() {
		sdk.a.a();
	}

	/**
	 * Replaces the banner's image and text in place.
	 */
	public void update(String appName, String summary, String text, Bitmap icon, Bitmap customIcon) {
		adImage.setImageBitmap(icon);
		adText.setText(text);
	}
}
