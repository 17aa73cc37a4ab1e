/*
 * Posts a report about a topic comment and reads the service's XML reply. setParams must come
 * before execute. execute builds the form through FormBuilder from the user id, the topic and
 * comment ids, device build fields and the app's version, posts it to the base URL, and hands the
 * reply reader to parseResponse. A ReportResponse element fills a ReportResult, while Error
 * elements followed by an ErrorResponse end tag become a ServiceException.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mellator.android.download.ReaderHelper;

public class ReportFetcher {
    private final Context context;
    private HttpPost request;
    private boolean done = false;
    private boolean cancelled = false;

    private String url;
    private String userId;
    private int topicId;
    private int commentId;

    public ReportFetcher(final Context context, final String baseUrlArg) {
        this.context = context;
        this.url = baseUrlArg;
    }

    private HttpEntity buildEntity() throws UnsupportedEncodingException {
        final FormBuilder b = new FormBuilder();

        // setUid throws NullPointerException for a null user id, so execute fails before any
        // request is made.
        b.setUid(userId);
        // Ids go out as decimal text, e.g. topic 42 becomes t=42.
        b.put("t", String.valueOf(topicId));
        b.put("c", String.valueOf(commentId));

        b.put("model", Build.MODEL);
        b.put("brand", Build.BRAND);
        b.put("device", Build.DEVICE);
        b.put("prod", Build.PRODUCT);
        b.put("disp", Build.DISPLAY);

        b.put("ovrel", Build.VERSION.RELEASE);
        b.put("ovsdk", String.valueOf(Build.VERSION.SDK_INT));

        // If the app's own package cannot be found, only vname and vcode are left out; the form is
        // still sent.
        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            b.put("vname", pi.versionName);
            b.put("vcode", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
        }

        return b.build();
    }

    public void setParams(final String userId, final int topicId, final int commentId) {
        this.userId = userId;
        this.topicId = topicId;
        this.commentId = commentId;
    }

    /**
     * Each call resets the flags and builds a new HttpPost, so one fetcher can post again after
     * setParams changes the target.
     */
    public ReportResult execute() throws IOException {
        cancelled = false;
        done = false;
        request = new HttpPost(url);
        request.setEntity(buildEntity());
        // A base URL ending in ".zip" selects ReaderHelper's zip reader; any other URL gets the
        // plain reader.
        final Reader reader = url.endsWith(".zip") ? ReaderHelper
                .openZipReader(request) : ReaderHelper.openReader(request);

        return parseResponse(reader);
    }

    private ReportResult parseResponse(final Reader reader) throws IOException {
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

            final List errorList = new ArrayList();
            ServiceError error = null;
            final ReportResult result = new ReportResult();

            // The loop also stops when cancelled is true, and the method then returns whatever the
            // result holds by then.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT
                    && !cancelled; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        final String tag = parser.getName();
                        if ("Error".equals(tag)) {
                            // ErrorParser fills the new entry from this start tag; the entry joins
                            // errorList only at the matching end tag.
                            error = new ServiceError();
                            ErrorParser.parseError(parser, error);
                        } else if ("ReportResponse".equals(tag)) {
                            final String resultAttr = parser.getAttributeValue(null, "result");
                            if (resultAttr != null) {
                                // A non-numeric result throws NumberFormatException, which the
                                // outer catch turns into XmlDecodeException; an absent attribute
                                // leaves -1.
                                result.result = Integer.valueOf(resultAttr);
                            }

                            final String restrictedTo = parser.getAttributeValue(null,
                                    "restrictedTo");
                            if (restrictedTo != null) {
                                try {
                                    // The space between date and time becomes a T, and +0000 is
                                    // appended before DateFormats parses the value. getTime gives
                                    // epoch milliseconds, and a value that does not parse gives 0,
                                    // the same as an absent attribute.
                                    result.restrictedTo = DateFormats.getFormat()
                                            .parse(restrictedTo.replace(" ", "T") + "+0000")
                                            .getTime();
                                } catch (ParseException e) {
                                    result.restrictedTo = 0;
                                }
                            }

                            result.reason = parser.getAttributeValue(null, "reason");
                            // An empty reason is turned into null, so callers test only for null.
                            if (result.reason != null && result.reason.length() == 0) {
                                result.reason = null;
                            }
                        }
                    }
                        break;

                    case XmlPullParser.END_TAG: {
                        if ("Error".equals(parser.getName())) {
                            errorList.add(error);
                            error = null;
                        } else if ("ErrorResponse".equals(parser.getName())) {
                            // The collected errors go into the exception in document order; no
                            // result is returned in this case.
                            throw new ServiceException((ServiceError[]) errorList
                                    .toArray(new ServiceError[0]));
                        }
                    }
                        break;
                }
            }

            return result;
        } catch (NumberFormatException e) {
            throw new XmlDecodeException(e);
        } catch (XmlPullParserException e) {
            throw new XmlDecodeException(e);
        } finally {
            // The reader is closed on every path, and errors from close are dropped so they do not
            // replace the result or an exception already under way.
            try {
                reader.close();
            } catch (Throwable e) {
            }
        }
    }
}
