/*
 * Checks that the board's three local stores persist: each step builds a new TopicStore,
 * ReportStore call or NameStore, so a value is only found if it was saved and read back, not held
 * in one object. Records are matched by equality, not identity, and the favourites and names come
 * back in a set order.
 */
package com.mellator.android.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/** The board's files: favourite topics, reported posts and used names keep what they were given. */
@RunWith(RobolectricTestRunner.class)
public class BoardStoresTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void topicStoreKeepsFavouritesAcrossAReload() throws Exception {
		final TopicRecord record = new TopicRecord("http://localhost:8931/bbs", 1, 2);
		record.title = "";
		record.author = "Opening day";
		record.date = "2025/3/29 18:30";
		record.extra = "b7e2d419";
		// Each add goes through a new store instance, so the second add must find the first one
		// already saved. The count of 2 below also relies on the store being empty when the test
		// starts.
		new TopicStore(context, "f").add(record);
		new TopicStore(context, "f").add(new TopicRecord("http://localhost:8931/bbs", 1, 3));

		final Set all = new TopicStore(context, "f").getAll();
		assertEquals(2, all.size());
		// The first element is the first record added, so getAll keeps insertion order, and the
		// text fields survive the reload.
		final TopicRecord read = (TopicRecord) all.iterator().next();
		assertEquals(2, read.topicId);
		assertEquals("Opening day", read.author);
		assertEquals("2025/3/29 18:30", read.date);
		assertEquals("b7e2d419", read.extra);
		// A newly built record with the same base, board and topic counts as contained, so
		// matching goes by those values.
		assertTrue(new TopicStore(context, "f").contains(new TopicRecord("http://localhost:8931/bbs", 1, 3)));

		// The remove uses a fresh equal record, not the one that was added.
		new TopicStore(context, "f").remove(new TopicRecord("http://localhost:8931/bbs", 1, 2));
		assertFalse(new TopicStore(context, "f").contains(record));
		assertEquals(1, new TopicStore(context, "f").getAll().size());
	}

	@Test
	public void reportStoreKeepsEachBoardsReportsAcrossAReload() throws Exception {
		final ReportRecord topic = new ReportRecord("http://localhost:8931/bbs", 1, 2);
		final ReportRecord comment = new ReportRecord("http://localhost:8931/bbs", 1, 2, 3);
		final ReportRecord sysop = new ReportRecord("http://localhost:8931/bbs", 2, 1, 1);
		// A null name and "sysop" keep separate report lists; a three-argument record and a
		// four-argument one are distinct entries.
		ReportStore.addReport(context, null, topic);
		ReportStore.addReport(context, null, comment);
		ReportStore.addReport(context, "sysop", sysop);

		// LinkedHashSet equality ignores order; only membership is checked.
		assertEquals(new LinkedHashSet(Arrays.asList(topic, comment)), ReportStore.loadReports(context, null));
		assertEquals(new LinkedHashSet(Arrays.asList(sysop)), ReportStore.loadReports(context, "sysop"));

		// Removing the comment report leaves the topic report that shares its board and topic.
		ReportStore.removeReport(context, null, new ReportRecord("http://localhost:8931/bbs", 1, 2, 3));
		assertEquals(new LinkedHashSet(Arrays.asList(topic)), ReportStore.loadReports(context, null));
	}

	@Test
	public void nameStoreKeepsTheLatestNamesAcrossAReload() throws Exception {
		// With a limit of 2, the names go Hana; then Hana, Kenji; then Kenji, Taro; then Taro,
		// Hana. Only the latest two are kept, oldest first.
		for (String name : new String[] { "Hana", "Kenji", "Taro", "Hana" }) {
			new NameStore(context, null).addLimited(name, 2);
		}
		assertEquals(Arrays.asList("Taro", "Hana"), Arrays.asList(new NameStore(context, null).getAll().toArray()));
	}
}
