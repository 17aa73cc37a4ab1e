/*
 * Fetches a list of reports as XML and passes each one to a LoadCallback. load sends an HttpGet
 * through DownloadHelper, with the callback wrapped in a SafeLoadListener tied to this loader.
 * parse walks the XML: it builds a ReportRecord for each R element and delivers it at the closing
 * tag, passes the Reports counts on, and turns Error entries closed by ErrorResponse into a
 * ServiceException. cancel may be called from another thread; it stops the parse loop and aborts
 * the request.
 */
package com.mellator.android.bbs;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mellator.android.download.DownloadHelper;

public class ReportLoader {

    /**
     * Reads only b, t and c, into boardId, topicId and commentId. Other attributes are ignored,
     * and absent ones leave the record's defaults. A non-numeric value becomes an
     * XmlDecodeException whose message names the field.
     */
    public static void parseRecord(final XmlPullParser parser, final ReportRecord record) {
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            final String name = parser.getAttributeName(i);
            final String value = parser.getAttributeValue(i);

            if ("b".equals(name)) {
                try {
                    record.boardId = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    throw new XmlDecodeException("serviceId number decode error", e);
                }
            } else if ("t".equals(name)) {
                try {
                    record.topicId = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    throw new XmlDecodeException("topicId number decode error", e);
                }
            } else if ("c".equals(name)) {
                try {
                    record.commentId = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    throw new XmlDecodeException("commentId number decode error", e);
                }
            }
        }
    }

    /**
     * count goes to onItemCount as a number and myid to onUserHash as text; each is optional. A
     * non-numeric count is only logged, because the conversion sits inside the same catch as the
     * callback.
     */
    public static void parseCounts(final XmlPullParser parser, final LoadCallback callback) {
        String value;

        value = parser.getAttributeValue(null, "count");
        if (value != null) {
            try {
                callback.onItemCount(Integer.valueOf(value));
            } catch (Throwable e) {
                Log.w("BBS1", "RLL#load: ERROR at listener#onItemCountLoad", e);
            }
        }

        value = parser.getAttributeValue(null, "myid");
        if (value != null) {
            try {
                callback.onUserHash(value);
            } catch (Throwable e) {
                Log.w("BBS1", "RLL#load: ERROR at listener#onClientIdLoad", e);
            }
        }
    }

    private String url;
    /**
     * The request and both flags are volatile because cancel runs on a different thread from load
     * and parse; it must see the current request and change what the loop reads.
     */
    private volatile HttpGet request;
    private volatile boolean aborted = false;
    private volatile boolean cancelled = false;

    public ReportLoader(final String url) {
        this.url = url;
    }

    /**
     * cancelled stops parse at its next event, and aborted makes abort run at most once per load.
     * Any exception from abort is swallowed, including the one raised when cancel comes before
     * load has created a request.
     */
    public void cancel() {
        cancelled = true;

        if (!aborted) {
            aborted = true;
            try {
                request.abort();
            } catch (Exception e2) {
            }
        }
    }

    public void load(final LoadCallback callback) throws IOException {
        // Both flags are cleared so the loader can run again after a cancel.
        cancelled = false;
        aborted = false;
        final SafeLoadListener safeCallback = new SafeLoadListener(this, callback);

        request = new HttpGet(url);
        DownloadHelper.download(request, safeCallback);
    }

    public void parse(final Reader reader, final LoadCallback callback) throws IOException {
        // Checked up front because every record, count and end notice goes through the callback.
        if (callback == null) {
            throw new NullPointerException();
        }

        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

            ReportRecord record = null;
            final List errorList = new ArrayList();
            ServiceError error = null;

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT
                    && !cancelled; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        final String tag = parser.getName();
                        if ("R".equals(tag)) {
                            // A new record starts at each R start tag and is filled from its
                            // attributes; it is delivered and dropped at the R end tag.
                            record = new ReportRecord();
                            parseRecord(parser, record);
                        } else if ("Reports".equals(tag)) {
                            parseCounts(parser, callback);
                        } else if ("Error".equals(tag)) {
                            error = new ServiceError();
                            ErrorParser.parseError(parser, error);
                        }
                    }
                        break;

                    case XmlPullParser.END_TAG: {
                        if ("R".equals(parser.getName())) {
                            try {
                                // A callback that throws is logged, and parsing goes on with the
                                // next record.
                                callback.onReport(record);
                            } catch (Throwable e) {
                                Log.w("BBS1", "RLL#load: ERROR at listener#onItemLoad", e);
                            }
                            record = null;
                        } else if ("Error".equals(parser.getName())) {
                            errorList.add(error);
                            error = null;
                        } else if ("ErrorResponse".equals(parser.getName())) {
                            // Errors go into the exception in document order, and onEnd is not
                            // called on this path.
                            throw new ServiceException((ServiceError[]) errorList
                                    .toArray(new ServiceError[0]));
                        }
                    }
                        break;
                }
            }

            try {
                // Also reached when cancel stopped the loop early, so a call to onEnd does not by
                // itself mean the whole list was read.
                callback.onEnd();
            } catch (Throwable e) {
                Log.w("BBS1", "RLL#load: ERROR at listener#onEnd", e);
            }
        } catch (NumberFormatException e) {
            throw new XmlDecodeException(e);
        } catch (XmlPullParserException e) {
            throw new XmlDecodeException(e);
        } finally {
            try {
                // Closed on every path; errors from close are dropped so they do not replace an
                // exception already under way.
                reader.close();
            } catch (Throwable e) {
            }
        }
    }
}
