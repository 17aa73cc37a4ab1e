/*
 * Maps each error category of the board library to this app's string resources: server status
 * errors, other HTTP errors, no connection, generic failures, and the retry label.
 */
package in.renrinex.android.lyrics.baseball.bu;

import com.mellator.android.bbs.ui.ErrorMessageMapper;

public class BbsErrorStrings extends ErrorMessageMapper {
	@Override
	protected int getStatusErrorRes() {
		return R.string.error_com_http_503;
	}

	@Override
	protected int getHttpErrorRes() {
		return R.string.error_com_http;
	}

	@Override
	protected int getOfflineRes() {
		return R.string.error_com_no_connection;
	}

	@Override
	protected int getGenericErrorRes() {
		return R.string.bbs_error_com;
	}

	@Override
	public int getRetryRes() {
		return R.string.retry;
	}
}
