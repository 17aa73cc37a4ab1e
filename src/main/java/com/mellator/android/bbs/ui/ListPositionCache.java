/*
 * Saves and restores the scroll position of list screens in a small text file under the app's
 * files directory, one file per key and one line per item key. Reads go through readPositions and
 * writes through writeMap, and loadPositions and storePosition both lock on the class, so within
 * this process a load never sees a store half done. storePosition reads the whole file, moves the
 * new entry to the end, trims the oldest entries down to the limit and rewrites the file through a
 * temporary copy.
 */
package com.mellator.android.bbs.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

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
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An accessor for cached last-position information for comment list.
 *
 */
public class ListPositionCache {
    /**
     * Returns null when the list is null or reading it throws, which makes savePosition store
     * nothing. topOffset is the top of the first visible child, so a row scrolled 8 pixels past
     * the top gives -8; with no children it is 0.
     */
    private static ListPosition capturePosition(int itemKey, ListView list) {
        ListPosition result = null;
        
        if (list != null) {
            try {
                int firstVisible = list.getFirstVisiblePosition();
                
                View itemView = list.getChildAt(0);
                int topOffset = itemView != null ? itemView.getTop() : 0;
                
                result = new ListPosition(itemKey, firstVisible, topOffset);
            } catch (Exception error) {
                // prevent crash
            }
        }
        
        return result;
    }
    
    /**
     * Loads the whole file on each call and finds the entry by item key alone, through
     * PositionKey's equals and hashCode.
     */
    public static ListPosition getPosition(Context context, String key, PositionKey posKey) throws IOException {
        
        return (ListPosition) loadPositions(context, key).get(posKey);
    }
    
    private static Writer openWriter(File file) throws FileNotFoundException, UnsupportedEncodingException {
        
        return new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
    }
    
    /**
     * The "#" in the template becomes "_" plus the key, or nothing for a null key: key "abc" gives
     * comment_list_pos_abc.txt, null gives comment_list_pos.txt.
     */
    private static String buildFileName(String template, String key) {
        
        
        String result = key == null ? template.replace("#", ""): template.replace("#", "_" + key);
        
        return result;
    }
    
    public static Map loadPositions(Context context, String key) throws IOException {
        synchronized (ListPositionCache.class) {
            return readPositions(context, key);
        }
    }
    
    /**
     * Does nothing when no position was saved for this item key; otherwise scrolls so the saved
     * row sits at its saved offset from the top of the list.
     */
    public static void restorePosition(Context context, String key, int itemKey, ListView list) throws IOException {
        ListPosition pos = getPosition(context, key, new PositionKey(itemKey));
        
        if (pos != null) {
            list.setSelectionFromTop(pos.firstVisible, pos.topOffset);
        }
    }
    
    /**
     * limit is the most entries kept in this key's file after the store.
     */
    public static void savePosition(Context context, String key, int itemKey, 
            ListView list, int limit) throws IOException {
        
        ListPosition pos = capturePosition(itemKey, list);
        
        if (pos != null) {
            storePosition(context, key, pos, limit);
        }
    }
    
    public static void storePosition(Context context, String key, 
            ListPosition pos, int limit) throws IOException {
        synchronized (ListPositionCache.class) {
            PositionKey posKey = new PositionKey(pos);
            
            // Reading and writing under one lock keeps two concurrent stores from each dropping
            // the other's entry.
            Map map = readPositions(context, key);
            
            // put to the map.
            map.remove(posKey);
            map.put(posKey, pos);
            
            // limit size
            if (map.size() > limit) {
                
                // Entries are gathered first and removed afterwards, because removing from the map
                // while iterating its entry set throws ConcurrentModificationException.
                Map toRemove = new LinkedHashMap();
                
                int i = 0;
                for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    toRemove.put(entry.getKey(), entry.getValue());
                    // Takes the first size-minus-limit entries, the oldest saved: with limit 3 and
                    // 5 entries, i reaches 2 on the second entry and stops, so two go and three
                    // remain.
                    if (++i >= map.size() - limit) {
                        break;
                    }
                }
                
                for (Iterator it = toRemove.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    map.remove(entry.getKey());
                }
            }
            
            writeMap(context, key, map);            
        }
    }
    
    /**
     * Writes every entry to the .tmp file first and only then replaces the .txt file, so the old
     * file is untouched until the new content is fully written and closed.
     */
    private static void writeMap(Context context, String key, Map map) throws IOException {
        File dest  = getPositionFile(context, key);
        File temp  = getTempFile(context, key);
          
        if (temp.exists()) {
            temp.delete();
        } else {
            temp.createNewFile();
        }
        
        final Writer writer = openWriter(temp);
        
        try {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                
                ListPosition pos = (ListPosition)entry.getValue();
                
                // Each line is firstVisible, topOffset and itemKey joined by tabs, the layout
                // ListPosition.parse reads back.
                writer.write(pos.toString());
                writer.write("\n");
            }
        } finally {
            writer.close();
        }
        
        if (dest.exists()) {
            dest.delete();
        }
        temp.renameTo(dest);
    }
    
    private static File getPositionFile(Context context, String key) {
        File dest  = context.getFilesDir(); 
        
        return new File(dest, buildFileName("comment_list_pos#.txt", key));
    }
    
    private static File getTempFile(Context context, String key) {
        File dest  = context.getFilesDir(); 
        
        return new File(dest, buildFileName("comment_list_pos#.tmp", key));
    }
    
    /**
     * createNewFile returns true only when the file did not exist and was just made, so the first
     * read for a key leaves an empty file and returns null, which readPositions turns into an
     * empty map.
     */
    private static Reader openReader(Context context, String key) throws IOException {
        File pathToFile = getPositionFile(context, key);

        if (pathToFile.createNewFile()) {
            return null;
        } else {
            return new InputStreamReader(
                    new FileInputStream(pathToFile), "UTF-8");
        }
    }
    
    /**
     * Keeps file order in a LinkedHashMap, the order storePosition evicts from. Two lines with the
     * same item key leave one entry, holding the later line's values at the earlier line's place.
     */
    private static Map readPositions(Context context, String key) throws IOException {
        final Reader reader = openReader(context, key);
        final Map result = new LinkedHashMap();
        
        if (reader != null) {
            BufferedReader lr = new BufferedReader(reader, 4096);
            
            try {
                String line;
                
                while((line = lr.readLine()) != null){
                    // A line whose numbers do not parse is skipped, so one bad line does not lose
                    // the rest of the file.
                    try {
                        ListPosition pos = ListPosition.parse(line);

                        result.put(new PositionKey(pos), pos);
                    } catch (NumberFormatException xnf) {
                        // skip malformed lines
                    }
                }
            } finally {
                lr.close();
            } 
        }
        
        return result;
    }
}
