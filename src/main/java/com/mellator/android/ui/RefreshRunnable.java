package com.mellator.android.ui;

/**
 * 更新処理を行う Runnable クラス
 */
class RefreshRunnable implements Runnable {
	/**
	 * Activity
	 */
	private final BaseWebActivity activity;

	/**
	 * コンストラクタ
	 * @param blogs_view Activity
	 */
	RefreshRunnable(BaseWebActivity blogs_view) {
		activity = blogs_view;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs after the first item load. The title and buttons are set first, then the page loads
		// for the current position.
		activity.refreshTitle();
		activity.updateButtons();
		activity.loadCurrentPage();
	}
}
