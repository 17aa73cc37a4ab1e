/*
 * One-time move of favorites from the old id set into TopicStore records in the "f" store, which
 * also sets favorite on each given row. The converted flag is set only after the records are
 * stored. An IOException from loading or storing therefore leaves the flag unset, and the
 * conversion runs again on the next call.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;
import android.util.Log;

import com.mellator.android.bbs.FavoriteTopics;
import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedSet;

public class FavoritesMigrator {
	public static void migrateFavorites(
			Context ctx,
			int titleResId,
			int boardIdResId,
			ReportItem[] rows) throws IOException {

		if (UserPrefs.isFavTopicsConverted(ctx)) return;
		Log.i("hcbbs.ui", "Converting Favorites(V1 -> V2)...");
		final String title = ctx.getString(titleResId);
		final int boardId = Integer.valueOf(ctx.getString(boardIdResId)).intValue();
		SortedSet<Integer> set = FavoriteTopics.load(ctx);
		ArrayList<TopicRecord> list = new ArrayList<TopicRecord>(set.size());
		for (ReportItem row: rows) {
			// Only the rows passed in are migrated: a saved id with no matching row is not copied,
			// and rows not in the set get favorite false.
			if (set.contains(row.topicId)) {
				row.favorite = true;
				TopicRecord record = new TopicRecord(title, boardId, row.topicId);
				record.title = "";
				record.date = row.date;
				// As toggleFavorite: author carries the title that refreshFavorites shows.
				record.author = row.title;
				list.add(record);
			} else {
				row.favorite = false;
			}
		}
		TopicRecord[] records = list.toArray(new TopicRecord[0]);
		TopicStore store = new TopicStore(ctx, "f");
		store.addAll(records);
		UserPrefs.setFavTopicsConverted(ctx, true);
		Log.i("hcbbs.ui", "Converted Favorites(V1 -> V2)");
	}
}
