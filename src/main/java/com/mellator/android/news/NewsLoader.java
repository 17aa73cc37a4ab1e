/*
 * Refreshes a cached XML status feed, or checks that the cache is usable in offline mode, then
 * streams the file through an XmlPullParser into a NewsListener. load picks between refreshing
 * through NewsCacheUpdater and requiring a valid existing cache. readCacheFile then opens the
 * file, unwraps the first ZIP entry when the feed URL ends in .zip, and hands a UTF-8 reader to
 * parseStatuses. parseStatuses reports the statusList count and hands over one item at each
 * closing status tag. fetchItems wraps all this with a NewsCollector to return a NewsResult, and
 * cancel can stop parsing from another thread through a volatile flag.
 */
package com.mellator.android.news;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.zip.ZipInputStream;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsLoader {
  
  /**
   * Z parses a numeric zone offset such as +0900; text that fails to parse leaves that item's date
   * at 0. SimpleDateFormat keeps parse state, so one loader should not parse on two threads at
   * once.
   */
  private final SimpleDateFormat dateFormat = 
    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
  private final String url;
  private final String cacheName;
  private final Context context;
  private NewsCacheUpdater updater;
  private boolean offlineMode = false;
  
  /**
   * Written by cancel, possibly on another thread, and read before each event of the parse loop;
   * volatile makes the change visible there.
   */
  private volatile boolean cancelled = false;
  /**
   * Keeps cancel from attempting request.abort more than once.
   */
  private boolean abortRequested = false;
  private HttpGet request = null;

  public NewsLoader( final Context context,
                          final String url, 
                          final String cacheName ) {

    this.context = context;
    this.url = url;
    this.cacheName = cacheName;
  }

  /**
   * Chooses the ZIP path from the feed URL, not from the file name. Only the first entry is read,
   * and a ZIP with no entries is an IOException. Each stream is closed in finally blocks that
   * swallow close errors, so the parse exception is the one that propagates.
   */
  private void readCacheFile( final File file, 
                                     final NewsListener listener ) 
    throws IOException, XmlPullParserException {
    
    final FileInputStream stream = new FileInputStream( file );
    try {
      final Reader reader;
      final ZipInputStream zipStream;
      
      if( url.endsWith( ".zip" ) ) {
        zipStream = new ZipInputStream( stream );
        try {
          if( zipStream.getNextEntry() == null ) {
            throw new IOException( "Empty ZIP" );
          }
        } catch( final Throwable e ) {
          try {
            zipStream.close();
          } catch( final Exception closeError ) {
            // ignore
          }
          throw e;
        }
        reader = new InputStreamReader( zipStream, "UTF-8" );
      } else {
        zipStream = null;
        reader = new InputStreamReader( stream, "UTF-8" );
      }
      try {
        parseStatuses( reader, listener );
      } finally {
        try {
          reader.close();
        } catch( final Exception e ) {
          // ignore
        }
        // closeEntry runs before close, and both ignore errors, because reader.close normally
        // closes the ZIP stream already.
        if( zipStream != null ) {
          try {
            zipStream.closeEntry();
          } catch( final Exception e ) {
            // ignore
          }
          try {
            zipStream.close();
          } catch( final Exception e ) {
            // ignore
          }
        }
      }
    } finally {
      try {
        stream.close();
      } catch( final Exception e ) {
        // ignore
      }
    }
  }
  
  /**
   * Uses only the first count attribute of statusList. A non-numeric value or an exception from
   * the listener is logged without stopping the parse, so in that case the count is simply not
   * reported.
   */
  private void parseItemCount( final XmlPullParser parser, 
                        final NewsListener listener ) {
    
    final int attrCount = parser.getAttributeCount();
    for( int i = 0; i < attrCount; i++ ) {
      if( "count".equals( parser.getAttributeName( i ) ) ) {
        if( listener != null ) {
          try {
            final String attrVal = parser.getAttributeValue( i );
            final int itemCnt = Integer.valueOf( attrVal ).intValue();
            listener.onItemCountLoad( itemCnt );
          } catch( final Throwable e ) {
            Log.w( LogTags.TAG, "TSLL#load: ERROR on Listener#onItemCountLoad", e );
          }
        }
        break;
      }
    }
  }

  /**
   * Only the flag stops parsing: the loop checks it before the next event, and parseStatuses then
   * returns normally with the items already reported.
   */
  public void cancel() {
    cancelled = true;
    if( !abortRequested ) {
      abortRequested = true;
      try {
        request.abort();
      } catch( final Exception e ) {
        // ignore
      }
    }
  }

  /**
   * Offline mode never refreshes, so a missing or invalid cache throws CacheException. Otherwise
   * the cache is refreshed first, and a FAILED or UNKNOWN result throws RuntimeException before
   * any file is read. Any other result goes on to parse the file.
   */
  public void load( final NewsListener listener )
    throws IOException, XmlPullParserException {

    final File cacheFile = new File(context.getCacheDir(), cacheName);
    if (offlineMode) {
      if ( !cacheFile.exists() || !NewsCacheUpdater.isValidCache(context, cacheName) ) {
        throw new CacheException ("Failed to load cache(please update)");
      }
    } else {
      updater = new NewsCacheUpdater( context );
      UpdateResult result = updater.update(url, cacheName);
      if ( result == UpdateResult.FAILED || result == UpdateResult.UNKNOWN) {
        throw new RuntimeException("Failed to update cache");
      }
    }
    readCacheFile( cacheFile, listener );
  }
  
  /**
   * Text is matched against the name of the most recent start tag. Each matched value resets tag
   * to empty so that the whitespace text after its end tag does not overwrite it; for example,
   * after <id>u</id> the newline before the next tag is ignored.
   */
  public void parseStatuses( final Reader reader, final NewsListener listener )
    throws IOException, XmlPullParserException {

    final XmlPullParser xpp = 
      XmlPullParserFactory.newInstance().newPullParser();

    xpp.setInput( reader );
    int eventType = xpp.getEventType();
    String tag = null;
    FeedItemData currentItem = null;
    while( eventType != XmlPullParser.END_DOCUMENT && !cancelled ) {
      switch( eventType ) {
        case XmlPullParser.START_TAG:
          tag = xpp.getName();
          // The statusList start tag carries the count, and a status start tag begins a new item
          // that later text events fill.
          if( "statusList".equals( tag ) ) {
            parseItemCount( xpp, listener );
          } else if( "status".equals( tag ) ) {
            currentItem = new FeedItemData();
          }
          break;
        case XmlPullParser.TEXT:
          final String text = xpp.getText();
          if( "id".equals( tag ) ) {
            currentItem.url = text;
            tag = "";
          } else if( "userId".equals( tag ) ) {
            currentItem.title = text;
            tag = "";
          } else if( "userScreenName".equals( tag ) ) {
            currentItem.summary = text;
            tag = "";
          } else if( "userName".equals( tag ) ) {
            currentItem.author = text;
            tag = "";
          } else if( "date".equals( tag ) ) {
            try {
              // An unparseable date is logged and stored as 0, and the item is still delivered.
              currentItem.date = dateFormat.parse( text ).getTime();
            } catch( final ParseException e ) {
              Log.w( LogTags.TAG, "NLL: DateParseError: " + e.toString(), e );
              currentItem.date = 0;
            }
            tag = "";
          } else if( "text".equals( tag ) ) {
            currentItem.siteTitle = text;
            tag = "";
          } else if( "iconUrl".equals( tag ) ) {
            currentItem.siteUrl = text;
            tag = "";
          } else if( "acId".equals( tag ) ) {
            // Integer.valueOf on non-numeric acId or acCatId text throws NumberFormatException. It
            // is not caught here and ends the parse.
            currentItem.siteId = Integer.valueOf( text );
            tag = "";
          } else if( "acLabel".equals( tag ) ) {
            currentItem.siteLabel = text;
            tag = "";
          } else if( "acCatId".equals( tag ) ) {
            currentItem.categoryId = Integer.valueOf( text );
            tag = "";
          } else if( "acCatLabel".equals( tag ) ) {
            currentItem.categoryLabel = text;
            tag = "";
          }
          break;
        case XmlPullParser.END_TAG:
          // Each status end tag hands the filled item to the listener. Listener errors are logged,
          // so one failing callback does not stop later items.
          if( "status".equals( xpp.getName() ) ) {
            if( listener != null ) {
              try {
                listener.onItemLoad( currentItem );
              } catch( final Throwable e ) {
                Log.w( LogTags.TAG, "TSLL#load: ERROR on Listener#onItemLoad", e );
              }
            }
            currentItem = null;
          }
          break;
      }
      eventType = xpp.next();
    }
  }
  
  public void setOfflineMode (boolean mode) {
    offlineMode = mode;
  }
  
  /**
   * Runs load with a NewsCollector. When the collector reports isCountLoaded, the result is marked
   * upToDate and carries no items; otherwise it carries the collected items as an array.
   */
  public NewsResult fetchItems() 
    throws IOException, XmlPullParserException {
    
    final NewsCollector listener = new NewsCollector();
    load( listener );
    final NewsResult result = new NewsResult();
    if( listener.isCountLoaded() ) {
      result.upToDate = true;
    } else {
      result.items = listener.getItems();
    }
    return result;
  }
}
