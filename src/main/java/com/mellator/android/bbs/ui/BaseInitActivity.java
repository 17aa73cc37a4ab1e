/*
 * Runs a start screen that may first obtain a user id on a background thread before opening the
 * next screen. onCreate wires the buttons and, if UserIdProvider says an id is needed, calls
 * initUserId; InitUserIdTask then posts its outcome through handler to onInitializeEnd. Pressing
 * start sets wantsStart: while initialization runs, a progress dialog waits for it, otherwise the
 * next screen opens at once. A failure shows an error dialog with retry and exit, and cancelling a
 * dialog finishes the activity.
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mellator.android.bbs.UserIdProvider;
import com.mellator.android.updatecheck.CheckerService;

public abstract class BaseInitActivity extends Activity {
	protected Handler handler;

	protected abstract InitViews getViews();

	protected abstract ErrorMessageMapper getErrorMapper();

	protected boolean initStarted = false;

	protected boolean wantsStart = false;

	protected android.app.ProgressDialog progressDialog;

	protected DialogInterface.OnCancelListener cancelListener = new CancelFinishListener(this);

	protected abstract Class getNextActivityClass();

	protected abstract int getInitErrorRes();

	protected abstract int getStatusTextRes();

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the thread running onCreate, so the result that InitUserIdTask posts runs on
		// that thread and may touch dialogs and views.
		this.handler = new Handler();
		setContentView(getLayoutId());
		InitViews views = getViews();
		views.startButton.setOnClickListener(new StartClickListener(this));
		views.exitButton.setOnClickListener(new FinishClickListener(this));
		views.statusText.setText(getStatusTextRes());
		if (UserIdProvider.needsUserId(this)) {
			initUserId();
		}
		CheckerService.startCheck(this);
	}

	final void onStartClicked() {
		this.wantsStart = true;
		if (this.initStarted) {
			showInitDialog();
		} else {
			startNextActivity();
		}
	}

	final void showInitDialog() {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(BbsStringIds.bbs_initializing));
		this.progressDialog.setOnCancelListener(this.cancelListener);
		this.progressDialog.show();
	}

	private void startNextActivity() {
		Intent intent = new Intent(this, getNextActivityClass());
		startActivity(intent);
		finish();
	}

	final void initUserId() {
		this.initStarted = true;
		Thread taskThread = new Thread(new InitUserIdTask(this, this));
		taskThread.start();
	}

	final void onInitializeEnd(boolean success) {
		// Once the activity is finishing, the result is dropped, so no dialog or next screen
		// appears.
		if (!isFinishing()) {
			try {
				// progressDialog is null if start was not pressed during initialization; the
				// resulting exception is swallowed here.
				this.progressDialog.dismiss();
			} catch (Exception ignored) {
			}
			this.progressDialog = null;
			try {
				if (!success) {
					showInitErrorDialog();
				} else {
					// With initStarted cleared, a later start press opens the next screen
					// directly.
					this.initStarted = false;
					if (this.wantsStart) {
						startNextActivity();
					}
				}
			} catch (Throwable e) {
				Log.w("hcbbs.ui", "TS#onInitializeEnd: ERROR", e);
			}
		}
	}

	private void showInitErrorDialog() {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
				.setMessage(BbsStringIds.bbs_initialize_error)
				.setPositiveButton(getErrorMapper().getRetryRes(),
						new RetryInitClickListener(this))
				.setNegativeButton(android.R.string.cancel,
						new CancelExitListener(this))
				.setOnCancelListener(this.cancelListener);

		errorDialog.show();
	}
}
