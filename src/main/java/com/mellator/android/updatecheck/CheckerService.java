/*
 * Runs the update check on the IntentService worker thread. onHandleIntent skips the check when
 * less than the configured interval has passed since the time in LastCheckPrefs. Otherwise it
 * builds the check URL, fetches and parses the update list through UpdateChecker, stores the new
 * time, and starts NotificationActivity when items came back.
 */
package com.mellator.android.updatecheck;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

public class CheckerService extends IntentService {

	private UpdateChecker updateChecker = null;

	public static void startCheck(Context context) {
		Intent intent = new Intent(context, CheckerService.class);
		context.startService(intent);
	}

	public CheckerService() {
		super(CheckerService.class.getName());
	}

	private static String buildCheckUrl(Context context)
			throws PackageManager.NameNotFoundException {
		// The URL resource gets id=<package name> and v=<versionCode> appended through
		// appendQueryParameter, which encodes the values.
		String appId = context.getPackageName();
		PackageInfo pinfo = context.getPackageManager().getPackageInfo(appId,
				0);
		String checkUrl = context.getString(StringIds.update_check_url);
		String url = Uri.parse(checkUrl).buildUpon()
				.appendQueryParameter("id", appId)
				.appendQueryParameter("v", String.valueOf(pinfo.versionCode))
				.toString();

		return url;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			long lastTime = LastCheckPrefs.getLastLoadedTime(this);
			long now = System.currentTimeMillis();
			// With the 3-hour interval (10,800,000 ms), a start 60 min after the last check leaves
			// (10,800,000 - 3,600,000) / 60,000 = 120 min; a stored 0 means no check yet, so the
			// first start always proceeds.
			if( (now - lastTime) < UpdateConfig.CHECK_INTERVAL_MS ){
				Log.d(UpdateConfig.TAG, "UC-CST#checkUpdates: Remain time for next check: About " + ((UpdateConfig.CHECK_INTERVAL_MS - (now - lastTime)) / 60000L) + " min.");
				return;
			}
			String checkUrl = buildCheckUrl(this);
			// If fetchUpdates throws, control jumps to the catch before the time is stored, so the
			// next start checks again.
			updateChecker = new UpdateChecker(
					checkUrl);
			// 実施
			UpdateResult result = updateChecker.fetchUpdates();
			// 保存
			LastCheckPrefs.setLastLoadedTime(this, System.currentTimeMillis());
			if (result != null) {
				if(!result.notModified && result.items != null && result.items.length != 0){
					// Notification
					Intent newIntent = new Intent(getApplicationContext(),
							NotificationActivity.class);
					// NEW_TASK is needed because the activity is started from a service context,
					// not from an activity.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The cast selects the Parcelable overload of putExtra, since UpdatesItemList
					// is both an ArrayList, which is Serializable, and Parcelable.
					newIntent.putExtra(NotificationActivity.UPDATES_EXTRA, (Parcelable) new UpdatesItemList(result.items));
					startActivity(newIntent);
				}
			}
		} catch (Throwable t) {
			Log.w(UpdateConfig.TAG, "CS#onHandleIntent: ERROR", t);
		}
	}

}
