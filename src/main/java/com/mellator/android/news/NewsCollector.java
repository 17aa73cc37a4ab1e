/*
 * Collects the items a parser reports through NewsListener, in arrival order, so that fetchItems
 * can read them through getItems once load has returned.
 */
package com.mellator.android.news;

import java.util.ArrayList;

class NewsCollector implements NewsListener {

  private final ArrayList items = new ArrayList();
  private boolean countLoaded = false;
  private long loadedTime = 0;

  @Override
  public void onItemCountLoad( final int count ) {
    // The count only presizes the list; items still arrive one by one through onItemLoad.
    items.ensureCapacity( count );
  }

  @Override
  public void onItemLoad( final FeedItemData item ) {
    items.add( item );
  }

  public FeedItemData[] getItems() {
    return ( FeedItemData[] )items.toArray( new FeedItemData[ 0 ] );
  }

  public boolean isCountLoaded() {
    return countLoaded; 
  }
}
