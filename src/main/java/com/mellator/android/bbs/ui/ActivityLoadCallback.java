/*
 * Receives comment-loading events on the loader's thread, collects the topic and rows on the
 * owning CommentListActivity, and hands all UI work to activity.handler as small Runnables.
 * onCountLoaded sizes the row list and the progress bar, onComment appends rows, and onThread
 * keeps the topic. onEnd then turns these into display data, so it relies on onThread having set
 * loadedTopic first. onNotModified and onError end a load without building rows. After onError
 * sets cancelled, later count, comment, thread and end events are ignored, and every handler but
 * onNotModified posts nothing while the activity is finishing.
 */
package com.mellator.android.bbs.ui;

import android.util.Log;

import com.mellator.android.bbs.BbsItem;
import com.mellator.android.bbs.BoardItem;
import com.mellator.android.bbs.CommentLoaderThread;
import com.mellator.android.bbs.CommentThreadListener;
import com.mellator.android.bbs.ReportRecord;
import com.mellator.android.bbs.ReportStore;
import com.mellator.android.bbs.TextFormatter;
import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;
import com.mellator.android.bbs.UserHashStore;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;

/**
 * コメント読み込みの各イベントを受け取り、画面に反映する｡
 */
public class ActivityLoadCallback implements CommentThreadListener {
	/**
	 * Starts with no error seen and a zero value in size; only onContentDate changes size.
	 */
	protected ActivityLoadCallback(CommentListActivity owner) {
		this.owner = owner;
		this.cancelled = false;
		this.size = 0L;
	}

	/**
	 * キャッシュHITした場合
	 */
	public void onNotModified() {
		final CommentListActivity activity = this.owner;

		activity.commentLoader = null;
		activity.handler.post(new FinishLoadRunnable(this, activity));
	}

	/**
	 * Keeps the content date in size; onEnd copies it into activity.lastReadTime after a completed
	 * load.
	 */
	public void onContentDate(long date) {
		this.size = date;
	}

	public void onEnd(CommentLoaderThread sender) {
		final CommentListActivity activity = this.owner;

		activity.commentLoader = null;
		if (!activity.isFinishing()) {
			if (!cancelled) {
				if (!sender.isCancelled()) {
					// A deleted topic shows the deleted-topic dialog instead, and returns before
					// ShowResultsRunnable is posted.
					if (activity.loadedTopic.deleted) {
						activity.handler.post(new ReloadRunnable(this, activity));
						return;
					} else {
						final String dateFormat = TextFormatter.getArticleDateFormat(activity);
						activity.topic = new ReportItem(activity.loadedTopic);
						activity.topic.date = TextFormatter.formatDatePattern(dateFormat, activity.topic.timestamp);

						try {
							if (!activity.sysopBoard) {
								TopicRecord current = new TopicRecord(
										activity.getString(activity.getBaseUrlResId()),
										Integer.valueOf(activity.getString(activity.getBoardIdResId())).intValue(),
										activity.topicId);
								TopicStore rs = new TopicStore(activity, "f");
								activity.topic.favorite = rs.contains(current);
							}
							// For an ordinary board the store key is Defaults.EMPTY_TOKEN, which
							// is null. An IOException from either store skips the rest of this
							// block, leaving favorite or idSet unchanged.
							activity.idSet = ReportStore.loadReports(activity, activity.sysopBoard? "sysop" : Defaults.EMPTY_TOKEN);
						} catch (IOException e) {
							// ignored
						}
						// The rows are copied into an array before the list is cleared below, so
						// they survive commentList being dropped.
						activity.comments = activity.commentList.toArray(new CommentRow[0]);

						activity.lastReadTime = this.size;

						final String baseUrl = activity.sysopBoard ? activity.getString(BbsStringIds.bbs_sysop_url_base) : activity.getString(activity.getBaseUrlResId());
						final int boardId = Integer.valueOf(activity.sysopBoard ? activity.getString(BbsStringIds.bbs_sysop_url_board_id) : activity.getString(activity.getBoardIdResId())).intValue();
						final String clientId = activity.sysopBoard ? UserPrefs.getSysopBoardClientId(activity) : UserHashStore.getUserHash(activity);
						final ReportRecord current = new ReportRecord();
						current.baseUrl = baseUrl;
						current.boardId = boardId;
						current.topicId = activity.topicId;
						// The topic's own report is stored as comment 0.
						current.commentId = 0;
						activity.topic.reported = activity.idSet.contains(current);
						activity.topic.hidden = activity.topic.canHide || activity.topic.reported;
						// Each row is hidden when admin-hidden or reported by this user; own marks
						// rows whose authorId equals the client id, which is the sysop client id
						// on the sysop board.
						for (CommentRow row: activity.comments) {
							current.commentId = row.number;
							row.reported = activity.idSet.contains(current);
							row.hidden = row.adminHidden || row.reported;
							row.own = clientId.equals(row.authorId);
						}

						activity.loadedTopic = null;
						activity.commentList.clear();
						activity.commentList = null;
						activity.clearPreferences();
					}
				}
				// Also posted when the loader reports itself cancelled; in that case none of the
				// fields above are changed.
				activity.handler.post(new ShowResultsRunnable(this, activity));
			}
		}
	}

	public void onCountLoaded(CommentLoaderThread sender, int commentCount) {
		final CommentListActivity activity = this.owner;

		if (!activity.isFinishing()) {
			if (!cancelled) {
				// Replaces the row list with one sized to the count; the progress bar maximum is
				// set later on the UI thread.
				activity.commentList = new ArrayList<CommentRow>(commentCount);
				activity.handler.post(new MaxUpdateRunnable(this, activity, commentCount));
			}
		}
	}

	/**
	 * Synchronized on this callback, so comment events are appended one at a time.
	 */
	public synchronized void onComment(CommentLoaderThread sender, BoardItem comment) {
		final CommentListActivity activity = this.owner;

		if (!activity.isFinishing()) {
			if (!cancelled) {
				if (activity.commentList == null) {
					activity.commentList = new ArrayList<CommentRow>();
				}
				activity.commentList.add(new CommentRow(comment));
				final int progress = activity.commentList.size();
				// Progress is posted on every tenth row: with 25 comments, updates go out at 10
				// and 20 only.
				if ((progress % 10) == 0) {
					activity.handler.post(new ProgressUpdateRunnable(this, activity, progress));
				}
			}
		}
	}

	public void onThread(CommentLoaderThread sender, BbsItem thread) {
		final CommentListActivity activity = this.owner;

		if (!activity.isFinishing()) {
			if (!cancelled) {
				activity.loadedTopic = thread;
			}
		}
	}

	public void onError(CommentLoaderThread sender, Throwable t) {
		cancelled = true;
		Log.w("hcbbs.ui", "TLS: ERROR on download", t);
		final CommentListActivity activity = this.owner;
		// commentLoader is cleared even when the activity is finishing.
		activity.commentLoader = null;
		if (!activity.isFinishing()) {
			// A topic missing from the live list (404) switches to log mode and reloads. Any other
			// failure, and a failure in log mode, shows the error.
			if (!activity.logMode && t instanceof HttpResponseException
					&& ((HttpResponseException) t).getStatusCode() == 404) {
				activity.handler.post(new CancelRunnable(this, activity));
			} else {
				activity.handler.post(new ErrorShowRunnable(this, activity, t));
			}
		}
	}

	private long size;
	private boolean cancelled;
	final CommentListActivity owner;
}
