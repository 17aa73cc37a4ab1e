package com.mellator.android.ui;

/**
 * 更新処理を行う Runnable クラス
 */
class NewIntentRunnable implements Runnable {
	/**
	 * Activity
	 */
	private final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param blogs_view Activity
	 */
	NewIntentRunnable(BaseWebActivity blogs_view) {
		activity = blogs_view;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Same steps as RefreshRunnable, run after onNewIntent has read the new extras and
		// reloaded items.
		activity.refreshTitle();
		activity.updateButtons();
		activity.loadCurrentPage();
	}
}
