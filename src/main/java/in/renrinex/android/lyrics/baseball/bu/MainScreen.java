package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import net.dravivan.cloud.sdk.aj;

/**
 * Main screen listing the songs and showing their lyrics
 */
public class MainScreen extends Activity implements aj {
    /**
     * Panel animated in when a song is picked and animated out when it is hidden.
     */
    View lyricsContainer;
    ListView songList;
    
    /** Handler to work with the UI thread */
    private Handler handler;
    
    /** Task run on a background thread from onCreate */
    private final Runnable loadRunnable = new MainRefreshTask(this);

    /** Title of the current song */
    private TextView titleView;
    
    /** Lyrics of the current song */
    private TextView lyricsView;
    
    /** Divider between lyrics and summary of the current song */
    private View summaryDivider;
    
    /** Summary of the current song */
    private TextView summaryView;
    
    /** Link icon to watch the movie */
    private View movieLink;
    
    /** Button to go to the previous song */
    private View prevButton;
    
    /** Button to go to the next song */
    private View nextButton;
    
    /** Scroll view of the lyrics of the current song */
    private ScrollView lyricsScroll;
    
    /** Animation to slide in the lyrics view */
    private Animation enterAnimation;
    
    /** Animation to slide out the lyrics view */
    private Animation exitAnimation;
    
    /** The adapter that handles the update of list items */
    private MainListAdapter adapter = null;
    
    /** Progress dialog shown while the songs load */
    private ProgressDialog loadingDialog = null;
    
    /** Array of songs */
    in.renrinex.android.lyrics.Song[] songs = null;

    /** Enables navigation, the back key handling and the movie link */
    boolean ready = false;
    
    /** Currently selected song (index value) */   
	private int currentIndex = 0;
	private AdBanner presenter;

	/**
     * Load the list of songs
     */
    final void loadSongs() {
    	try {
            // Runs off the UI thread. The result reaches the UI thread through handler, which
            // onCreate creates before starting this thread. The zero-length array lets toArray
            // allocate one of the right size.
            in.renrinex.android.lyrics.Song[] loaded = in.renrinex.android.lyrics.SongLoader.load(this, R.xml.lyrics)
                    .toArray(new in.renrinex.android.lyrics.Song[]{});
            handler.post(new MainListUpdater(this, loaded));
    	} catch (Throwable tr) {
	        Log.e("Cheer.BB.T", "MS#load: ERROR", tr);
    		// On any failure, the loading dialog is dismissed and an error dialog offers only OK,
    		// which is handled by MainExitListener. The dialog is built on the UI thread.
    		handler.post(new Runnable() {
    			public void run() {
    				showLoadError();
    			}
    		});
    	}
    }
    
    /**
     * Show the song of this index
     * @param index Index to show
     */
    private void showSong(int index) {
		// Requires songs to be set and index to be within its bounds. A null summary shows as
		// empty text, and a null or empty summary hides both the divider and the summary. The
		// movie link shows only for a non-empty URL.
		in.renrinex.android.lyrics.Song song = songs[index];
		titleView.setText(song.title);
		lyricsView.setText(song.lyrics);
		summaryView.setText((song.summary == null ? "" : song.summary));
		boolean noSummary = (song.summary == null || song.summary.length() == 0);
		summaryDivider.setVisibility((noSummary ? View.GONE : View.VISIBLE));
		summaryView.setVisibility((noSummary ? View.GONE : View.VISIBLE));
		boolean hasMovie = (song.movieUrl != null && song.movieUrl.length() > 0);
		movieLink.setVisibility((hasMovie ? View.VISIBLE : View.GONE));
		// With 5 songs, index 0 disables prev and index 4 disables next.
		prevButton.setEnabled(index > 0);
		nextButton.setEnabled(index < (songs.length - 1));
    }

    /**
     * Event handler when a song is selected
     */
    final void onSongSelected(AdapterView av, View v, int pos, long id) {
        // Blocks further list taps once a song has been picked.
        songList.setEnabled(false);

		currentIndex = pos;
    	showSong(currentIndex);
 
    	// Each newly shown song starts scrolled to the top, keeping the current horizontal offset.
    	lyricsScroll.scrollTo(lyricsScroll.getScrollX(), 0);
		lyricsContainer.startAnimation(enterAnimation);
    }
    
    /**
     * Initialize and update the list of songs
     */
    final void updateList() {
    	if (loadingDialog != null) {
    		// A failure to dismiss is ignored so that the list still gets filled.
    		try { loadingDialog.dismiss(); } catch (Throwable tr) {}
    	}
    	
    	// A single adapter is created and reused; later calls only replace its items.
    	if (adapter == null) {
    		adapter = new MainListAdapter(this);
    	}
    	adapter.setItems(songs);
    	// The adapter is attached on the first call; later calls refresh the rows in place.
    	if (songList.getAdapter() != adapter) {
    		songList.setAdapter(adapter);
    	} else {
    		adapter.notifyDataSetChanged();
    		songList.invalidateViews();
    	}
    }
    
    /**
     * Navigate to another song by an offset from the current song
     * @param diff Difference from the current active song
     */
	final void navigateBy(int diff) {
	    // Ignored until ready is true, since the bounds check below reads songs.length.
	    if (!ready) return;
	    
        // Clamped to the list bounds. Example: with 3 songs, currentIndex 2 and diff +1 give 3,
        // which is clamped to 2. That equals the current index, so nothing is redrawn.
        int newIndex = currentIndex + diff;
        if (newIndex < 0) newIndex = 0;
        if (newIndex >= songs.length) newIndex = songs.length - 1;
        if (currentIndex == newIndex) return;
        
        if (ready) {
	        currentIndex = newIndex;
	        showSong(currentIndex);
	        lyricsScroll.scrollTo(lyricsScroll.getScrollX(), 0);
        }
	}

    /**
     * Show the load error dialog
     */
    private void showLoadError() {
    	if (loadingDialog != null) {
    		try { loadingDialog.dismiss(); } catch (Throwable tr) {}
    	}
		new AlertDialog.Builder(this)
			.setMessage(R.string.songs_loading_error)
			.setPositiveButton(android.R.string.ok, new MainExitListener(this))
			.show();
    }

    /**
     * Hide the lyrics panel and show again the list
     */
	final void hideLyricsPanel() {
		if (ready) lyricsContainer.startAnimation(exitAnimation);
	}

	/**
	 * Open the movie for the selected song
	 */
	final void openMovie() {
        try {
    	    // Readiness and bounds are checked first; a null or empty URL does nothing.
    	    if (ready && songs != null && currentIndex >= 0 && currentIndex < songs.length) {
       		    String uri = songs[currentIndex].movieUrl;
       		    if (uri == null || uri.length() == 0) return;
    
       	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));	
    	    }
        } catch (Exception ex) {
	        // A failure to start the activity, such as no app handling the URL, is logged rather
	        // than thrown.
	        Log.e("Cheer.BB.T", "MS#openMovie: ERROR", ex);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
        // The handler binds to the UI thread here and must exist before the load thread starts.
        handler = new Handler();
		setContentView(R.layout.main);
		lyricsContainer = findViewById(R.id.lyrics_container);
		titleView = (TextView)findViewById(R.id.title);
		lyricsScroll = (ScrollView)findViewById(R.id.lyrics_scroll);
		lyricsView = (TextView)findViewById(R.id.lyrics);
		summaryDivider = findViewById(R.id.summary_divider);
		summaryView =  (TextView)findViewById(R.id.summary);
		movieLink = findViewById(R.id.movie_link);
		songList = (ListView)findViewById(R.id.list);	
		
		songList.setOnItemClickListener(new MainItemClickListener(this));
		
		View.OnClickListener hideLyrics = new MainActionListener(this);
		titleView.setOnClickListener(hideLyrics);
		findViewById(R.id.back).setOnClickListener(hideLyrics);
		
		prevButton = findViewById(R.id.prev);
		prevButton.setOnClickListener(new MainPreviousListener(this));
		
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(new MainNextListener(this));

		movieLink.setOnClickListener(new MainToggleListener(this));
		
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.child_enter);
		enterAnimation.setAnimationListener(new MainSlideInListener(this));

		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.child_exit);
		exitAnimation.setAnimationListener(new MainSlideOutListener(this));
		
        // Not cancelable, so it stays up until updateList or showLoadError dismisses it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.songs_loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
		
		// Songs load on a separate thread so that onCreate returns without waiting.
		new Thread(loadRunnable).start();

        presenter = new AdBanner(this);
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// While ready, back hides the lyrics panel instead of leaving. Otherwise the default
        	// handling applies.
        	if (ready) {
        		hideLyricsPanel();
        		return true;
        	}
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void a(String title, String description, String text, Bitmap imgBanner, Bitmap imgLandscapeBanner) {
        presenter.update(title, description, text, imgBanner, imgLandscapeBanner);
    }

}
