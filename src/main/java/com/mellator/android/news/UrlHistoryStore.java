/*
 * Keeps a per-id set of HistoryEntry lines in a UTF-8 text file under the app's files directory,
 * rereading the whole file on each operation and rewriting it through a temporary file. Every
 * public method holds the class lock for its full read-modify-write, so calls through this class
 * do not interleave. Entries keep file order in a LinkedHashSet, one per URL.
 */
package com.mellator.android.news;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class UrlHistoryStore {

	private static Writer openWriter (File file) throws FileNotFoundException, UnsupportedEncodingException {
		return new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
	}
	
	private static String fileName (String base, String historyId) {
		// A null id drops the placeholder: urlhst#.txt becomes urlhst.txt, and id 7 gives
		// urlhst7.txt.
		return historyId == null ? base.replace("#", "") : base.replace("#", historyId);
	}
	
	public static Set loadAll (Context context, String historyId) throws IOException {
		synchronized (UrlHistoryStore.class) {
			return readAll(context, historyId);
		}
	}
	
	public static void addEntry (Context context, String historyId, HistoryEntry entry) throws IOException {
		synchronized (UrlHistoryStore.class) {
			Set    entries = readAll(context, historyId);
			int    prev    = entries.size();
			// Adding a URL already present leaves the size unchanged, so the stored entry and its
			// older time are kept and the file is not rewritten.
			entries.add (entry);
			int    next    = entries.size();
			if (prev != next) {
				writeAll(context, historyId, entries);
			}
		}
	}
	
	public static void saveAll (Context context, String historyId, Set entries) throws IOException {
		synchronized (UrlHistoryStore.class) {
			writeAll(context, historyId, entries);
		}
	}
	
	private static File historyFile (Context context, String historyId) {
		File dir = context.getFilesDir();
		return new File(dir, fileName("urlhst#.txt", historyId));
	}
	
	public static void removeEntry (Context context, String historyId, HistoryEntry entry) throws IOException {
		synchronized (UrlHistoryStore.class) {
			Set    entries = readAll(context, historyId);
			// Removal matches by URL only, whatever the time.
			if (entries.remove(entry)) {
				writeAll(context, historyId, entries);
			}
		}
	}
	
	private static void writeAll (Context context, String historyId, Set entries) throws IOException {
		File  file = historyFile(context, historyId);
		File  tmp  = tempFile   (context, historyId);
		// Either way the stream opened below starts from an empty file.
		if (tmp.exists()) {
			tmp.delete();
		} else {
			tmp.createNewFile();
		}
		Writer writer = openWriter(tmp);
		try {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				HistoryEntry entry = (HistoryEntry)it.next();
				writer.write(entry.toString());
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
		// Entries appear under the real name only after all are written and the writer is closed.
		if (file.exists()) { file.delete(); }
		tmp.renameTo(file);
	}
	
	private static File tempFile (Context context, String historyId) {
		File dir = context.getFilesDir();
		return new File(dir, fileName("urlhst#.tmp", historyId));
	}
	
	private static Reader openReader (Context context, String historyId) throws IOException {
		File file = historyFile(context, historyId);
		// A missing file is created empty and reported as null, which readAll turns into an empty
		// set.
		boolean newFile = file.createNewFile();
		if (newFile) {
			return null;
		} else {
			return new InputStreamReader(new FileInputStream(file), "UTF-8");
		}
	}
	
	private static Set readAll (Context context, String historyId) throws IOException {
		Reader reader = openReader(context, historyId);
		LinkedHashSet entries = new LinkedHashSet();
		if (reader != null) {
			BufferedReader buffer = new BufferedReader(reader, 4096);
			try {
				String line = null;
				try {
					while ((line = buffer.readLine()) != null) {
						try {
							HistoryEntry entry = HistoryEntry.parse(line);
							entries.add(entry);
						} catch (NumberFormatException ignored) {}
					}
				} catch (IOException x) {
					// A read error partway through goes to the caller, so that a partial set is
					// never written back over the file.
					Log.w(LogTags.TAG, "FTS#loadAll: ERROR", x);
					throw x;
				}
			} finally {
				buffer.close();
			}
		}
		return entries;
	}
	
}
