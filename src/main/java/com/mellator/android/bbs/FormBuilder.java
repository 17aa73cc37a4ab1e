/*
 * Collects string form fields and turns them into a UTF-8 URL-encoded HTTP request body. Callers
 * fill it with put, setUid and setName, and call build last. build emits the put fields in HashMap
 * order, then uid, then name only when one was set.
 */
package com.mellator.android.bbs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FormBuilder {
    /**
     * Keys and values must be Strings, since build casts both when it makes the pairs.
     */
    private final Map params = new HashMap();
    private String uid = null;
    private String name = null;

    public FormBuilder() {
    }

    public void setUid(final String uid) {
        // Rejects null at once rather than at build time.
        if (uid == null) {
            throw new NullPointerException();
        }
        this.uid = uid;
    }

    public void put(final String key, final String value) {
        params.put(key, value);
    }

    public void setName(final String name) {
        this.name = name;
    }

    public HttpEntity build() throws UnsupportedEncodingException {
        final List pairs = new ArrayList();

        for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry) i.next();
            pairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }

        // Added on every build after the put fields, so a put under the key "uid" gives the body
        // two uid pairs.
        pairs.add(new BasicNameValuePair("uid", uid));

        if (name != null) {
            pairs.add(new BasicNameValuePair("name", name));
        }

        return new UrlEncodedFormEntity(pairs, "UTF-8");
    }
}
