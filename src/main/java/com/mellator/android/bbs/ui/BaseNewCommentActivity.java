/*
 * Drives a form for posting a comment to one topic. onCreate reads the topic from the intent,
 * wires the name, body and submit views supplied by a subclass, prefills the name, restores any
 * saved draft and shows a confirmation dialog. submit validates the input, saves the draft, builds
 * the post URL and starts a PostThread. That task's listener re-posts its outcome through handler
 * into onPostSuccess or onPostFailure, which hide the progress dialog and show a message. The
 * draft in shared preferences is cleared only when the server returns code 0, and the back key
 * saves it before finishing.
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.HttpResponseException;

import com.mellator.android.bbs.BbsUrlTemplate;
import com.mellator.android.bbs.PostData;
import com.mellator.android.bbs.PostResult;
import com.mellator.android.bbs.PostThread;
import com.mellator.android.bbs.RequestType;
import com.mellator.android.bbs.ServiceError;
import com.mellator.android.bbs.ServiceException;
import com.mellator.android.bbs.TextFormatter;
import com.mellator.android.bbs.UserIdProvider;

/**
 * コメント投稿画面の処理
 */
public abstract class BaseNewCommentActivity extends Activity {
    /** when this field is true, a confirmation dialog is being shown. */
    protected boolean confirmShowing = false;
    /** the topic we are posting comment to. */
    protected int topicId;
    /** its title. */
    protected String topicTitle;
    /** and if it's a sysop board, true. */
    protected boolean isSysopBoard;

    /** reference to asynchronous task */
    protected PostThread poster;

    /**
     * Created in onCreate on the thread that runs it. CommentPostCallback posts the task's outcome
     * through it, so onPostSuccess and onPostFailure run on that thread, where views and dialogs
     * may be touched.
     */
    protected Handler handler;

    /** UI: Title label */
    protected TextView titleView;
    /** UI: user name */
    protected AutoCompleteTextView nameField;
    /** UI: comment body */
    protected EditText bodyField;
    /** UI: the remaining character counter */
    protected TextView counterView;
    /** UI: progress indicator */
    protected ProgressDialog progressDialog;

    /**
     * Consulted only by getErrorMessage, and only for HttpResponseException failures; every other
     * failure type maps to a fixed string.
     */
    protected abstract ErrorMessageMapper getErrorFormatter();

    /** child classes implement this in order to use their dedicated layout */
    protected abstract int getLayoutId();

    /** child classes must specify them */
    protected abstract NewCommentViews getViews();

    /** kind of user confirmation message, as for these kinds of posts. */
    protected abstract int getConfirmMessageId();
    /**
     * Used by submit as the URL base only when isSysopBoard is false; sysop boards use a fixed
     * resource instead.
     */
    protected abstract int getBoardUrlBase();
    /**
     * Board ID paired with getBoardUrlBase; it is likewise replaced by the sysop resource on sysop
     * boards.
     */
    protected abstract int getBoardId();

    /**
     * action code on success
     *
     * @param poster
     *            the task
     * @param result
     *            the result
     */
    void onPostSuccess(final PostThread poster, final PostResult result) {
        // Once the activity is finishing, no dialog is shown and neither the name nor the draft is
        // touched, so the result is dropped.
        if (isFinishing()) {
            return;
        }

        // This runs for every result code the server returns, not only 0, so the name is
        // remembered even when the post was refused; the draft is cleared only on 0.
        final String name = nameField.getText().toString().trim();
        // The name is stored as the last-used name, which onCreate falls back to when no
        // suggestions exist. It is also stored through UserNameAdapter, whose loadUserNames feeds
        // the name drop-down.
        UserPrefs.setLastUserName(this.getApplicationContext(), name);
        UserNameAdapter.saveUserName(this.getApplicationContext(), name);

        if (result.result == 0) {
            clearDraft();
        }
        // The spinner is removed before the result dialog appears; hideProgress nulls the field,
        // so a later second call does nothing.
        hideProgress();

        // The dialog cannot be cancelled, so the user must press OK. FinishOnSuccessListener then
        // closes the screen only for code 0, leaving the form open for edits after a refusal.
        new AlertDialog.Builder(this).setMessage(getResultMessage(result))
                .setCancelable(false).setPositiveButton(android.R.string.ok, new FinishOnSuccessListener(this, result))
                .show();
    }

    /** @return the message shown for the result status */
    private String getResultMessage(final PostResult result) {
        String ret;

        // Maps the server status to text: 0 is success, 2 is a restriction message built from
        // restrictedUntil and reason, 3 is too short an interval, 4 is a duplicate and 5 is full.
        // Any other value, including 1, gets the general error; for example, status 4 shows
        // bbs_cc_error_duplicate.
        switch (result.result) {
        case 0:
            ret = getString(R.string.bbs_cc_succeeded);
            break;
        case 2:
            // This is the only case whose text depends on fields of the result rather than a fixed
            // string resource.
            ret = TextFormatter.formatNgMessage(this, result.restrictedUntil, result.reason);
            break;
        case 3:
            ret = getString(R.string.bbs_cc_error_short_interval);
            break;
        case 4:
            ret = getString(R.string.bbs_cc_error_duplicate);
            break;
        case 5:
            ret = getString(R.string.bbs_cc_error_full);
            break;
        default:
            ret = getString(R.string.bbs_cc_error_general);
            break;
        }

        return ret;
    }

    /** @return the message shown for the error thrown */
    private String getErrorMessage(Throwable th) {
        String message;
        // Checks run in order and the first match wins. In Apache HttpClient,
        // HttpResponseException is a subclass of IOException, so it must be tested before the
        // IOException branch to reach the subclass's mapper.
        if (th instanceof ServiceException) {
            final ServiceException err = (ServiceException) th;
            Log.i("hcbbs.ui", "NTS: BBS Service Error");
            final ServiceError[] details = err.getErrors();
            // Each detail's code and message goes only to the log; the user sees the same
            // communication-error text whatever the details are.
            if (details != null) {
                for (ServiceError detail : details) {
                    Log.i("hcbbs.ui", "NTS: BBS Service Error: code = "
                            + detail.code + ", msg = " + detail.message);
                }
            }
            message = getString(R.string.bbs_error_com);
        } else if (th instanceof HttpResponseException) {
            message = getErrorFormatter().getErrorMessage(this,th);
        } else if (th instanceof IOException) {
            message = getString(R.string.bbs_error_com);
        } else {
            // Fallback for any throwable that is not one of the three types checked above.
            message = getString(R.string.bbs_cc_error_general);
        }

        return message;
    }

    /** shows an error message */
    private void showMessage(int code) {
        // Plain, cancelable dialog used by validateInput; code is a string resource ID and OK only
        // closes it.
        new AlertDialog.Builder(this).setMessage(code).setPositiveButton(
                android.R.string.ok, null).show();
    }

    /** updates the remaining character counter */
    void updateCounter(Editable text) {
        // Null counts as no text, as passed from onCreate, and shows 500/500; with 120 characters
        // the label reads 380/500.
        int length = (text == null) ? 0 : text.length();
        int remain = 500 - length;
        counterView.setText(remain + "/500");
    }

    /**
     * error action.
     *
     * @param poster
     *            the task
     * @param th
     *            the error thrown
     */
    void onPostFailure(final PostThread poster, final Throwable th) {
        // Same guard as onPostSuccess: all UI is skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        hideProgress();

        // The draft written by submit is left in place and the form keeps its text, so the user
        // can simply submit again.
        new AlertDialog.Builder(this).setMessage(getErrorMessage(th))
                .setCancelable(false).setPositiveButton(android.R.string.ok, null).show();
    }

    private SharedPreferences getDraftPrefs() {
        // This preferences file is separate from the topic screen's, so comment and topic drafts
        // do not overwrite each other. The keys are not per topic, so one draft is shared by every
        // topic using this class.
        return getSharedPreferences("BbsNewCommentScreen", Context.MODE_PRIVATE);
    }

    private void saveDraft(String name, String body) {
        // commit writes synchronously, so the draft is stored before the post starts or the screen
        // finishes.
        getDraftPrefs().edit().putString("TmpName", name).putString("TmpBody", body).commit();
    }

    private void clearDraft() {
        // Called only from onPostSuccess when the result code is 0.
        getDraftPrefs().edit().remove("TmpName").remove("TmpBody").commit();
    }

    private String[] loadDraft() {
        final SharedPreferences prefs = getDraftPrefs();
        // Missing keys read as empty strings, so callers never get null; onCreate treats an empty
        // name as no draft name.
        return new String[] { prefs.getString("TmpName", ""),
                prefs.getString("TmpBody", "") };
    }

    protected void showConfirmDialog() {
        // The flag stops a second confirmation stacking on one still open; DialogOkListener and
        // DialogCancelListener reset it when the user closes the dialog.
        if (!confirmShowing) {
            confirmShowing = true;
            new AlertDialog.Builder(this).setMessage(getConfirmMessageId()).setOnCancelListener(new DialogCancelListener(this,this)).setPositiveButton(android.R.string.ok, new DialogOkListener(this,this)).show();
        }
    }

    /** when form is submitted */
    final void submit() {
        // validateInput has already shown why the input was rejected, so nothing else happens
        // here.
        if (!validateInput()) {
            return;
        }

        // The spinner comes first; the user-ID failure below and both task callbacks each call
        // hideProgress.
        showProgress();

        // The values are trimmed the same way as in validateInput, so the text that passed
        // validation is exactly what is saved and sent.
        final String name = nameField.getText().toString().trim();
        final String body = bodyField.getText().toString().trim();

        // Saved before posting so the text survives a failed post or the process dying
        // mid-request; onPostSuccess removes it only on code 0.
        saveDraft(name, body);

        // Sysop boards take the fixed sysop URL base and board ID resources in place of the
        // subclass's values.
        BbsUrlTemplate template = new BbsUrlTemplate(this, isSysopBoard ? R.string.bbs_sysop_url_base
                : getBoardUrlBase(), isSysopBoard ? R.string.bbs_sysop_url_board_id
                : getBoardId(), RequestType.NEW_COMMENT);
        poster = new PostThread(this.getApplicationContext(), template.toString());
        try {
            PostData params = new PostData();
            params.topicId = topicId;
            // getUserId may throw NoSuchAlgorithmException. In that case nothing is posted, the
            // spinner is removed and the user sees no message.
            params.userId = UserIdProvider.getUserId(this);
            params.userName = name;
            params.body = body;
            poster.setPostData(params);
        } catch (NoSuchAlgorithmException e) {
            Log.e("hcbbs.ui", "CLS#deleteComment: ERROR at UserIDgen", e);
            hideProgress();
            return;
        }

        // CommentPostCallback forwards the task's end or error to this activity through handler.
        poster.setListener(new CommentPostCallback(this));
        poster.start();
    }

    private void showProgress() {
        // A new dialog is created on each call and replaces the field, so hideProgress dismisses
        // the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.bbs_cc_executing));
        // The dialog is not cancelable, so back cannot remove it while the post runs; only
        // hideProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (null != progressDialog) {
            try {
                // Any exception from dismiss is ignored and the field is cleared regardless, so
                // repeated calls, or calls with no dialog, do nothing.
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore exception
            }
            progressDialog = null;
        }
    }

    /** @return true if the form data are fulfilled soft requirements */
    private boolean validateInput() {
        final String name = nameField.getText().toString().trim();
        final String body = bodyField.getText().toString().trim();

        // The name is checked before the body, so if both are empty only the name message appears.
        // Whitespace-only input counts as empty because of trim.
        if (name.length() == 0) {
            showMessage(R.string.bbs_cc_error_empty_name);
        } else if (body.length() == 0) {
            showMessage(R.string.bbs_cc_error_empty_body);
        } else {
            return true;
        }
        return false;
    }

    private void updateTitle() {
        titleView.setText(getString(R.string.bbs_cc_title_format, topicTitle));
    }

    /*
     * UI routine
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before any post starts, because CommentPostCallback posts through it.
        handler = new Handler();

        setContentView(getLayoutId());

        // read topic parameters
        final Intent intent = getIntent();
        if (intent == null) {
            Log.e("hcbbs.ui", "NCS#onCreate: ERROR: Source intent is null");
            return;
        }

        // Missing extras fall back to false, topic 0 and a null title.
        this.isSysopBoard = intent.getBooleanExtra("IsSysopBoard", false);
        this.topicId = intent.getIntExtra("TopicID", 0);
        this.topicTitle = intent.getStringExtra("TopicTitle");

        // show them

        final NewCommentViews views = getViews();

        // The subclass's views are copied into fields so the listener classes reach them through
        // this activity.
        this.titleView = views.subjectView;

        this.nameField = views.nameField;
        this.bodyField = views.bodyField;
        this.counterView = views.counterView;

        updateTitle();

        TextFormatter.allowEmoji(nameField);
        TextFormatter.allowEmoji(bodyField);

        // Names are capped at 20 characters as they are typed.
        this.nameField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        // Any editor action on the name field moves focus to the body field.
        this.nameField.setOnEditorActionListener(new BodyFocusEditorListener(this,this));

        final String[] suggestions = UserNameAdapter.loadUserNames(this.getApplicationContext());
        final UserNameAdapter adapter = new UserNameAdapter(this,
                suggestions);
        nameField.setAdapter(adapter);
        // The name is prefilled from the first stored suggestion, or else from the last-used name.
        // A non-empty draft name set later replaces either; for example, suggestions {A, B} and
        // draft name C leave C in the field.
        if (suggestions.length > 0) {
            nameField.setText(suggestions[0]);
        } else {
        	final String lastUserName = UserPrefs.getLastUserName(this);
        	if (lastUserName != null) {
        		nameField.setText(lastUserName);
        	}
        }
        // The drop-down button opens the full name suggestion list on demand.
        views.nameDropDownButton.setOnClickListener(new NameDropDownClickListener(this,this));
        // body
        this.bodyField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });
        this.bodyField.addTextChangedListener(new BodyCounterWatcher(this,this));
        // The label starts at 500/500 before any text is restored.
        updateCounter((Editable) null);

        // submit button
        views.submitButton.setOnClickListener(new SubmitClickListener(this,this));

        // draft support: character counter shall be updated automatically
        final String[] draft = loadDraft();
        // An empty draft name keeps the prefilled name, while the body is set unconditionally,
        // even to an empty string.
        if (draft[0].length() > 0) {
            nameField.setText(draft[0]);
        }
        bodyField.setText(draft[1]);

        // and initial body text may be provided from caller
        String extra = intent.getStringExtra("InitialBody");
        // A non-empty InitialBody from the caller replaces any restored draft body because it is
        // set last.
        if (extra != null && extra.length() > 0) {
            bodyField.setText(extra);
        }

        // Shown on every creation, so it appears again whenever the activity is created anew.
        showConfirmDialog();
    }

    /** handles back key */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the trimmed name and body as the draft, even blanks that overwrite an earlier
        // draft. It then finishes without setting a result, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final String name = nameField.getText().toString().trim();
            final String body = bodyField.getText().toString().trim();
            saveDraft(name, body);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
