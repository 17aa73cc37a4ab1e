/*
 * Keeps a set of TopicRecords in a UTF-8 text file in the app's files directory, one record's
 * toString per line and one file per suffix. Each public method takes the TopicStore.class lock
 * and works on the whole file. load parses the file into a LinkedHashSet, the method changes that
 * copy, and save rewrites every line through a temporary file that is then renamed over the real
 * one. Membership follows TopicRecord.equals, that is key, serviceId and topicId.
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
 * Handles <id>topics#.txt</id>
 */
public class TopicStore {
    private final Context context;
    private final String suffix;

    public TopicStore(final Context context, final String suffix) {
        super();

        this.context = context;
        this.suffix = suffix;
    }

    private static File topicFile(final Context context, final String suffix) {
        final File dir = context.getFilesDir();
        return new File(dir, fillName("topics#.txt", suffix));
    }

    private static Writer openWriter(final File file) throws FileNotFoundException,
            UnsupportedEncodingException {
        final FileOutputStream out = new FileOutputStream(file, false);
        return new OutputStreamWriter(out, "UTF-8");
    }

    private static String fillName(final String modelName, final String suffix) {
        // Suffix "x" turns "topics#.txt" into "topics_x.txt"; a null suffix gives "topics.txt".
        return suffix == null ? modelName.replace("#", "")
                : modelName.replace("#", "_" + suffix);
    }

    /**
     * The real file changes only after the temporary file is fully written and closed, so a
     * failure while writing leaves the previous file in place.
     */
    private static void save(final Context context, final String suffix, final Set set)
            throws IOException {
        final File file = topicFile(context, suffix);
        final File tmpFile = tmpFile(context, suffix);

        // A leftover temporary file is deleted; openWriter then opens it with append off, so
        // writing starts from an empty file.
        if (tmpFile.exists()) {
            tmpFile.delete();
        } else {
            tmpFile.createNewFile();
        }

        final Writer writer = openWriter(tmpFile);
        try {
            for (final Iterator i = set.iterator(); i.hasNext();) {
                final TopicRecord rec = (TopicRecord) i.next();
                // Each record has to fit on one line, since load reads the file line by line.
                writer.write(rec.toString());
                writer.write("\n");
            }
        } finally {
            writer.close();
        }

        if (file.exists()) {
            file.delete();
        }
        tmpFile.renameTo(file);
    }

    private static File tmpFile(final Context context, final String suffix) {
        final File dir = context.getFilesDir();
        return new File(dir, fillName("topics#.tmp", suffix));
    }

    private static Reader openReader(final Context context, final String suffix)
            throws IOException {
        final File file = topicFile(context, suffix);

        // createNewFile returns true only for a missing file and leaves an empty one behind; the
        // null makes load return an empty set.
        if (file.createNewFile()) {
            return null;
        } else {
            final FileInputStream in = new FileInputStream(file);
            return new InputStreamReader(in, "UTF-8");
        }
    }

    private static Set load(final Context context, final String suffix) throws IOException {
        final Reader in = openReader(context, suffix);
        // Keeps file order; a later line equal to an earlier one by key, serviceId and topicId is
        // dropped.
        final Set set = new LinkedHashSet();

        if (in != null) {
            final BufferedReader reader = new BufferedReader(in, 4 * 1024);

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    final TopicRecord rec;
                    try {
                        rec = TopicRecord.parse(line);
                    } catch (NumberFormatException e) {
                        // Lines with non-numeric ids are skipped, so they vanish at the next save.
                        continue;
                    }

                    set.add(rec);
                }
            } catch (IOException e) {
                // A read error mid-file is logged and thrown on, so that no caller saves the records
                // read so far over the whole file.
                Log.w("BBS1", "FTS#loadAll: ERROR", e);
                throw e;
            } finally {
                reader.close();
            }
        }

        return set;
    }

    public Set getAll() throws IOException {
        synchronized (TopicStore.class) {
            return load(context, suffix);
        }
    }

    /**
     * Writes the given set in its own iteration order, with no load and no merge.
     */
    public void replaceAll(final Set set) throws IOException {
        synchronized (TopicStore.class) {
            save(context, suffix, set);
        }
    }

    public void add(final TopicRecord rec) throws IOException {
        synchronized (TopicStore.class) {
            final Set set = load(context, suffix);

            // add returns false when an equal record is already present. The stored record then
            // stays as it was, even if the new one has a different title or count, and nothing is
            // written.
            if (set.add(rec)) {
                save(context, suffix, set);
            }
        }
    }

    public void addAll(final TopicRecord[] records) throws IOException {
        synchronized (TopicStore.class) {
            final Set set = load(context, suffix);

            boolean updated = false;
            // All records are merged first, so the file is written at most once per batch, and not
            // at all when none was new.
            for (final TopicRecord rec : records) {
                if (set.add(rec)) {
                    updated = true;
                }
            }

            if (updated) {
                save(context, suffix, set);
            }
        }
    }

    public void remove(final TopicRecord rec) throws IOException {
        synchronized (TopicStore.class) {
            final Set set = load(context, suffix);

            // Matches on key, serviceId and topicId only, so the given record's other fields need
            // not agree.
            if (set.remove(rec)) {
                save(context, suffix, set);
            }
        }
    }

    public void removeAll(final TopicRecord[] records) throws IOException {
        synchronized (TopicStore.class) {
            final Set set = load(context, suffix);

            boolean updated = false;
            for (final TopicRecord rec : records) {
                // As in addAll, the file is written at most once, and not at all when nothing
                // matched.
                if (set.remove(rec)) {
                    updated = true;
                }
            }

            if (updated) {
                save(context, suffix, set);
            }
        }
    }

    /**
     * Reads under the class lock, like the other public methods, so it never sees the file
     * between a save's delete and rename.
     */
    public boolean contains(final TopicRecord rec) throws IOException {
        synchronized (TopicStore.class) {
            final Set set = load(context, suffix);

            return set.contains(rec);
        }
    }
}
