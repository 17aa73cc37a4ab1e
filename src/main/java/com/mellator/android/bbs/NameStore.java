/*
 * Keeps a list of recent names in a UTF-8 text file in the app's files directory, one name per
 * line and one file per suffix. load reads the file into a LinkedHashSet, which keeps file order
 * and drops repeated lines. addLimited moves a name to the newest end, trims the oldest names
 * beyond the limit, and save rewrites the whole file through a temporary file. Both public methods
 * lock on NameStore.class, so all instances share one lock and one read-modify-write never
 * interleaves with another.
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

public class NameStore {
    private final Context context;
    private final String suffix;

    public NameStore(final Context context, final String suffix) {
        super();

        this.context = context;
        this.suffix = suffix;
    }

    private static File nameFile(final Context context, final String suffix) {
        final File dir = context.getFilesDir();
        return new File(dir, fillName("name#.txt", suffix));
    }

    private static Writer openWriter(final File file) throws FileNotFoundException,
            UnsupportedEncodingException {
        final FileOutputStream out = new FileOutputStream(file, false);
        return new OutputStreamWriter(out, "UTF-8");
    }

    /**
     * A null suffix just removes the marker, and any other suffix replaces it after an underscore:
     * "name#.txt" with suffix "a" becomes "name_a.txt", and with null it becomes "name.txt".
     */
    private static String fillName(final String modelName, final String suffix) {
        return suffix == null ? modelName.replace("#", "") : modelName.replace("#", "_"
                + suffix);
    }

    /**
     * Writes every name to the temporary file first and touches the real file only after the
     * writer has closed, so a failure while writing leaves the previous list in place.
     */
    private static void save(final Context context, final String suffix, final Set set)
            throws IOException {
        final File file = nameFile(context, suffix);
        final File tmpFile = tmpFile(context, suffix);

        // A leftover temporary file is deleted; either way openWriter opens it with append off, so
        // writing starts from an empty file.
        if (tmpFile.exists()) {
            tmpFile.delete();
        } else {
            tmpFile.createNewFile();
        }

        final Writer writer = openWriter(tmpFile);
        try {
            for (final Iterator i = set.iterator(); i.hasNext();) {
                final String name = (String) i.next();
                writer.write(name);
                // load's readLine splits on this terminator, so a name that itself holds a line
                // break comes back as two names.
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
        return new File(dir, fillName("name#.tmp", suffix));
    }

    private static Reader openReader(final Context context, final String suffix)
            throws IOException {
        final File file = nameFile(context, suffix);

        // createNewFile returns true only when the file did not exist, and it leaves an empty file
        // behind; the null tells load there is nothing to read, so a first call yields an empty
        // set.
        if (file.createNewFile()) {
            return null;
        } else {
            final FileInputStream in = new FileInputStream(file);
            return new InputStreamReader(in, "UTF-8");
        }
    }

    private static Set load(final Context context, final String suffix) throws IOException {
        final Reader in = openReader(context, suffix);
        // Insertion order is file order, oldest name first, which addLimited relies on when it
        // trims.
        final Set set = new LinkedHashSet();

        if (in != null) {
            final BufferedReader reader = new BufferedReader(in, 4 * 1024);

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        set.add(line);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                }
            } catch (IOException e) {
                // Thrown on, so that addLimited does not save the names read so far over the file.
                Log.w("BBS1", "FTS#loadAll: ERROR", e);
                throw e;
            } finally {
                reader.close();
            }
        }

        return set;
    }

    public Set getAll() throws IOException {
        synchronized (NameStore.class) {
            return load(context, suffix);
        }
    }

    public void addLimited(final String name, final int limit) throws IOException {
        synchronized (NameStore.class) {
            final Set set = load(context, suffix);
            // Removing before adding moves an existing name to the end; add alone would leave it
            // at its old position.
            set.remove(name);
            set.add(name);
            if (set.size() > limit) {
                // drop the oldest entries so that only the latest ones remain
                final Set mark = new LinkedHashSet();
                int i = 0;
                for (final Iterator j = set.iterator(); j.hasNext();) {
                    final String n = (String) j.next();
                    mark.add(n);
                    // Stops once size minus limit names are marked. Example: with five names and
                    // limit 3, i reaches 2 on the second name, so the two oldest are removed and
                    // three remain.
                    if (++i >= set.size() - limit) {
                        break;
                    }
                }
                for (final Iterator j = mark.iterator(); j.hasNext();) {
                    final String n = (String) j.next();
                    set.remove(n);
                }
            }
            save(context, suffix, set);
        }
    }
}
