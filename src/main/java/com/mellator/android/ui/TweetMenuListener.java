package com.mellator.android.ui;

import android.content.DialogInterface;
import android.net.Uri;

import com.mellator.android.news.FeedItemData;
import com.mellator.android.news.KeyValuePair;

import java.util.ArrayList;

class TweetMenuListener implements DialogInterface.OnClickListener {
	
	private final BaseListActivity activity;
	private final int position;
	private final FeedItemData tweet;
	private final ArrayList links;
	
	TweetMenuListener(BaseListActivity act, int pos, FeedItemData tweet, ArrayList links) {
		activity = act;
		position = pos;
		this.tweet = tweet;
		this.links = links;
	}

	/**
	 * Items 0 to 4 are fixed actions, where summary is used as the user path and url as the status
	 * id. Items 5 and up map to links, which must hold Uri values, at which-5 (item 7 gives
	 * links[2]).
	 */
	private Uri buildUri(int which) {
		Uri uri = null;
		if (which == 0) {
			uri = Uri.parse("https://twitter.com/"+tweet.summary+"/status/"+tweet.url);
		} else if (which == 1) {
			uri = Uri.parse("https://twitter.com/intent/tweet?in_reply_to="+tweet.url);
		} else if (which == 2) {
			uri = Uri.parse("https://twitter.com/intent/retweet?tweet_id="+tweet.url);
		} else if (which == 3) {
			uri = Uri.parse("https://twitter.com/intent/favorite?tweet_id="+tweet.url);
		} else if (which == 4) {
			uri = Uri.parse("https://twitter.com/"+tweet.summary);
		} else {
			uri = (Uri) ((KeyValuePair)links.get(which-5)).value;
		}
		return uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = buildUri(which);
		// In entry view type 0, item 0 opens the status in the details screen, items 1 to 4 go to
		// the browser and links open in the details screen. Other view types send every item,
		// links included, to the browser.
		switch (AppPrefs.getEntryViewType(activity)) {
		case 0:
			if (which == 0) {
				activity.openDetailActivity(position);
			} else if (which >= 1 && which <= 4) {
				activity.openInBrowser(uri);
			} else {
				// Open url
				activity.openListActivity(uri);
			}
			break;
		default:
			activity.openInBrowser(uri);
			break;
		}
	}
	
}
