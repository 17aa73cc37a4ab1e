/*
 * Runs versioned one-time data migrations and records progress in the private "BoardMigration"
 * preferences. migrate reads the stored id, which is 0 when absent. When that id is below
 * MIGRATION_ID, migrate runs the URL migration, commits the new id and returns true; otherwise it
 * returns false. Example: a first run reads 0, migrates, stores 2 and returns true, and the next
 * call reads 2 and returns false.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

public class BoardMigrator {
	private static final int MIGRATION_ID = 2;

	private static void saveMigrationId(final Context context,
			final int migrationId) {
		// commit writes synchronously, so the id is stored before migrate returns.
		getPrefs(context).edit().putInt("MigrationId", migrationId).commit();
	}

	public static synchronized boolean migrate(final Context context)
			throws IOException {
		int migrationId = getMigrationId(context);
		final int oldMigrationId = migrationId;

		// If migrateUrls throws, the id is not saved, so the next call retries the whole step.
		if (migrationId < MIGRATION_ID) {
			// move stored board URLs to their per-board hosts
			migrateUrls(context);
			migrationId = MIGRATION_ID;
		}

		final boolean madeChanges = migrationId != oldMigrationId;
		if (madeChanges) {
			saveMigrationId(context, migrationId);
		}

		return madeChanges;
	}

	//-----------------------------------------------------
	// migration history
	//-----------------------------------------------------
	private static SharedPreferences getPrefs(final Context context) {
		return context.getSharedPreferences("BoardMigration",
				Context.MODE_PRIVATE);
	}

	private static int getMigrationId(final Context context) {
		return getPrefs(context).getInt("MigrationId", 0);
	}

	//-----------------------------------------------------
	// url migration
	//-----------------------------------------------------
	private static void migrateUrls(final Context context) throws IOException {
		new UrlMigrator(context).run();
	}

}
