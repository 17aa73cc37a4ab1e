package com.mellator.android.news.ui;

import android.view.View;
import android.webkit.WebView;

/**
 * View model required from the paged activity implementation.
 * @see {@link PagedNewsActivity#createViews()}
 */
public class PageViews {
    /**
     * Set by createViews; onCreate copies all three into the activity.
     */
    public WebView webView;
    public View prevView;
    public View nextView;
}
