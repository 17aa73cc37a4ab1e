package com.mellator.android.updatecheck;

/** UpdateChecker などで利用する共通設定 */
class UpdateConfig {
	
	/** ログタグ */
	static String TAG = "UCLib";
	
	/** チェック間隔 (ms) */
	static long CHECK_INTERVAL_MS = 3 * 60 * 60 * 1000L;
}
