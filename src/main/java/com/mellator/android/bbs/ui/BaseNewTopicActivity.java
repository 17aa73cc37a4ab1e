/*
 * Drives a form for starting a new topic with a name, subject and body. onCreate wires the views
 * supplied by a subclass, prefills the name, restores the three-field draft and shows a
 * confirmation dialog. submit checks minimum lengths, saves the draft, builds the new-topic URL
 * from the subclass's forum values and starts a NewThreadTask whose listener returns outcomes
 * through handler. onPostSuccess and onPostFailure hide the progress dialog and show a message.
 * The draft is cleared only when isSuccessCode accepts the status, and the back key saves it
 * before finishing.
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.mellator.android.bbs.NewThreadParams;
import com.mellator.android.bbs.NewThreadResult;
import com.mellator.android.bbs.NewThreadTask;
import com.mellator.android.bbs.RequestType;
import com.mellator.android.bbs.ServiceError;
import com.mellator.android.bbs.ServiceException;
import com.mellator.android.bbs.TextFormatter;
import com.mellator.android.bbs.UserIdProvider;

/**
 * トピック投稿画面の処理
 */
public abstract class BaseNewTopicActivity extends Activity {
    /** when this field is true, a confirmation dialog is being shown. */
    protected boolean confirmShowing = false;
    /**
     * Created in onCreate; TopicPostCallback posts task outcomes through it, so onPostSuccess and
     * onPostFailure run on the thread that created it.
     */
    protected Handler handler;

    /** reference to asynchronous task */
    protected NewThreadTask poster;
    /**
     * These view fields are copied from getViews in onCreate; the topic listener classes reach the
     * views through them.
     */
    protected AutoCompleteTextView nameField;
    protected EditText subjectField;
    protected EditText bodyField;
    protected TextView counterView;
    /**
     * The current progress dialog, or null when none is shown.
     */
    protected ProgressDialog progressDialog;

    /**
     * Its own preferences file, separate from the comment screen's, holding one topic draft shared
     * by every forum.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("BbsNewTopicScreen", Context.MODE_PRIVATE);
    }

    private void saveDraft(String subject, String name, String body) {
        // commit writes synchronously, so the draft is stored before the task starts or the screen
        // closes.
        getPrefs().edit().putString("TmpTitle", subject).putString("TmpName",
                name).putString("TmpBody", body).commit();
    }

    private void clearDraft() {
        getPrefs().edit().remove("TmpTitle").remove("TmpName").remove(
                "TmpBody").commit();
    }

    private String[] loadDraft() {
        final SharedPreferences prefs = getPrefs();
        // The order is subject, name, body, matching how onCreate indexes the array; absent keys
        // read as empty strings.
        return new String[] { prefs.getString("TmpTitle", ""),
                prefs.getString("TmpName", ""),
                prefs.getString("TmpBody", "") };
    }

    /** @return true if the code indicates succeeded */
    protected static boolean isSuccessCode(int code) {
        // Only status 0 counts as success; any other code keeps the draft.
        return code == 0;
    }


    /**
     * Used only for HttpResponseException failures in getErrorMessage.
     */
    protected abstract ErrorMessageMapper getErrorFormatter();

    /** child classes implement this in order to use their dedicated layout */
    protected abstract int getLayoutId();

    /**
     * Must supply the name, subject, body, counter, drop-down and submit views that onCreate wires
     * up.
     */
    protected abstract LoginFormViews getViews();

    /** kind of user confirmation message, as for these kinds of posts. */
    protected abstract int getConfirmMessageId();
    /**
     * Together with getForumId, this fills the new-topic URL in submit; unlike the comment screen,
     * there is no sysop alternative.
     */
    protected abstract int getForumUrlBase();
    protected abstract int getForumId();


    /**
     * Protected, so a subclass can override the text shown for a status.
     */
    protected String getEndMessage(final NewThreadResult result) {
        Log.d("hcbbs.ui", "NTS#getEndMessage: status = " + result.result);

        String ret;

        // 0 is success, 2 is restriction text from restrictedTo and reason, 3 is too short an
        // interval, 4 is a duplicate and 5 is the topic count limit. Anything else, including 1,
        // gets the general topic error; for instance, status 5 shows bbs_ct_error_count_limit.
        switch (result.result) {
        case 0:
            ret = getString(R.string.bbs_ct_succeeded);
            break;
        case 2:
            ret = TextFormatter.formatNgMessage(this, result.restrictedTo, result.reason);
            break;
        case 3:
            ret = getString(R.string.bbs_ct_error_short_interval);
            break;
        case 4:
            ret = getString(R.string.bbs_ct_error_duplicate);
            break;
        case 5:
            ret = getString(R.string.bbs_ct_error_count_limit);
            break;
        default:
            ret = getString(R.string.bbs_ct_error_general);
            break;
        }

        return ret;

    }

    /**
     * @param th
     *            the error thrown
     * @return the message shown for the error
     */
    protected String getErrorMessage(Throwable th) {
        String message;
        // The first match wins. In Apache HttpClient, HttpResponseException is a subclass of
        // IOException, so testing it first is what routes HTTP status failures to the subclass's
        // mapper.
        if (th instanceof ServiceException) {
            final ServiceException err = (ServiceException) th;
            Log.i("hcbbs.ui", "NTS: BBS Service Error");
            final ServiceError[] details = err.getErrors();
            // The details are only logged; for any service exception the user sees the
            // communication-error text.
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
            // Fallback for any throwable outside the three checked types.
            message = getString(R.string.bbs_ct_error_general);
        }

        return message;
    }

    /**
     * shows an error message
     *
     * @param code
     *            string ID
     */
    protected void showMessage(int code) {
        // Cancelable dialog for validation messages; OK only closes it.
        new AlertDialog.Builder(this).setMessage(code).setPositiveButton(
                android.R.string.ok, null).show();
    }

    /** updates the remaining character counter */
    protected void updateCounter(Editable text) {
        // For example, 37 characters show 463/500, and null shows 500/500, as at startup.
        final int length = (text == null) ? 0 : text.length();
        int remain = 500 - length;
        counterView.setText(remain + "/500");
    }

    /**
     * action code on success
     *
     * @param create
     *            the task
     * @param result
     *            the result
     */
    protected void onPostSuccess(final NewThreadTask create,final NewThreadResult result) {
        // Name saving, draft clearing and all dialogs are skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Runs for every result code, so the name is remembered even when the server refused the
        // topic; the draft is cleared only when the topic was posted.
        final String name = nameField.getText().toString().trim();
        // Stored as the last-used name and also through UserNameAdapter, whose loadUserNames
        // supplies onCreate's suggestions.
        UserPrefs.setLastUserName(this, name);
        UserNameAdapter.saveUserName(this.getApplicationContext(), name);

        if (isSuccessCode(result.result)) {
            clearDraft();
        }
        // The spinner is removed before the result dialog is shown.
        hideProgress();

        // The dialog cannot be cancelled; ExitOnConfirmListener receives the result to act on when
        // OK is pressed.
        new AlertDialog.Builder(this).setMessage(getEndMessage(result))
                .setCancelable(false).setPositiveButton(android.R.string.ok, new ExitOnConfirmListener(this,result))
                .show();
    }

    /**
     * error action.
     *
     * @param th
     *            the error thrown
     */
    protected void onPostFailure(final NewThreadTask create,final Throwable th) {
        // Same finishing guard as onPostSuccess.
        if (isFinishing()) {
            return;
        }

        hideProgress();

        // The draft and the form text are kept, so the user can resubmit.
        new AlertDialog.Builder(this).setMessage(
                getErrorMessage(th)).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    protected void showConfirmDialog() {
        // Prevents a second confirmation stacking on one still open; TopicDialogOkListener and
        // TopicDialogCancelListener clear the flag.
        if (!confirmShowing) {
            confirmShowing = true;
            new AlertDialog.Builder(this).setMessage(getConfirmMessageId()).setOnCancelListener(new TopicDialogCancelListener(this,this)).setPositiveButton(android.R.string.ok, new TopicDialogOkListener(this,this)).show();
        }
    }

    protected void submit() {
        // validateInput has already shown why the input was rejected.
        if (!validateInput()) {
            return;
        }

        // The spinner comes first; the user-ID failure below and both task callbacks call
        // hideProgress.
        showProgress();

        final String name = nameField.getText().toString().trim();
        final String subject = subjectField.getText().toString().trim();
        final String body = bodyField.getText().toString().trim();

        // Saved before the request so a failure or a killed process leaves the text recoverable;
        // it is cleared only on a success code.
        saveDraft(subject, name, body);

        // The forum URL base and ID always come from the subclass; there is no board switch here.
        BbsUrlTemplate template = new BbsUrlTemplate(this, getForumUrlBase(), getForumId(),RequestType.NEW_TOPIC);
        poster=new NewThreadTask(this.getApplicationContext(),template.toString());
        try {
            NewThreadParams params = new NewThreadParams();
            // A NoSuchAlgorithmException here aborts the post: the spinner is hidden and no
            // message is shown.
            params.userId = UserIdProvider.getUserId(this);
            params.userName = name;
            params.title = subject;
            params.body = body;
            poster.setParams(params);
        } catch (NoSuchAlgorithmException e) {
            Log.e("hcbbs.ui", "NTS#create: ERROR at UserIDgen", e);
            hideProgress();
            return;
        }

        // TopicPostCallback forwards onEnd and onError through handler back to this activity.
        poster.setListener(new TopicPostCallback(this));
        poster.start();
    }

    protected void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.bbs_ct_executing));
        // Not cancelable, so only hideProgress removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideProgress() {

        if (null != progressDialog) {
            try {
                // Exceptions from dismiss are ignored and the field is always cleared, so repeated
                // calls do nothing.
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore exception
            }
            progressDialog = null;
        }
    }

    /** @return true if the form data are fulfilled soft requirements */
    protected boolean validateInput() {

        final String name = nameField.getText().toString().trim();
        final String subject = subjectField.getText().toString().trim();
        final String body = bodyField.getText().toString().trim();

        // Fields are checked in the order name, subject, body after trimming, and only the first
        // failure is reported. A subject needs 3 characters and a body 4; for example, subject
        // "ab" shows the title message even if the body is also too short.
        if (name.length() == 0) {
            showMessage(R.string.bbs_ct_error_empty_name);
        } else if (subject.length() < 3) {
            showMessage(R.string.bbs_ct_error_empty_title);
        } else if (body.length() < 4) {
            showMessage(R.string.bbs_ct_error_empty_body);
        } else {
            return true;
        }
        return false;
    }

    /*
     * UI routine
     */

    /**
     * overridden, sets up the form views and restores the draft
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before submit runs, since TopicPostCallback posts through it.
        handler=new Handler();

        setContentView(getLayoutId());

        // views

        final LoginFormViews views = getViews();

        nameField=views.userNameField;
        subjectField=views.subjectField;
        bodyField=views.bodyField;
        counterView=views.counterText;
        // name

        // allow emoji
        final Bundle extras = nameField.getInputExtras(true);
        // getInputExtras(true) creates the editor extras bundle if it is absent. The allowEmoji
        // flag is put there for the name field only, in addition to the TextFormatter calls below.
        if (null != extras) {
            extras.putBoolean("allowEmoji", true);
        }
        TextFormatter.allowEmoji(nameField);
        TextFormatter.allowEmoji(subjectField);
        TextFormatter.allowEmoji(bodyField);

        // Names are capped at 20 characters as they are typed.
        nameField.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
        });
        // Any editor action on the name field moves focus to the subject field.
        nameField.setOnEditorActionListener(new TopicNameEditorListener(this,this));

        final String[] suggestions = UserNameAdapter.loadUserNames(this
                .getApplicationContext());
        final UserNameAdapter adapter = new UserNameAdapter(this,
                suggestions);
        nameField.setAdapter(adapter);
        // The name is prefilled from the first stored suggestion, or else from the last-used name;
        // a non-empty draft name below replaces either.
        if (suggestions.length > 0) {
            nameField.setText(suggestions[0]);
        } else {
        	final String lastUserName = UserPrefs.getLastUserName(this);
        	if (lastUserName != null) {
        		nameField.setText(lastUserName);
        	}
        }

        // The drop-down button opens the name suggestion list on demand.
        views.nameDropDownButton.setOnClickListener(new TopicNameDropDownClickListener(this,this));
        // subject
        subjectField.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
        });
        // Any editor action on the subject field moves focus to the body field.
        subjectField.setOnEditorActionListener(new TopicSubjectEditorListener(this,this));

        // body
        bodyField.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(500)
        });
        bodyField.addTextChangedListener(new TopicBodyCounterWatcher(this,this));
        // The label starts at 500/500 before the draft text is set.
        updateCounter((Editable) null);

        views.submitButton.setOnClickListener(new TopicSubmitClickListener(this,this));

        // draft support: character counter shall be updated automatically
        final String[] draft = loadDraft();
        // Subject and body are restored unconditionally, possibly as empty strings. The name is
        // restored only when the draft holds one, so a blank draft name keeps the prefilled value.
        subjectField.setText(draft[0]);
        if (draft[1].length() > 0) {
            nameField.setText(draft[1]);
        }
        bodyField.setText(draft[2]);

        // Shown on every creation of the activity.
        showConfirmDialog();

    }

    /** handles back key */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stores all three trimmed fields as the draft, even blanks that overwrite an earlier
        // draft. It then finishes, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final String name = nameField.getText().toString().trim();
            final String subject = subjectField.getText().toString().trim();
            final String body = bodyField.getText().toString().trim();
            saveDraft(subject, name, body);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
