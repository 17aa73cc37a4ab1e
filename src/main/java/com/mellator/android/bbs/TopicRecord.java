/*
 * A topic entry that round-trips as one tab-separated line: toString writes nine columns, and
 * parse accepts six to nine. Identity rests on key, serviceId and topicId alone, so sets such as
 * TopicStore's treat records that differ only in title, date, extra, timestamp or count as the
 * same.
 */
package com.mellator.android.bbs;

public class TopicRecord {

    public TopicRecord() {
    }

    /**
     * Copies every field; the Strings are shared, not copied.
     */
    public TopicRecord(final TopicRecord record) {
        this.key = record.key;
        this.serviceId = record.serviceId;
        this.topicId = record.topicId;
        this.title = record.title;
        this.author = record.author;
        this.date = record.date;
        this.extra = record.extra;
        this.timestamp = record.timestamp;
        this.count = record.count;
    }

    public TopicRecord(final String key, final int serviceId, final int topicId) {
        this.key = key;
        this.serviceId = serviceId;
        this.topicId = topicId;
    }

    public static TopicRecord parse(final String line) {
        final TopicRecord rec = new TopicRecord();

        // The limit of 9 keeps trailing empty columns and leaves any further tabs inside the ninth
        // column. Example: "k\t1\t2\tT\tA\tD" gives six columns, so extra stays null and timestamp
        // and count stay 0.
        final String[] a = line.split("\t", 9);
        if (a.length < 6 || a.length > 9) {
            throw new RuntimeException("Invalid column number. num=" + a.length);
        }

        rec.key = a[0];
        // A non-numeric id throws NumberFormatException, which TopicStore.load catches in order to
        // skip the line.
        rec.serviceId = Integer.valueOf(a[1]);
        rec.topicId = Integer.valueOf(a[2]);
        rec.title = a[3];
        rec.author = a[4];
        rec.date = a[5];

        if (a.length > 6) {
            // A record that toString wrote with no extra comes back with "" here, not null.
            rec.extra = a[6];
        }

        if (a.length > 7) {
            try {
                // A bad timestamp or count becomes 0 rather than rejecting the whole line.
                rec.timestamp = Long.valueOf(a[7]);
            } catch (Exception e) {
                rec.timestamp = 0;
            }
        }

        if (a.length > 8) {
            try {
                rec.count = Integer.valueOf(a[8]);
            } catch (Exception e) {
                rec.count = 0;
            }
        }

        return rec;
    }

    public String key = null;
    public int serviceId = 0;
    public int topicId = 0;
    public String title = null;
    public String author = null;
    public String date = null;
    public String extra = null;
    public long timestamp = 0;
    public int count = 0;

    public boolean equals(final Object o) {
        boolean result = false;

        if (o != null && o instanceof TopicRecord) {
            final TopicRecord another = (TopicRecord) o;
            result = this.serviceId == another.serviceId && this.topicId == another.topicId
                    && this.key.equals(another.key);
        }

        return result;
    }

    /**
     * Hashes the same three fields as equals, joined by tabs; e.g. key k, service 1 and topic 2
     * hash the string "k\t1\t2".
     */
    public int hashCode() {
        final StringBuffer sb = new StringBuffer().append(key).append("\t").append(serviceId)
                .append("\t").append(topicId);

        return sb.toString().hashCode();
    }

    public String toString() {
        // A null extra is written as an empty column; other null strings are written as the text
        // "null" and read back as that text.
        final StringBuffer sb = new StringBuffer().append(key).append("\t").append(serviceId)
                .append("\t").append(topicId).append("\t").append(title).append("\t")
                .append(author).append("\t").append(date).append("\t")
                .append(extra != null ? extra : "").append("\t")/* extra */
                .append(timestamp).append("\t")/* timestamp */
                .append(count);

        return sb.toString();
    }
}
