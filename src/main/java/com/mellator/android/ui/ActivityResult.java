package com.mellator.android.ui;

import android.content.Intent;

/**
 * アクティビティーの結果
 */
@SuppressWarnings("hiding")
class ActivityResult {
	/**
	 * 実行結果コード
	 */
	public int resultCode;

	/**
	 * Intent
	 */
	public Intent data;
}
