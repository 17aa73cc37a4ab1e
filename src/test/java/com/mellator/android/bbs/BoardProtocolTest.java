/*
 * Runs the board's worker threads for listing topics, listing comments, posting, reporting and
 * deleting against the server that StandInServer starts on localhost. Each helper builds a request
 * URL from string resources, attaches a listener that records its callbacks into fields or a
 * one-slot array, runs the thread to completion and returns what was recorded. The tests then
 * check parsed fields, result codes and that a write shows up in a later read. Posts use fresh
 * random user ids so repeated runs do not collide with earlier data.
 */
package com.mellator.android.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.client.HttpResponseException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import in.renrinex.android.lyrics.baseball.bu.R;
import standin.StandInServer;

/**
 * The board protocol that the board screens rest on, through the bbs threads against the stand-in board
 * (seeded from stubs/server/data/bbs.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardProtocolTest {
	/**
	 * Started once for the class; every helper below sends its requests to this server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Records every topic-list callback so a test can tell which ones fired. Its fields are
	 * written on the worker thread and read only after run has joined it, which makes the writes
	 * visible.
	 */
	static class Topics implements ThreadListTaskListener {
		final List<BbsItem> items = new ArrayList<BbsItem>();
		/**
		 * -1 marks that onItemCount never fired, since a real count is at least zero.
		 */
		int count = -1;
		long date;
		boolean notModified, ended;
		Throwable error;

		public void onNotModified() { notModified = true; }
		public void onContentDate(long date) { this.date = date; }
		public void onEnd(ThreadListTask task) { ended = true; }
		public void onItemCount(ThreadListTask task, int count) { this.count = count; }
		public void onItem(ThreadListTask task, BbsItem item) { items.add(item); }
		public void onError(ThreadListTask task, Throwable error) { this.error = error; }

		/**
		 * Linear search, first match wins; gives null when no title matches, so a caller's field
		 * access then throws.
		 */
		BbsItem titled(String title) {
			for (BbsItem item : items) if (title.equals(item.title)) return item;
			return null;
		}
	}

	/**
	 * The same recording idea for a comment list; the topic itself arrives separately through
	 * onThread.
	 */
	static class Comments implements CommentThreadListener {
		final List<BoardItem> items = new ArrayList<BoardItem>();
		BbsItem topic;
		int count = -1;
		boolean ended;
		Throwable error;

		public void onNotModified() { }
		public void onContentDate(long date) { }
		public void onEnd(CommentLoaderThread loader) { ended = true; }
		public void onCountLoaded(CommentLoaderThread loader, int count) { this.count = count; }
		public void onComment(CommentLoaderThread loader, BoardItem item) { items.add(item); }
		public void onThread(CommentLoaderThread loader, BbsItem item) { topic = item; }
		public void onError(CommentLoaderThread loader, Throwable error) { this.error = error; }

		/**
		 * Matches the body exactly; the delete test puts the user id into the body so that only
		 * that run's comment matches.
		 */
		BoardItem withBody(String body) {
			for (BoardItem item : items) if (body.equals(item.body)) return item;
			return null;
		}
	}

	/**
	 * Keeps only the reports, the user hash and whether the load ended; the other callbacks are
	 * ignored.
	 */
	static class Reports implements ReportListListener {
		final List<ReportRecord> items = new ArrayList<ReportRecord>();
		String myid;
		boolean ended;

		public void notModified() { }
		public void onContentDate(long lastModified) { }
		public void onItemCount(BbsLoadThread thread, int count) { }
		public void onReport(BbsLoadThread thread, ReportRecord item) { items.add(item); }
		public void onUserHash(BbsLoadThread thread, String message) { myid = message; }
		public void onEnd(BbsLoadThread thread) { ended = true; }
		public void onError(BbsLoadThread thread, Throwable cause) { }
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Waits at most 20 seconds. A thread still alive fails the test, so no caller reads
	 * half-filled results.
	 */
	private static void run(Thread thread) throws InterruptedException {
		thread.start();
		thread.join(20000);
		assertFalse("still running", thread.isAlive());
	}

	/**
	 * Each UUID string is 36 characters with 4 dashes, so the two joined come to 72; removing the
	 * 8 dashes leaves 64 hex characters, and the first 43 are kept. That is the same length the
	 * user-id test below expects.
	 */
	private static String newUid() {
		return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, 43);
	}

	/**
	 * Turns a server timestamp into epoch milliseconds in UTC; Locale.US keeps digit parsing
	 * independent of the device's locale.
	 */
	private static long utc(String time) throws Exception {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(time).getTime();
	}

	/**
	 * Board 2 takes the sysop resources and any other board number takes the app's own, so board 3
	 * would quietly use board 1's URL. Topic 0 is passed for lists and for posts that carry their
	 * topic in the body.
	 */
	private String url(int board, int topic, RequestType type) {
		return board == 2
				? new BbsUrlTemplate(context, BbsResourceIds.bbs_sysop_url_base, BbsResourceIds.bbs_sysop_url_board_id, topic, type).toString()
				: new BbsUrlTemplate(context, R.string.bbs_url_base, R.string.bbs_url_board_id, topic, type).toString();
	}

	private Topics topics(int board, long ifModifiedSince) throws Exception {
		final Topics topics = new Topics();
		final ThreadListTask task = new ThreadListTask(url(board, 0, RequestType.TOPIC_LIST));
		// 0 fetches the list unconditionally; an earlier content date lets the server answer not
		// modified.
		task.setIfModifiedSince(ifModifiedSince);
		task.setListener(topics);
		run(task);
		return topics;
	}

	private Comments comments(int board, int topic, RequestType type) throws Exception {
		final Comments comments = new Comments();
		final CommentLoaderThread loader = new CommentLoaderThread(url(board, topic, type));
		loader.setListener(comments);
		run(loader);
		return comments;
	}

	private PostResult comment(String uid, int topic, String body) throws Exception {
		// A one-element array because the anonymous listener can only write through a final
		// reference. If onError fires instead, the slot stays null and the caller's .result access
		// throws.
		final PostResult[] result = new PostResult[1];
		final PostThread thread = new PostThread(context, url(1, 0, RequestType.NEW_COMMENT));
		final PostData data = new PostData();
		data.topicId = topic;
		data.userId = uid;
		data.userName = "Tester";
		data.body = body;
		thread.setPostData(data);
		thread.setListener(new PostListener() {
			public void onError(PostThread poster, Throwable error) { }
			public void onEnd(PostThread poster, PostResult r) { result[0] = r; }
		});
		run(thread);
		return result[0];
	}

	private NewThreadResult topic(String uid, String title, String body) throws Exception {
		final NewThreadResult[] result = new NewThreadResult[1];
		final NewThreadTask task = new NewThreadTask(context, url(1, 0, RequestType.NEW_TOPIC));
		final NewThreadParams params = new NewThreadParams();
		params.userId = uid;
		params.userName = "Tester";
		params.title = title;
		params.body = body;
		task.setParams(params);
		task.setListener(new NewThreadListener() {
			public void onEnd(NewThreadTask t, NewThreadResult r) { result[0] = r; }
			public void onError(NewThreadTask t, Throwable error) { }
		});
		run(task);
		return result[0];
	}

	private ReportResult report(RequestType type, String uid, int topic, int comment) throws Exception {
		final ReportResult[] result = new ReportResult[1];
		// Reports, report-log entries and cancellations all go through this thread; only the
		// RequestType changes the endpoint.
		final ReportThread thread = new ReportThread(context, url(1, 0, type));
		thread.setParams(uid, topic, comment);
		thread.setListener(new ReportListener() {
			public void onEnd(ReportThread t, ReportResult r) { result[0] = r; }
			public void onError(ReportThread t, Throwable error) { }
		});
		run(thread);
		return result[0];
	}

	private ResultInfo delete(RequestType type, String uid, int topic, int comment) throws Exception {
		final ResultInfo[] result = new ResultInfo[1];
		// Deletes are sent through TopicLoadThread, and its result code comes back in
		// ResultInfo.code.
		final TopicLoadThread thread = new TopicLoadThread(url(1, 0, type));
		thread.setParams(uid, topic, comment);
		thread.setListener(new TopicListener() {
			public void onEnd(TopicLoadThread t, ResultInfo r) { result[0] = r; }
			public void onError(TopicLoadThread t, Throwable error) { }
		});
		run(thread);
		return result[0];
	}

	@Test
	public void topicListParsesItsTopicsAndAnswersNotModifiedWhenUnchanged() throws Exception {
		// The URL is asserted first so that a wrong resource shows up as a URL mismatch, not as a
		// parse failure.
		assertEquals("http://localhost:8931/bbs/threads/2.xml", url(2, 0, RequestType.TOPIC_LIST));
		final Topics first = topics(2, 0);
		assertNull(first.error);
		assertTrue(first.ended);
		assertEquals(first.items.size(), first.count);
		assertTrue(first.date > 0);
		final BbsItem notice = first.titled("Maintenance on Tuesday");
		assertEquals(1, notice.topicId);
		assertEquals("_admin_", notice.authorId);
		assertEquals("Sysop", notice.authorName);
		assertEquals("The board is read-only on Tuesday from 02:00 to 04:00 (UTC).", notice.body);
		assertEquals(utc("2025-03-27 08:00:00"), notice.timestamp);
		assertTrue(notice.responseCount >= 1);
		assertFalse(notice.deleted);

		// Passing the date just received must give onNotModified with no items, and onEnd never
		// fires on that path.
		final Topics again = topics(2, first.date);
		assertTrue(again.notModified);
		assertTrue(again.items.isEmpty());
		assertFalse(again.ended);
	}

	@Test
	public void commentListGivesTheTopicAndItsComments() throws Exception {
		assertEquals("http://localhost:8931/bbs/comments/1/2.xml", url(1, 2, RequestType.COMMENT_LIST));
		final Comments list = comments(1, 2, RequestType.COMMENT_LIST);
		assertNull(list.error);
		assertTrue(list.ended);
		assertEquals(list.items.size(), list.count);
		assertEquals(2, list.topic.topicId);
		assertEquals("Opening day", list.topic.title);
		assertEquals("Who is going to the opening game?\nLet's meet at gate 3 an hour before the first pitch.", list.topic.body);
		// Comments are numbered from 1, so number n sits at index n - 1.
		final BoardItem first = list.items.get(0);
		assertEquals(1, first.number);
		assertEquals("Hana", first.authorName);
		assertEquals("3f9a1c07", first.authorId);
		assertEquals("I will be there with my brother.", first.body);
		assertEquals(utc("2025-03-29 18:45:02"), first.timestamp);
		assertFalse(first.adminHidden);
		assertEquals(">>1 Count me in, see you at the gate!", list.items.get(1).body);
		assertTrue(list.items.get(2).adminHidden);

		// A missing topic reaches onError as an HttpResponseException carrying the status code.
		final Comments missing = comments(1, 999, RequestType.LOG_COMMENT_LIST);
		assertEquals(404, ((HttpResponseException) missing.error).getStatusCode());
	}

	@Test
	public void postsComeBackWithTheirResultCodesAndAppearInTheLists() throws Exception {
		final String uid = newUid();
		final String title = "Bus to the away game " + uid.substring(0, 6);
		// The content date from before the post. Asking again with it only returns items if the
		// post changed the list; otherwise titled finds nothing and the test fails.
		final long before = topics(1, 0).date;
		final NewThreadResult posted = topic(uid, title, "Who takes the early bus on Saturday?");
		assertEquals(0, posted.result);
		final BbsItem listed = topics(1, before).titled(title);
		assertEquals(posted.threadId, listed.topicId);
		assertEquals("Tester", listed.authorName);
		assertEquals("Who takes the early bus on Saturday?", listed.body);

		assertEquals(0, comment(uid, posted.threadId, "Me, from the north gate.").result);
		// The same body again gives 4 and a different body straight after gives 3, and the list
		// check below shows that neither was stored.
		assertEquals(4, comment(uid, posted.threadId, "Me, from the north gate.").result);
		assertEquals(3, comment(uid, posted.threadId, "And my friend too.").result);
		final Comments list = comments(1, posted.threadId, RequestType.COMMENT_LIST);
		assertEquals(1, list.items.size());
		assertEquals(1, list.items.get(0).number);
		assertEquals("Me, from the north gate.", list.items.get(0).body);
		assertEquals(1, topics(1, 0).titled(title).responseCount);

		// This user id is refused with code 2; the result then carries how long the restriction
		// lasts and why.
		final NewThreadResult barred = topic("standin-barred-user-00000000000000000000000", "Cheap tickets", "Cheap tickets here");
		assertEquals(2, barred.result);
		assertEquals(utc("2099-12-31 00:00:00"), barred.restrictedTo);
		assertEquals("Posted the same advert again and again", barred.reason);
	}

	@Test
	public void reportsAreKeptPerUserAndComeBackInTheReportList() throws Exception {
		final String uid = newUid();
		// A comment report on topic 1, comment 2, and a log report on topic 3 with comment 0; both
		// succeed with 0.
		assertEquals(0, report(RequestType.REPORT, uid, 1, 2).result);
		assertEquals(0, report(RequestType.REPORT_LOG, uid, 3, 0).result);

		final Reports reports = new Reports();
		// The report list is per user, so the uid goes into the query string.
		final String url = new UserUrlBuilder(context, R.string.bbs_url_base, R.string.bbs_url_board_id, RequestType.REPORT_LIST)
				.setUserId(uid).toString();
		assertEquals("http://localhost:8931/bbs/reports?b=1&uid=" + uid, url);
		final BbsLoadThread thread = new BbsLoadThread(url);
		thread.setListener(reports);
		run(thread);
		assertTrue(reports.ended);
		assertNotNull(reports.myid);
		// Reports come back in the order they were made.
		assertEquals(2, reports.items.size());
		assertEquals(1, reports.items.get(0).boardId);
		assertEquals(1, reports.items.get(0).topicId);
		assertEquals(2, reports.items.get(0).commentId);
		assertEquals(3, reports.items.get(1).topicId);
		assertEquals(0, reports.items.get(1).commentId);
		// Comment 2 of topic 1, the one reported above, is at index 1 and now carries the reported
		// flag.
		assertTrue(comments(1, 1, RequestType.COMMENT_LIST).items.get(1).reported);

		// After cancelling, one report is left, and the user hash is the same on both loads for
		// the same uid.
		report(RequestType.CANCEL_REPORT, uid, 1, 2);
		final Reports after = new Reports();
		final BbsLoadThread again = new BbsLoadThread(url);
		again.setListener(after);
		run(again);
		assertEquals(1, after.items.size());
		assertEquals(reports.myid, after.myid);
	}

	@Test
	public void aPosterDeletesTheirOwnCommentOnly() throws Exception {
		// The app's own id, not a random one, so this also checks its format: 43 characters from
		// A-Z, a-z, 0-9, underscore and dash.
		final String uid = UserIdProvider.getUserId(context);
		assertTrue(uid, uid.matches("[A-Za-z0-9_-]{43}"));
		assertEquals(0, comment(uid, 3, "The second verse starts with the team's name. " + uid).result);
		final int number = comments(1, 3, RequestType.COMMENT_LIST).withBody("The second verse starts with the team's name. " + uid).number;

		// Another user's id is refused with code 1, and the comment stays in place.
		assertEquals(1, delete(RequestType.DELETE_COMMENT, newUid(), 3, number).code);
		assertFalse(comments(1, 3, RequestType.COMMENT_LIST).items.get(number - 1).deleted);
		assertEquals(0, delete(RequestType.DELETE_COMMENT, uid, 3, number).code);
		final Comments after = comments(1, 3, RequestType.COMMENT_LIST);
		assertNull(after.error);
		// A deleted comment stays in the list with its number and loses its body, so the count
		// still equals the item count and the indexes do not shift.
		assertEquals(after.count, after.items.size());
		final BoardItem gone = after.items.get(number - 1);
		assertTrue(gone.deleted);
		assertNull(gone.body);
	}
}
