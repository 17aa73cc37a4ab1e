/*
 * Receives a declared item count and then each completed item from NewsLoader's parser.
 */
package com.mellator.android.news;

public interface NewsListener {

  void onItemCountLoad( int itemCnt );

  void onItemLoad( FeedItemData item );
  
}
