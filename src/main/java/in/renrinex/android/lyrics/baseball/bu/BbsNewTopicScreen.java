/*
 * Supplies the new-topic form's activity with its layout, view lookups, error mapper and the
 * string resource ids it needs, and adds the same ad strip as the comment form. It uses the same
 * URL base and board id resources as the comment form, but its own confirm text. An AdBanner is
 * created in onCreate, resumed in onResume and fed each ad passed to a.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.mellator.android.bbs.ui.BaseNewTopicActivity;
import com.mellator.android.bbs.ui.ErrorMessageMapper;
import com.mellator.android.bbs.ui.LoginFormViews;

import net.dravivan.cloud.sdk.aj;

/**
 * New topic screen of the board. The base class fills the form and posts it; this subclass
 * supplies the layout, the views and the resource ids.
 */
public class BbsNewTopicScreen extends BaseNewTopicActivity implements aj {
    /**
     * Set in onCreate; onResume and a both use it, so they rely on onCreate having run first.
     */
    private AdBanner presenter;

    @Override
    protected ErrorMessageMapper getErrorFormatter() {
        return new BbsErrorStrings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_new_topic;
    }

    @Override
    protected LoginFormViews getViews() {
        // Unlike the comment form, the subject here is an editable EditText. The casts throw if
        // the layout gives these ids other view types, and a missing id leaves its field null.
        LoginFormViews views = new LoginFormViews();
        views.userNameField = (AutoCompleteTextView)findViewById(R.id.name);
        views.nameDropDownButton = findViewById(R.id.name_drop_down);
        views.subjectField = (EditText)findViewById(R.id.subject);
        views.bodyField = (EditText)findViewById(R.id.body);
        views.counterText = (TextView)findViewById(R.id.counter);
        views.submitButton = findViewById(R.id.submit);
        return views;
    }

    @Override
    protected int getConfirmMessageId() {
        // A different confirm string from the comment form's.
        return R.string.bbs_ct_confirm;
    }

    @Override
    protected int getForumUrlBase() {
        return R.string.bbs_url_base;
    }

    @Override
    protected int getForumId() {
        return R.string.bbs_url_board_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate so it follows the base class's own setup.
        presenter = new AdBanner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void a(String title, String description, String text, Bitmap imgBanner, Bitmap imgLandscapeBanner) {
        // Forwards the ad's texts and both bitmaps as received.
        presenter.update(title, description, text, imgBanner, imgLandscapeBanner);
    }
}
