/*
 * Download service that shows the app's icon in its notifications.
 */
package in.renrinex.android.lyrics.baseball.bu;

import com.mellator.android.ui.DownloadService;

public class IconProvider extends DownloadService {
	@Override
	protected int getNotificationIcon() {
		return R.drawable.icon;
	}
}
