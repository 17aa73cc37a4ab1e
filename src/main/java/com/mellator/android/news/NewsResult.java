/*
 * Holds what NewsLoader.fetchItems produced: the collected items or an up-to-date flag.
 */
package com.mellator.android.news;

public class NewsResult {

  public volatile FeedItemData[] items;
  public boolean upToDate = false;
}
