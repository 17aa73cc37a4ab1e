/*
 * Supplies the board's start activity with its layout, start, exit and status views, an error
 * mapper, the screen that follows it and the resource ids for its intro and failure texts. An
 * AdBanner is added in onCreate, resumed on each onResume and updated from a.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.mellator.android.bbs.ui.BaseInitActivity;
import com.mellator.android.bbs.ui.ErrorMessageMapper;
import com.mellator.android.bbs.ui.InitViews;

import net.dravivan.cloud.sdk.aj;

/**
 * Start screen of the board. The base class makes the user id in the background; Start then
 * opens the topic list, and Exit closes the screen.
 */
public class BbsTopScreen extends BaseInitActivity implements aj {
    /**
     * Only valid after onCreate; onResume and a would fail on null before then.
     */
    private AdBanner presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_top;
    }

    @Override
    protected InitViews getViews() {
        InitViews views = new InitViews();
        views.startButton = findViewById(R.id.start);
        views.exitButton = findViewById(R.id.exit);
        // Only the status view is cast, so it must be a TextView in the layout.
        views.statusText = (TextView)findViewById(R.id.status);
        return views;
    }

    @Override
    protected ErrorMessageMapper getErrorMapper() {
        return new BbsErrorStrings();
    }

    @Override
    protected Class getNextActivityClass() {
        return BbsTopicListScreen.class;
    }

    @Override
    protected int getInitErrorRes() {
        // The getters here return resource ids, so changing a text means editing the strings
        // resource, not this class.
        return R.string.bbs_initialize_error;
    }

    @Override
    protected int getStatusTextRes() {
        return R.string.bbs_top_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AdBanner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void a(String title, String description, String text, Bitmap imgBanner, Bitmap imgLandscapeBanner) {
        // The five ad values are forwarded unchanged.
        presenter.update(title, description, text, imgBanner, imgLandscapeBanner);
    }
}
