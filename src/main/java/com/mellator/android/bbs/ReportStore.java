/*
 * Keeps a list of reported records in a UTF-8 text file in the app's private files directory, one
 * record per line, with a separate file for each suffix. Every public operation holds the class
 * lock, reads the whole file into an insertion-ordered set, and, if it changes the set, rewrites
 * the whole file through a temporary file. Because the set keeps file order, new records go to the
 * end and trimming removes from the front.
 */
package com.mellator.android.bbs;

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

/**
 * 通報記事を内部ストレージに保存する。
 * 1行に1件の記事を書き込む。
 */
public class ReportStore {

	/**
	 * Locking on the class object serializes all reads and read-modify-write cycles in this
	 * process, for every suffix.
	 */
	public static Set loadReports(Context context, String suffix) throws IOException {
		synchronized(ReportStore.class) {
			return readReports(context, suffix);
		}
	}

	public static void addReport(Context context, String suffix, ReportRecord report) throws IOException {
		synchronized(ReportStore.class) {
			Set set = readReports(context, suffix);
			// The file is rewritten only when the record was not already present under the
			// record's own equality.
			if(set.add(report)) {
				saveReports(context, suffix, set);
			}
		}
	}

	private static void saveReports(Context context, String suffix, Set set)
			throws IOException
	{
		final File file = reportFile(context, suffix);
		final File temp = tempReportFile(context, suffix);
		// Both branches leave no leftover content in the temp file, and the writer below opens it
		// without append.
		if(temp.exists())
			temp.delete(); 
		else 
			temp.createNewFile();

		final Writer writer = openWriter(temp);
		try {
			for(Iterator it = set.iterator(); it.hasNext(); ) {
				final ReportRecord item  = (ReportRecord) it.next();
				writer.write(item.toString());
				writer.write("\n");
			}
		} finally {
			writer.close();
		}

		// The old file is replaced only after the writer has closed, so a failed write leaves the
		// previous file in place.
		if(file.exists()) file.delete();
		temp.renameTo(file);
	}

	private static Writer openWriter(File file)
			throws FileNotFoundException, UnsupportedEncodingException
	{
		return new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
	}

	public static void removeReport(Context context, String suffix, ReportRecord report) throws IOException {
		synchronized(ReportStore.class) {
			Set set = readReports(context, suffix);
			if(set.remove(report)) {
				saveReports(context, suffix, set);
			}
		}
	}

	public static void addReports(Context context, String suffix, ReportRecord[] reports, int maxCount) throws IOException {
		synchronized(ReportStore.class) {
			final Set set = readReports(context, suffix);
			boolean changed = false;
			for(int i = 0; i < reports.length; i++)
				if(set.add(reports[i])) changed = true;

			// When every record was already present, the method returns without trimming or
			// writing, even if the stored set exceeds maxCount.
			if(!changed) return;

			// 上限を超えた分を古い順に削除する
			if(set.size() > maxCount) {
				final Set toRemove = new LinkedHashSet();
				for(Iterator it = set.iterator(); it.hasNext(); ) {
					final ReportRecord item = (ReportRecord) it.next();
					toRemove.add(item);
					// Collects exactly size minus maxCount records from the front. For example, 12
					// records with maxCount 10 collect the first 2, leaving the newest 10. With
					// maxCount 0, all records are collected.
					if(toRemove.size() >= set.size() - maxCount)
						break;
				}
				for(Iterator it = toRemove.iterator(); it.hasNext(); ) {
					ReportRecord item = (ReportRecord) it.next();
					set.remove(item);
				}
			}

			saveReports(context, suffix, set);
		}
	}


	private static Reader openReader(Context context, String suffix) 	throws IOException {
		final File file = reportFile(context, suffix);
		// createNewFile returns true only when no file existed, so a first read creates an empty
		// file and returns null instead of a reader.
		return file.createNewFile() ? null
			: new InputStreamReader(new FileInputStream(file), "UTF-8");
	}

	private static Set readReports(Context context, String suffix) throws IOException {
		Reader reader = openReader(context, suffix);
		LinkedHashSet set  = new LinkedHashSet();
		// A missing file gives an empty set that callers may add to and save.
		if(reader == null) return set;
		final BufferedReader br = new BufferedReader(reader, 4096);
		try {
			// Lines that throw NumberFormatException are skipped. A read error is logged and
			// thrown on, so that no caller saves the records read so far over the whole file.
			for(String line; (line = br.readLine()) != null; )
				try {
					final ReportRecord item = ReportRecord.parse(line);
					set.add(item);
				} catch(NumberFormatException ign) {
					// ignore;
				}
			return set;
		} catch(IOException e) {
			Log.w("BBS1", "FTS#loadAll: ERROR", e);
			throw e;
		} finally {
			br.close();
		}
	}

	private static File tempReportFile(Context context, String suffix) {
		return new File(context.getFilesDir(), reportFileName("reports#.tmp", suffix));
	}

	private static File reportFile(Context context, String suffix) {
		return new File(context.getFilesDir(), reportFileName("reports#.txt", suffix));
	}

	/**
	 * A null suffix gives "reports.txt". A suffix "ab" gives "reports_ab.txt" (or
	 * "reports_ab.tmp").
	 */
	private static String reportFileName(String name, String suffix) {
		final String fileName = (suffix == null) ? name.replace("#", "")
				: name.replace("#", "_"+suffix);
		return fileName;
	}

} // class ReportStore
