/*
 * Holds a FeedItem array that stays null until assigned; only same-package or subclass code can
 * construct it.
 */
package com.mellator.android.news.ui;

import com.mellator.android.news.FeedItem;

public class NewsItemList {

  public FeedItem[] items = null;
  
  protected NewsItemList() {
  }
}
