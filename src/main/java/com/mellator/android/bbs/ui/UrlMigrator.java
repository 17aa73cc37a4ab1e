/*
 * Rewrites the keys of stored topic records from one shared host to per-board hosts. run opens the
 * TopicStore named "f", and migrateFile loads every record and asks rewriteUrl for a new key. Keys
 * that come back changed are set, and replaceAll runs only when at least one key changed, so a
 * store that is already migrated is not rewritten. Any IOException from the store reaches
 * BoardMigrator, which then keeps its old migration id.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;

import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;

import java.io.IOException;
import java.util.Set;

class UrlMigrator {
	private final Context context;

	public UrlMigrator(final Context context) {
		this.context = context;
	}

	//-----------------------------------------------------
	// Url migration
	//-----------------------------------------------------
	// Returns the URL moved to its board's host, or null if it needs no change.
	private String rewriteUrl(final String oldFormat, final int serviceId) {
		// Prefix checks run in order and the first match returns. A talks key with serviceId 59
		// skips this branch and matches no later prefix, so it stays unchanged. String.replace
		// swaps every occurrence of the host fragment, not just the first.
		if (oldFormat.startsWith("http://app2.board.example/bbs_talks")
				&& serviceId != 59) {
			return oldFormat.replace("//app2.", "//bbs-t1.");

		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_bb")) {
			return oldFormat.replace("//app2.", "//bbs-bb.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_jns")) {
			return oldFormat.replace("//app2.", "//bbs-jns.");
		}


		if (oldFormat.startsWith("http://app2.board.example/bbs_anime")) {
			return oldFormat.replace("//app2.", "//bbs-anime.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_msc")) {
			return oldFormat.replace("//app2.", "//bbs-msc.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_idol")) {
			return oldFormat.replace("//app2.", "//bbs-idol.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_kr")) {
			return oldFormat.replace("//app2.", "//bbs-kr.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_seiyu")) {
			return oldFormat.replace("//app2.", "//bbs-seiyu.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_hobby")) {
			return oldFormat.replace("//app2.", "//bbs-hobby.");
		}

		if (oldFormat.startsWith("http://app2.board.example/bbs_japan")) {
			// Here the new host is bbs-jpn, not a copy of the path segment as in the other
			// branches.
			return oldFormat.replace("//app2.", "//bbs-jpn.");
		}

		return null;
	}

	private void migrateFile(final String filename) throws IOException {
		final TopicStore store = new TopicStore(context, filename);
		final Set<TopicRecord> records = store.getAll();
		boolean rewrote = false;

		for (final TopicRecord record : records) {
			// record.key must be non-null, because rewriteUrl calls startsWith on it.
			final String newFormat = rewriteUrl(record.key, record.serviceId);
			if (newFormat != null) {
				rewrote = true;
				record.key = newFormat;
			}
		}

		if (rewrote) {
			store.replaceAll(records);
		}

	}

	public void run() throws IOException {
		migrateFile("f");
	}
}
