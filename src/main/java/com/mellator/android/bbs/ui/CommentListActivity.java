/*
 * Abstract Activity that shows one topic and its comments in a list. The list can be filtered by
 * creator, by anchor range, by anchor list or by a text search. From the list the user can report,
 * delete, reply, copy, share and favorite. Subclasses supply the layout, views, adapters, URL
 * resources and error mapper. reloadComments starts a CommentLoaderThread, and onLoadEnd or
 * onLoadError update the screen. listMode plus the creator and anchor fields decide what
 * loadAdapter builds from the shared comments array. Each filtered view pushes a PageSpec onto
 * history, so Back can restore the previous view. Configuration changes carry the loaded data over
 * through RetainedState instead of reloading it.
 */
package com.mellator.android.bbs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;

import com.mellator.android.bbs.BbsItem;
import com.mellator.android.bbs.BbsUrlTemplate;
import com.mellator.android.bbs.CommentLoaderThread;
import com.mellator.android.bbs.TopicLoadThread;
import com.mellator.android.bbs.ReportResult;
import com.mellator.android.bbs.ReportThread;
import com.mellator.android.bbs.RequestType;
import com.mellator.android.bbs.ResultInfo;
import com.mellator.android.bbs.TextFormatter;
import com.mellator.android.bbs.TopicRecord;
import com.mellator.android.bbs.TopicStore;
import com.mellator.android.bbs.UserIdProvider;

public abstract class CommentListActivity extends Activity {
    protected static final Pattern URL_PATTERN = Pattern.compile("https?://[0-9A-Za-z./\\-_~()?&=%+:#]+");
    /**
     * Uses the same character class for market-scheme links. addLinkMenuItems opens these through
     * ExternalUriClickListener rather than UriClickListener.
     */
    protected static final Pattern MARKET_PATTERN = Pattern.compile("market://[0-9A-Za-z./\\-_~()?&=%+:#]+");
    /**
     * Group 1 is the first number and group 2 is the optional "-N" tail including its dash.
     * ">>12-15" yields "12" and "-15"; ">>7" yields "7" and a null group 2.
     */
    protected static final Pattern ANCHOR_PATTERN = Pattern.compile(">>(\\d+)(\\-\\d+)?");
    /**
     * Requires at least one comma after the first number, so ">>3,5,9" matches and ">>3" does not.
     * The leading ">>3" of a list also matches ANCHOR_PATTERN, so such text gets both kinds of
     * menu entry.
     */
    protected static final Pattern ANCHOR_LIST_PATTERN = Pattern.compile(">>[\\d]+,[\\d,]+");

    protected View emptyView;
    protected Button actionButton;
    protected ProgressDialog progressDialog;
    /**
     * Raw Stack of PageSpec snapshots, pushed before each filtered view is shown and popped on
     * Back. It is shared with the retained state so it survives a configuration change.
     */
    protected Stack history;
    /**
     * Range for listMode 2: anchorNumber is the start and anchorSubNumber the optional end, with 0
     * meaning no end. The other search modes reset both to 0.
     */
    protected int anchorNumber;
    protected int anchorSubNumber;
    /**
     * Comment numbers for listMode 3; null in every other mode.
     */
    protected int[] anchorNumbers;
    /**
     * adapter is whatever the list shows now. searchAdapter is the mode 4 adapter, kept so
     * popViewState can read its row count when leaving a search.
     */
    protected BbsListAdapter adapter;
    protected BbsListAdapter searchAdapter;
    protected int topicId;
    protected View listContainer;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected View loadingLayout;
    protected View emptyStateLayout;
    protected TextView countView;
    protected TextView emptyMessage;
    protected View searchStateView;
    protected TextView searchStateText;
    protected boolean sysopBoard;
    protected Handler handler;
    /**
     * Non-null while a load may be running. reloadComments and cancelLoad cancel it and drop the
     * reference.
     */
    protected CommentLoaderThread commentLoader;
    /**
     * Reused across searches until its submit call refuses work, after which submitSearch replaces
     * it.
     */
    protected BoardFilterThread searchTask = null;
    protected List<CommentRow> commentList;
    /**
     * Full loaded comment array. Null means nothing is loaded yet: onCreate then starts a load,
     * and onCreateContextMenu offers no menu.
     */
    protected CommentRow[] comments = null;
    /**
     * Handed to every new loader as its last-modified value.
     */
    protected long lastReadTime = 0L;
    /**
     * Rows shown in search mode 4; loadAdapter wraps them with a pass-through row builder.
     */
    protected CommentRow[] searchResults = null;
    protected Set idSet = null;
    protected BbsItem loadedTopic;
    protected ReportItem topic;

    protected View bottomBar = null;
    protected EditText searchBox = null;
    protected View searchButton = null;

    /**
     * Set by cancelLoad and cleared only when reloadComments starts the next load. While it is
     * set, onLoadError ignores errors.
     */
    protected boolean loadCancelled = false;

    /**
     * 1 while a load runs and 0 once onLoadEnd finishes or retained data is restored. onLoadError
     * only tries its 404 fallback while this is 1.
     */
    protected int loadState = 0;
    /**
     * When true, finishWithResult sets no result, and Back opens the home activity before
     * finishing.
     */
    protected boolean startedByWidget = false;

    /**
     * 0 is the full list, 1 the same creator, 2 an anchor range, 3 an anchor list and 4 a text
     * search. loadAdapter picks its row builder from this value, and Back pops history whenever it
     * is not 0.
     */
    protected int listMode = 0;
    /**
     * Switches every request to its log variant and makes reply and topic editing do nothing.
     */
    protected boolean logMode = false;

    protected String creatorId = null;
    protected String searchWord = null;

    /**
     * Holds the search list's scroll offset and state text. popViewState fills it when leaving
     * mode 4, and showSearchResults scrolls back to it.
     */
    protected final PageSpec scrollState = new PageSpec(this);

    protected abstract int getLayoutResId();

    protected abstract BbsListAdapter createAdapter(RowBuilder rb);

    /**
     * Opens the topic activity with the body prefilled as the anchor plus a newline; anchor 12
     * gives ">>12\n". Request code 1 lets onActivityResult reload when the editor returns result
     * 1. The method does nothing in log mode.
     */
    protected void startReplyActivity(int anchor) {
        if (!logMode) {
            Intent intent = new Intent(this, getTopicActivityClass());
            intent.putExtra("TopicID", topicId);
            intent.putExtra("TopicTitle", topic.title);
            intent.putExtra("IsSysopBoard", sysopBoard);
            intent.putExtra("InitialBody", buildAnchorText(anchor, 0) + "\n");
            startActivityForResult(intent, 1);
        }
    }

    protected void searchByAnchor(int no, int subNo) {
        // Must run before the fields below are overwritten, because it records the current mode,
        // filter and scroll position for Back.
        pushViewState();
        listMode = 2;
        creatorId = null;
        anchorNumber = no;
        anchorSubNumber = subNo;
        anchorNumbers = null;

        // Rebuilds the adapter over the already loaded comments; no network request is made.
        loadAdapter();
        listView.setAdapter(adapter);
        searchStateText.setText(describeAnchor(no, subNo));
        searchStateView.setVisibility(View.VISIBLE);
        // Filtered views hide the bottom bar; only search mode 4 shows it.
        setBottomBarVisible(false);
    }

    protected void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Builds the long-press menu for a topic or comment body. Link entries use id 0 and carry
     * their own click listeners. Ids 1 (show hidden), 2 (report or cancel), 3 (same creator), 6
     * (copy) and 7 (share) are dispatched by onContextItemSelected. A hidden body offers no links
     * and no copy or share.
     */
    protected void addLinkMenuItems(ContextMenu menu, String body, boolean hidden, boolean reported, boolean own) {
        if (!hidden) {
            Matcher m = ANCHOR_PATTERN.matcher(body);
            while (m.find()) {
                try {
                    // Each match has its own try, so one bad anchor does not drop the rest.
                    // ">>12-15" gives the range {12, 15} and a menu title of ">>12-15".
                    final int[] range = parseAnchor(m);
                    menu.add(0, 0, 0, buildAnchorText(range[0], range[1]))
                            .setOnMenuItemClickListener(new IndexRangeClickListener(this, this, range));
                }
                catch (Exception e) {
                }
            }

            Matcher anchorListMatcher = ANCHOR_LIST_PATTERN.matcher(body);
            while (anchorListMatcher.find()) {
                try {
                    final int[] indexes = parseAnchorList(anchorListMatcher);
                    // A list whose parts all fail to parse returns an empty array and adds no
                    // entry.
                    if (indexes.length > 0) {
                        menu.add(0, 0, 0, buildAnchorsText(indexes))
                                .setOnMenuItemClickListener(new IdsClickListener(this, this, indexes));
                    }
                }
                catch (Exception e) {
                }
            }

            Matcher urlMatcher = URL_PATTERN.matcher(body);
            while (urlMatcher.find()) {
                try {
                    // The menu title is the full URL as parsed.
                    final Uri uri = Uri.parse(urlMatcher.group());
                    menu.add(0, 0, 0, uri.toString()).setOnMenuItemClickListener(new UriClickListener(this, this, uri));
                }
                catch (Exception e) {
                }
            }

            Matcher marketMatcher = MARKET_PATTERN.matcher(body);
            while (marketMatcher.find()) {
                try {
                    final Uri uri = Uri.parse(marketMatcher.group());
                    menu.add(0, 0, 0, uri.toString()).setOnMenuItemClickListener(new ExternalUriClickListener(this, this, uri));
                }
                catch (Exception e) {
                }
            }

            // Not offered when the list is already filtered by creator, since that view already
            // shows it.
            if (listMode != 1) {
                menu.add(0, 3, 0, BbsStringIds.bbs_cl_cm_show_same_creator);
            }

            // Own posts cannot be reported. A reported post gets the cancel text under the same id
            // 2, and confirmReport decides which action runs from the row's reported flag.
            if (!own) {
                if (reported) {
                    menu.add(0, 2, 0, BbsStringIds.bbs_cl_cm_cancel_report);
                }
                else {
                    menu.add(0, 2, 0, BbsStringIds.bbs_cl_cm_report);
                }
            }

            if (!hidden) {
                menu.add(0, 6, 0, BbsStringIds.bbs_cl_cm_copy);
                menu.add(0, 7, 0, BbsStringIds.bbs_cl_cm_share);
            }
        }
        else {
            // A hidden body gets only reveal, cancel report when already reported, and same
            // creator; its links are never parsed.
            menu.add(0, 1, 0, BbsStringIds.bbs_cl_cm_show_hidden);
            if (reported) {
                menu.add(0, 2, 0, BbsStringIds.bbs_cl_cm_cancel_report);
            }
            if (listMode != 1) {
                menu.add(0, 3, 0, BbsStringIds.bbs_cl_cm_show_same_creator);
            }
        }
    }

    protected void onListItemClick(AdapterView parent, View v, int position, long id) {
        // Hidden comments ask for confirmation before BoardRemoveListener reveals them; visible
        // comments do nothing on a tap.
        if (adapter.getItem(position) instanceof CommentRow /* not the header */) {
            try {
                CommentRow c = (CommentRow) adapter.getItem(position);
                if (c.hidden) {
                    new AlertDialog.Builder(this)
                            .setMessage(BbsStringIds.bbs_cl_question_show_hidden)
                            .setPositiveButton(android.R.string.yes, new BoardRemoveListener(this, c))
                            .setNegativeButton(android.R.string.no, null)
                            .setCancelable(true).setOnCancelListener(null).show();
                }
            }
            catch (Throwable e) {
                Log.e("hcbbs.ui", "TLS#onListItemClick: ERROR", e);
            }
        }
        // The shown list's last row is the footer, which opens the topic editor.
        else if (position == adapter.getCount() - 1) {
            openTopicEditor();
        }
    }

    /**
     * Copies the topic as text built by TextFormatter, using the plain-text ClipboardManager.
     */
    protected void copyTopic(ReportItem item) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setText(TextFormatter.describeTopic(getApplicationContext(), item));
        Toast.makeText(this, BbsStringIds.bbs_cl_copy_complete, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null row means the topic header, which is what onContextItemSelected passes for the topic.
     * Only the hidden flag is cleared, and the reported flag stays as it was.
     */
    protected void clearReportFlag(CommentRow row) {
        if (row != null) {
            row.hidden = false;
        }
        else {
            topic.hidden = false;
        }
        adapter.notifyDataSetChanged();
    }

    protected void reportComment(CommentRow target, boolean cancel) {
        // The progress dialog is dismissed by the report callbacks, or below if the user id cannot
        // be made.
        showProgress(cancel ? BbsStringIds.bbs_cancelling_report : BbsStringIds.bbs_reporting);

        // Comment number 0 stands for the topic itself, used when the target is null.
        final int commentNo = (target == null ? 0 : target.number);
        final int baseUrlRes = (sysopBoard ? BbsStringIds.bbs_sysop_url_base : getBaseUrlResId());
        final int boardIdRes = (sysopBoard ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdResId());
        // The request type comes from both flags: cancelling in log mode gives CANCEL_REPORT_LOG,
        // and a plain report in normal mode gives REPORT. Sysop boards use the sysop URL base and
        // board id instead of the subclass resources.
        final ReportThread task =
                new ReportThread(getApplicationContext(),
                        new BbsUrlTemplate(this, baseUrlRes, boardIdRes,
                                (cancel ? (logMode ? RequestType.CANCEL_REPORT_LOG : RequestType.CANCEL_REPORT)
                                        : (logMode ? RequestType.REPORT_LOG : RequestType.REPORT))).toString());
        try {
            // User id generation can throw NoSuchAlgorithmException. In that case the dialog is
            // closed and no request is sent.
            task.setParams(UserIdProvider.getUserId(this), topicId, commentNo);
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("hcbbs.ui", "CLS#report: ERROR at UserIDgen", e);
            dismissProgress();
            return;
        }
        // The callback gets the target, the cancel flag and the URL resources, so the result can
        // be applied to the right row and operation.
        task.setListener(new LoadTaskCallback(this, this, baseUrlRes, boardIdRes, commentNo, cancel, target));
        task.start();
    }

    protected void onDeleteComplete(TopicLoadThread sender, ResultInfo result, CommentRow target) {
        // Results arrive after the request finishes, possibly after the activity has begun
        // closing, so nothing is shown then.
        if (!isFinishing()) {
            dismissProgress();

            final String msg;
            // Code 2 is shown with a restriction message built from the result's time and message.
            // Every other code is treated as a completed delete, and only then is the row marked
            // deleted.
            switch (result.code) {
                case 2:
                    msg = TextFormatter.formatNgMessage(this, result.time, result.message);
                    break;
                default:
                    msg = getString(BbsStringIds.bbs_cl_delete_complete);
                    break;
            }

            new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null).show();

            // A null target is the topic, which is never marked deleted here. A restricted result,
            // code 2, leaves the row unchanged.
            if (target != null && result.code != 2) {
                target.deleted = true;
            }
            adapter.notifyDataSetChanged();
            // invalidateViews redraws the rows already on screen with the changed flag.
            listView.invalidateViews();
        }
    }

    protected void onDeleteFailed(TopicLoadThread sender, Throwable error) {
        if (!isFinishing()) {
            dismissProgress();
            new AlertDialog.Builder(this)
                    .setMessage(getErrorMessenger().getErrorMessage(this, error)).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Result codes: 0 is success, 2 shows a restriction message from restrictedTo and reason, 5 is
     * a count error, and any other code gets a generic error. A cancel always reports as
     * cancelled, whatever the result.
     */
    protected void onReportComplete(ReportThread sender, ReportResult result, CommentRow target, boolean cancelOperation) {
        if (!isFinishing()) {
            dismissProgress();

            final String msg;
            if (cancelOperation) {
                msg = getString(BbsStringIds.bbs_report_cancelled);
            }
            else {
                switch (result.result) {
                    case 0:
                        msg = getString(BbsStringIds.bbs_report_complete);
                        break;
                    case 2:
                        msg = TextFormatter.formatNgMessage(this, result.restrictedTo, result.reason);
                        break;
                    case 5:
                        msg = getString(BbsStringIds.bbs_report_error_count);
                        break;
                    default:
                        msg = getString(BbsStringIds.bbs_error_com);
                        break;
                }
            }

            new AlertDialog.Builder(this)
                    .setMessage(msg).setCancelable(false).setPositiveButton(android.R.string.ok, null).show();

            // Only a successful new report leaves the post reported and hidden. A cancel, or a
            // report that got 2, 5 or another code, sets both flags to false.
            final boolean isReported = !cancelOperation && (result.result == 0);
            if (target != null) {
                target.reported = isReported;
                target.hidden = isReported;
            }
            else {
                topic.reported = isReported;
                topic.hidden = isReported;
            }
            adapter.notifyDataSetChanged();
            listView.invalidateViews();
        }
    }

    protected void onReportFailed(ReportThread sender, Throwable error) {
        if (!isFinishing()) {
            dismissProgress();
            new AlertDialog.Builder(this)
                    .setMessage(getErrorMessenger().getErrorMessage(this, error)).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    protected void searchByCreator(String id) {
        // Must run before the fields change, so Back returns to the view shown before the creator
        // filter.
        pushViewState();
        listMode = 1;
        creatorId = id;
        anchorNumber = 0;
        anchorSubNumber = 0;
        anchorNumbers = null;

        loadAdapter();
        listView.setAdapter(adapter);
        searchStateText.setText(describeCreator(id));
        searchStateView.setVisibility(View.VISIBLE);
        setBottomBarVisible(false);
    }

    /**
     * Ignored after the activity starts finishing or after the user cancelled the load.
     */
    protected void onLoadError(Throwable error) {
        if (!isFinishing() && !loadCancelled) {
            try {
                // The fallback applies only to a 404 during an active load. In normal mode, the
                // first 404 sets logMode and reloads from the log URL. A 404 there as well
                // silently removes the topic from favorites and shows the deleted-topic dialog.
                if (loadState == 1 && (error instanceof HttpResponseException)
                        && ((HttpResponseException) error).getStatusCode() == 404) {
                    // a missing topic is retried once from the log before it is reported as deleted
                    if (logMode) {
                        modifyFavorite(false, false);
                        showDeletedTopicDialog();
                    }
                    else {
                        logMode = true;
                        reloadComments();
                    }
                }
                else {
                    // Any other error shows the mapped message with the mapper's retry label and a
                    // cancel button.
                    new AlertDialog.Builder(this).setMessage(getErrorMessenger().getErrorMessage(this, error))
                            .setPositiveButton(getErrorMessenger().getRetryRes(), new QuitClickListener(this))
                            .setNegativeButton(android.R.string.cancel, new DialogClickHandler(this))
                            .setOnCancelListener(new DialogCancelHandler(this)).show();
                }
            }
            catch (Throwable t) {
                Log.w("hcbbs.ui", "TLS#onDlError: ERROR", t);
            }
        }
    }

    protected void setBottomBarVisible(boolean visible) {
        // Layouts without a bottom bar leave this null, and the call then does nothing.
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void modifyFavorite(boolean addToFav, boolean showMessage) {
        try {
            final int baseRes = sysopBoard ? BbsStringIds.bbs_sysop_url_base : getBaseUrlResId();
            final int idRes = sysopBoard ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdResId();
            // The favorite record is keyed by the base URL string, the board id parsed as an int
            // from its string resource, and the topic id. A non-numeric board id throws and ends
            // in the error toast below.
            TopicRecord row = new TopicRecord(getString(baseRes), Integer.valueOf(getString(idRes)),
                    topicId);
            final TopicStore store = new TopicStore(this, "f");

            if (addToFav) {
                store.add(row);
            }
            else {
                store.remove(row);
            }

            // Set only after the store call returned, so the flag does not change when the store
            // throws.
            topic.favorite = addToFav;

            if (showMessage) {
                Toast.makeText(this, addToFav ? BbsStringIds.bbs_cl_add_fav_complete
                        : BbsStringIds.bbs_cl_remove_fav_complete, Toast.LENGTH_SHORT).show();
            }

            if (addToFav) {
                // Only additions update the favorites timestamp; removals leave it as it was.
                UserPrefs.setFavTopicLastUpdated(this, System.currentTimeMillis());
            }
        }
        catch (Exception e) {
            Log.e("hcbbs.ui", "CLS#modifyFavorites: ERROR", e);
            Toast.makeText(this, BbsStringIds.bbs_tl_fav_error, Toast.LENGTH_SHORT).show();
        }
    }


    protected void searchByAnchors(int[] ids) {
        // Records the current view first so Back returns to it.
        pushViewState();
        listMode = 3;
        creatorId = null;
        anchorNumber = 0;
        anchorSubNumber = 0;
        anchorNumbers = ids;

        loadAdapter();
        listView.setAdapter(adapter);
        searchStateText.setText(describeAnchors(ids));
        searchStateView.setVisibility(View.VISIBLE);
        setBottomBarVisible(false);
    }

    /**
     * Parses the two ANCHOR_PATTERN groups separately, and a part that fails stays 0. groupCount
     * is the pattern's group count, 2 here, not whether group 2 matched. So ">>7" hits a null
     * group 2, the exception is swallowed, and the result is {7, 0}. ">>12-15" gives {12, 15}, and
     * a number too large for an int gives 0.
     */
    protected int[] parseAnchor(Matcher m) {
        int no = 0;
        int subNo = 0;

        try {
            no = Integer.valueOf(m.group(1));
        }
        catch (Exception ignore) {
        }

        if (m.groupCount() > 1) {
            try {
                subNo = Integer.valueOf(m.group(2).substring(1));
            }
            catch (Exception ignore) {
            }
        }
        return new int[]{no, subNo};
    }

    protected abstract LayoutHolder createViews();

    /**
     * Puts the ">>N" or ">>N-M" text into the "#anchor#" placeholder of the state string.
     */
    protected String describeAnchor(int anchor, int subNo) {
        return getString(BbsStringIds.bbs_cl_search_state_anchor)
                .replace("#anchor#", buildAnchorText(anchor, subNo));
    }

    protected String describeCreator(String id) {
        // The id "_admin_" gets its own string; any other id is placed into the "#id#"
        // placeholder.
        return ("_admin_".equals(id) ? getString(BbsStringIds.bbs_cl_search_state_created_by_admin) :
                getString(BbsStringIds.bbs_cl_search_state_creator_id).replace("#id#", id));
    }

    /**
     * Reuses the single-anchor state string with the comma list text, such as ">>3,5,9".
     */
    protected String describeAnchors(int[] indices) {
        return getString(BbsStringIds.bbs_cl_search_state_anchor).replace("#anchor#", buildAnchorsText(indices));
    }

    /**
     * The dialog cannot be dismissed by the user; dismissProgress must close it.
     */
    protected void showProgress(int messageId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void shareTopic(ReportItem item) {
        shareText(TextFormatter.describeTopic(getApplicationContext(), item));
    }

    protected void confirmReport(CommentRow target) {
        // A null target means the topic. The question and the action passed to BoardOptionListener
        // follow the current reported flag, so the same menu entry either reports or cancels.
        boolean isReported = (target != null ? target.reported : topic.reported);
        new AlertDialog.Builder(this)
                .setMessage(isReported ? BbsStringIds.bbs_cl_question_cancel_report : BbsStringIds.bbs_cl_question_report)
                .setPositiveButton(android.R.string.yes, new BoardOptionListener(this, target, isReported))
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true).setOnCancelListener(null).show();
    }

    protected void confirmFavorite(boolean addToFav) {
        // The question text follows the direction; ConfirmFlagListener receives the same flag.
        final int idRes = addToFav ? BbsStringIds.bbs_cl_question_add_fav : BbsStringIds.bbs_cl_question_remove_fav;
        new AlertDialog.Builder(this)
                .setMessage(idRes)
                .setPositiveButton(android.R.string.yes, new ConfirmFlagListener(this, addToFav))
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true).setOnCancelListener(null).show();
    }


    /**
     * Removes the ">>" prefix and splits on commas. Empty parts are skipped and unparseable parts
     * dropped. ">>3,,5" gives {3, 5}, and ">>3,5," gives {3, 5} because split drops trailing empty
     * strings. The length check only matters for text shorter than the pattern can match, which
     * then yields an empty array.
     */
    protected int[] parseAnchorList(Matcher m) {
        if (m.group().length() >= 3) {
            final String targetString = m.group().substring(2);
            final String[] parts = targetString.split(",");
            final List prepared = new ArrayList(parts.length);

            int current;
            for (String p : parts) {
                try {
                    if (p.length() != 0) {
                        // Integer.valueOf is unboxed into current and boxed again when added to
                        // the raw list.
                        current = Integer.valueOf(p);
                        prepared.add(current);
                    }
                }
                catch (Exception ignore) {
                }
            }
            // Copies the boxed values into a primitive array in their original order; duplicates
            // are kept.
            int[] result = new int[prepared.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (Integer) prepared.get(i);
            }
            return result;
        }
        return new int[0];
    }

    protected abstract int getShareTitleResId();

    /**
     * A rear of 0 or less omits the range: (12, 0) gives ">>12" and (12, 15) gives ">>12-15".
     */
    protected String buildAnchorText(int anchor, int rear) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(">>");
        buffer.append(anchor);
        if (rear > 0) {
            buffer.append("-");
            buffer.append(rear);
        }

        return buffer.toString();
    }

    /**
     * Joins the numbers with commas and no spaces: {3, 5, 9} gives ">>3,5,9", and an empty array
     * gives just ">>".
     */
    protected String buildAnchorsText(int[] indexes) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(">>");

        boolean isHead = true;
        for (int k : indexes) {
            if (isHead) {
                isHead = false;
            }
            else {
                buffer.append(",");
            }

            buffer.append(k);
        }
        return buffer.toString();
    }

    protected void confirmDelete(CommentRow target) {
        // BoardDeleteListener receives the target; a null target means the topic.
        new AlertDialog.Builder(this)
                .setMessage(BbsStringIds.bbs_cl_question_delete)
                .setPositiveButton(android.R.string.yes, new BoardDeleteListener(this, target))
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true).setOnCancelListener(null).show();
    }

    protected void submitSearch(String word) {
        if (!isFinishing()) {
            final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden even when the word is empty and no search starts.
            manager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

            // Searches always run over the full comments array, not over the list currently shown.
            if (word.length() != 0) {
                if (searchTask == null) {
                    searchTask = new BoardFilterThread(this);
                }
                // While submit returns false, a new filter thread is created and the submission
                // retried.
                while (!searchTask.submit(comments, word)) {
                    searchTask = new BoardFilterThread(this);
                }
            }
        }
    }

    protected abstract int getBaseUrlResId();

    protected void deleteComment(CommentRow target) {
        // The progress dialog is closed by the delete callbacks, or below when no user id can be
        // made.
        showProgress(BbsStringIds.bbs_cl_deleting);

        // 0 targets the topic itself.
        final int commentNo = (target == null ? 0 : target.number);

        final TopicLoadThread task =
                new TopicLoadThread(new BbsUrlTemplate(this, (sysopBoard ? BbsStringIds.bbs_sysop_url_base : getBaseUrlResId()),
                        (sysopBoard ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdResId()),
                        (logMode ? RequestType.DELETE_LOG_COMMENT : RequestType.DELETE_COMMENT)).toString());
        try {
            task.setParams(UserIdProvider.getUserId(this), topicId, commentNo);
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("hcbbs.ui", "CLS#deleteComment: ERROR at UserIDgen", e);
            dismissProgress();
            return;
        }
        // TaskResultCallback keeps the target so the completed delete can mark that row.
        task.setListener(new TaskResultCallback(this, target));
        task.start();
    }

    protected void shareText(String plainText) {
        final String subject = getString(getShareTitleResId());
        // Sends plain text with the subject from the subclass title resource. When no app accepts
        // ACTION_SEND, only a toast is shown.
        final Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        share_intent.putExtra(Intent.EXTRA_TEXT, plainText);
        try {
            startActivity(share_intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, BbsStringIds.bbs_sharing_error, Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract int getBoardIdResId();

    protected void copyComment(CommentRow row) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The topic is passed along so the copied text can place the comment in its topic.
        manager.setText(TextFormatter.describeComment(getApplicationContext(), topic, row));
        Toast.makeText(this, BbsStringIds.bbs_cl_copy_complete, Toast.LENGTH_SHORT).show();
    }

    protected abstract int getTitleResId();

    protected void shareComment(CommentRow row) {
        shareText(TextFormatter.describeComment(getApplicationContext(), topic, row));
    }

    protected abstract Class getHomeActivityClass();

    protected abstract Class getTopicActivityClass();

    protected abstract boolean supportsSearch();

    protected abstract ErrorMessageMapper getErrorMessenger();

    /**
     * Returns result code 1 with the topic id and its reported and favorite flags so the caller
     * can update them. A widget launch sets no result. If topic is null, the exception is logged
     * and finish still runs.
     */
    public void finishWithResult() {
        try {
            if (!startedByWidget) {
                Intent intent = new Intent();
                intent.putExtra("TopicID", topicId);
                intent.putExtra("TopicIsReported", topic.reported);
                intent.putExtra("TopicIsFav", topic.favorite);
                setResult(1, intent);
            }
        }
        catch (Exception e) {
            Log.e("hcbbs.ui", "CLS#finish: ERROR", e);
        }
        finish();
    }

    /**
     * Every mode builds a fresh adapter with a different row builder over the same data. Modes 1
     * to 3 filter comments by creator, range or number set. Mode 4 shows searchResults unchanged
     * and also keeps that adapter as searchAdapter. Any other value shows the full list.
     */
    protected void loadAdapter() {
        switch (listMode) {
            case 1:
                adapter = createAdapter(new BoardNameFilter(creatorId));
                adapter.setData(topic, comments);
                adapter.setLogMode(logMode);
                break;
            case 2:
                adapter = createAdapter(new RangeFilter(anchorNumber, anchorSubNumber));
                adapter.setData(topic, comments);
                adapter.setLogMode(logMode);
                break;
            case 3:
                adapter = createAdapter(new IndexSetFilter(anchorNumbers));
                adapter.setData(topic, comments);
                adapter.setLogMode(logMode);
                break;
            case 4:
                searchAdapter = createAdapter(new PassThroughFilter());
                searchAdapter.setData(topic, searchResults);
                searchAdapter.setLogMode(logMode);
                adapter = searchAdapter;
                break;
            default:
                adapter = createAdapter(new SimpleRowBuilder());
                adapter.setData(topic, comments);
                adapter.setLogMode(logMode);
                break;
        }
    }

    protected void showSearchResults() {
        // Repeated searches replace the search view in place instead of stacking history entries.
        if (listMode != 4) {
            pushViewState();
        }
        listMode = 4;
        creatorId = null;
        anchorNumber = 0;
        anchorSubNumber = 0;
        anchorNumbers = null;

        loadAdapter();
        listView.setAdapter(adapter);
        // Returns to where the search list was left, as saved in scrollState by popViewState;
        // otherwise scrollState's current offset is used.
        listView.setSelectionFromTop(scrollState.firstPosition, scrollState.firstTop);
        searchStateText.setText(describeSearch());
        searchStateView.setVisibility(View.VISIBLE);

        // The empty text tells a blank search word apart from a word with no matches.
        if (searchResults != null && searchResults.length != 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
        }
        else {
            emptyMessage.setText(searchWord != null && searchWord.length() != 0
                    ? BbsStringIds.bbs_cl_search_result_is_empty : BbsStringIds.bbs_cl_search_word_is_empty);
            listContainer.setVisibility(View.INVISIBLE);
            emptyMessage.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
        }
        setupSearchBox();
        setBottomBarVisible(true);
    }

    /**
     * A null or empty word shows the empty-word text instead of the "#word#" template.
     */
    protected String describeSearch() {
        return (searchWord != null && searchWord.length() != 0)
                ? getString(BbsStringIds.bbs_cl_search_state_search).replace("#word#", searchWord)
                : getString(BbsStringIds.bbs_cl_search_word_is_empty);
    }

    /**
     * Captures the view before a mode change. The scroll position is read only when the list has
     * rows; otherwise it keeps the values the new PageSpec starts with. The top of child 0 is the
     * pixel offset of the first visible row.
     */
    protected void pushViewState() {
        PageSpec spec = new PageSpec(this);
        spec.mode = listMode;
        spec.creatorId = creatorId;
        spec.anchorNumber = anchorNumber;
        spec.anchorSubNumber = anchorSubNumber;
        spec.anchorNumbers = anchorNumbers;
        spec.stateText = searchStateText.getText().toString();
        if (adapter != null && adapter.getCount() > 0) {
            spec.firstPosition = listView.getFirstVisiblePosition();
            spec.firstTop = listView.getChildAt(0).getTop();
        }
        history.push(spec);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 1 is the reply and topic editor. Only result 1 from it reloads the
            // comments; other results are ignored.
            if (requestCode == 1) {
                if (resultCode == 1) {
                    reloadComments();
                }
            }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception e) {
            Log.e("hcbbs.ui", "CLS#onActivityResult: ERROR", e);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        try {
            // The clicked row is found again from the menu's position. Link entries with id 0
            // reach the default branches, since their own listeners act on them.
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            Object listItem = adapter.getItem(position);
            if (listItem == null) {
                handled = super.onContextItemSelected(item);
            }
            else if (listItem instanceof ReportItem) {
                // The topic header uses null targets for reveal and report, and has no delete or
                // reply.
                ReportItem topicItem = (ReportItem) listItem;
                switch (item.getItemId()) {
                    case 1:
                        clearReportFlag((CommentRow) null);
                        handled = true;
                        break;
                    case 2:
                        confirmReport((CommentRow) null);
                        handled = true;
                        break;
                    case 3:
                        searchByCreator(topicItem.authorId);
                        handled = true;
                        break;
                    case 6:
                        copyTopic(topicItem);
                        handled = true;
                        break;
                    case 7:
                        shareTopic(topicItem);
                        handled = true;
                        break;
                    default:
                        handled = super.onContextItemSelected(item);
                        break;
                }
            }
            else if (listItem instanceof CommentRow) {
                CommentRow row = (CommentRow) listItem;
                switch (item.getItemId()) {
                    case 1:
                        clearReportFlag(row);
                        handled = true;
                        break;
                    case 2:
                        confirmReport(row);
                        handled = true;
                        break;
                    case 3:
                        searchByCreator(row.authorId);
                        handled = true;
                        break;
                    // Delete (4) and reply (5) exist only for comments, matching the entries added
                    // in onCreateContextMenu.
                    case 4:
                        confirmDelete(row);
                        handled = true;
                        break;
                    case 5:
                        startReplyActivity(row.number);
                        handled = true;
                        break;
                    case 6:
                        copyComment(row);
                        handled = true;
                        break;
                    case 7:
                        shareComment(row);
                        handled = true;
                        break;
                    default:
                        handled = super.onContextItemSelected(item);
                        break;
                }
            }
            else {
                handled = super.onContextItemSelected(item);
            }
        }
        catch (Exception e) {
            Log.w("hcbbs.ui", "CLS#onContextItemSelected: ERROR", e);
            // A failure still counts as handled, so the item is not passed on.
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            handler = new Handler();
            // The layout must be set before createViews, which looks up the subclass's views in
            // it.
            setContentView(getLayoutResId());

            LayoutHolder views = createViews();
            listView = views.listView;
            listContainer = views.listContainer;
            loadingLayout = views.loadingLayout;
            progressBar = views.progressBar;
            actionButton = views.actionButton;
            emptyStateLayout = views.emptyStateLayout;
            emptyMessage = views.emptyMessage;
            emptyView = views.emptyView;
            countView = views.countView;
            searchStateView = views.searchStateView;
            searchStateText = views.searchStateText;

            // Intent extras are read first. Retained state, when present, overrides sysopBoard and
            // topicId.
            Intent intent = getIntent();
            startedByWidget = intent.getBooleanExtra("IsStartedByWidget", false);
            sysopBoard = intent.getBooleanExtra("IsSysopBoard", false);
            topicId = intent.getIntExtra("TopicID", 0);
            String title = intent.getStringExtra("TopicTitle");
            if (title != null) {
                // long titles are cut to 20 characters and end with an ellipsis
                String shortTitle = title.length() > 20 ? title.substring(0, 20) + "\u2026" : title;
                String text = getString(BbsStringIds.bbs_cl_title).replace("#title#", shortTitle);
                views.title.setText(text);
            }

            emptyView.setOnClickListener(new ViewClickHandler(this));
            actionButton.setOnClickListener(new ReloadClickListener(this));
            listView.setOnItemClickListener(new ItemClickListener(this));
            registerForContextMenu(listView);
            views.extraButton.setOnClickListener(new ButtonClickListener(this));

            // After a configuration change this returns the RetainedState from
            // onRetainNonConfigurationInstance, so loaded data and the view mode come back without
            // a new request.
            Object retained = getLastNonConfigurationInstance();
            if (retained != null) {
                RetainedState state = (RetainedState) retained;
                sysopBoard = state.sysopBoard;
                topicId = state.topicId;
                topic = state.topic;
                comments = state.comments;
                searchResults = state.searchResults;
                listMode = state.listMode;
                logMode = state.logMode;
                creatorId = state.creatorId;
                anchorNumber = state.anchorNumber;
                anchorSubNumber = state.anchorSubNumber;
                anchorNumbers = state.anchorNumbers;
                searchWord = state.searchWord;
                history = state.history;

                // With data already present the list is rebuilt in the retained mode and scrolled
                // back. The loading layout is hidden directly instead of faded.
                if (topic != null && comments != null) {
                    loadState = 0;
                    loadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.GONE);
                    updateCountView();
                    loadAdapter();
                    listView.setAdapter(adapter);
                    listView.setSelectionFromTop(state.firstPosition, state.firstTop);
                }
            }
            else {
                history = new Stack();
            }

            // Loads only when nothing was carried over, such as on first launch or when the
            // previous load had not finished.
            if (comments == null) {
                reloadComments();
            }
        }
        catch (Throwable e) {
            Log.e("hcbbs.ui", "CLS#onCreate: ERROR", e);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (view.equals(listView)) {
                int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
                // Nothing is offered before comments are loaded, or for a position past the
                // comment count.
                if (comments != null && position <= comments.length) {
                    Object item = adapter.getItem(position);
                    if (item != null) {
                        if (item instanceof ReportItem) {
                            ReportItem topicItem = (ReportItem) item;
                            addLinkMenuItems(menu, topicItem.body, topicItem.hidden, topicItem.reported, topicItem.own);
                        }
                        else if (item instanceof CommentRow) {
                            CommentRow row = (CommentRow) item;
                            // Deleted comments get no menu. Reply comes first, then the link and
                            // action entries, then delete for the user's own posts.
                            if (!row.deleted) {
                                menu.add(0, 5, 0, BbsStringIds.bbs_cl_cm_response);
                                addLinkMenuItems(menu, row.body, row.hidden, row.reported, row.own);
                                if (row.own) {
                                    menu.add(0, 4, 0, BbsStringIds.bbs_cl_cm_delete);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Log.w("hcbbs.ui", "CLS#onCreateContextMenu: ERROR", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the background search and load when the activity is destroyed. Errors from
            // cancelling are ignored.
            if (searchTask != null) {
                searchTask.cancel();
            }
        }
        catch (Exception e) {
        }
        try {
            if (commentLoader != null) {
                commentLoader.cancel();
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // In a filtered or search view, Back goes back one view and consumes the key.
                if (listMode != 0) {
                    popViewState();
                    return true;
                }
                // A widget launch has no activity below it, so the home activity is opened first.
                if (startedByWidget) {
                    startActivity(new Intent(this, getHomeActivityClass()));
                    finishWithResult();
                }
                else {
                    finishWithResult();
                }
            }
            catch (Exception e) {
                Log.e("hcbbs.ui", "CLS#onKeyDown: ERROR", e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the list position under this topic id; onLoadEnd restores it after the next
            // load.
            ListPositionCache.savePosition(this, null, topicId, listView, 50);
        }
        catch (Exception e) {
            Log.e("hcbbs.ui", "CLS#onPause: ERROR", e);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Copies the same fields that onCreate reads back. The scroll offset is recorded only when
        // data is loaded; if reading it fails, the default is kept.
        RetainedState state = new RetainedState();
        state.sysopBoard = sysopBoard;
        state.topicId = topicId;
        state.topic = topic;
        state.comments = comments;
        state.searchResults = searchResults;
        state.listMode = listMode;
        state.logMode = logMode;
        state.creatorId = creatorId;
        state.anchorNumber = anchorNumber;
        state.anchorSubNumber = anchorSubNumber;
        state.anchorNumbers = anchorNumbers;
        state.searchWord = searchWord;
        if (topic != null && comments != null) {
            try {
                state.firstPosition = listView.getFirstVisiblePosition();
                state.firstTop = listView.getChildAt(0).getTop();
            }
            catch (Exception e) {
            }
        }
        state.history = history;
        return state;
    }

    protected void popViewState() {
        if (!history.empty()) {
            // Leaving a search saves its state text and scroll offset in scrollState, so a later
            // showSearchResults returns to the same place. An empty search stores offset 0.
            if (listMode == 4) {
                // remember where the search result list was left
                scrollState.stateText = searchStateText.getText().toString();
                if (searchAdapter != null && searchAdapter.getCount() > 0) {
                    scrollState.firstPosition = listView.getFirstVisiblePosition();
                    scrollState.firstTop = listView.getChildAt(0).getTop();
                }
                else {
                    scrollState.firstPosition = 0;
                    scrollState.firstTop = 0;
                }
            }
            try {
                PageSpec spec = (PageSpec) history.pop();
                boolean isSearch = (spec.mode == 4);
                listMode = spec.mode;
                creatorId = spec.creatorId;
                anchorNumber = spec.anchorNumber;
                anchorSubNumber = spec.anchorSubNumber;
                anchorNumbers = spec.anchorNumbers;

                // Rebuilds the popped view from the loaded data in memory, without a network
                // request.
                loadAdapter();
                boolean isEmpty = (adapter.getCount() == 0);
                listView.setAdapter(adapter);
                listView.setSelectionFromTop(spec.firstPosition, spec.firstTop);
                // The list is hidden only for an empty search. For example, popping back to a
                // search with no rows shows the empty layout with the search message, while an
                // empty mode 0 list shows the empty view instead.
                listContainer.setVisibility(!isSearch || !isEmpty ? View.VISIBLE : View.INVISIBLE);
                emptyMessage.setVisibility(isSearch ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(isSearch ? View.GONE : View.VISIBLE);
                emptyStateLayout.setVisibility(!isEmpty ? View.GONE : View.VISIBLE);
                // A snapshot taken from the full list holds an empty state text, which hides the
                // search state bar.
                if (spec.stateText != null && spec.stateText.length() > 0) {
                    searchStateText.setText(spec.stateText);
                    searchStateView.setVisibility(View.VISIBLE);
                }
                else {
                    searchStateText.setText("");
                    searchStateView.setVisibility(View.GONE);
                }
                // The bottom bar returns only for a search view.
                setBottomBarVisible(isSearch);
            }
            catch (EmptyStackException e) {
            }
        }
    }

    protected void reloadComments() {
        // A load still running is cancelled and dropped before a new one starts, so only the
        // newest loader stays referenced.
        if (loadState == 1 && commentLoader != null) {
            try {
                commentLoader.cancel();
            }
            catch (Exception e) {
            }
            commentLoader = null;
        }
        loadState = 1;
        // Clearing the flag lets errors from this new load reach onLoadError again.
        loadCancelled = false;
        progressBar.setProgress(0);
        loadingLayout.setVisibility(View.VISIBLE);

        // The URL follows sysopBoard and logMode. After a 404 fallback, logMode is already true
        // here and the log list is requested.
        String url = new BbsUrlTemplate(this, (sysopBoard ? BbsStringIds.bbs_sysop_url_base : getBaseUrlResId()),
                (sysopBoard ? BbsStringIds.bbs_sysop_url_board_id : getBoardIdResId()), topicId,
                (logMode ? RequestType.LOG_COMMENT_LIST : RequestType.COMMENT_LIST)).toString();
        commentLoader = new CommentLoaderThread(url);
        commentLoader.setLastModified(lastReadTime);
        commentLoader.setListener(new ActivityLoadCallback(this));
        commentLoader.start();
    }

    protected void cancelLoad() {
        if (commentLoader != null) {
            // The flag is set before cancelling, so an error the cancelled loader still reports is
            // ignored.
            loadCancelled = true;
            try {
                commentLoader.cancel();
            }
            catch (Exception e) {
            }
            commentLoader = null;
            // Called directly to put the list or empty layout back and fade out the loading
            // layout.
            onLoadEnd();
        }
    }

    protected void onLoadEnd() {
        if (!isFinishing()) {
            // The cancel flag stays set until the next load, so that the cancelled load's late
            // error is ignored.
            try {
                listContainer.setVisibility(View.VISIBLE);
                // With data present the list is shown. An existing adapter keeps its row builder
                // and only gets the new data. The saved position for this topic is restored.
                if (topic != null && comments != null) {
                    listView.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.GONE);
                    updateCountView();
                    if (adapter == null) {
                        adapter = createAdapter(new SimpleRowBuilder());
                    }
                    adapter.setData(topic, comments);
                    adapter.setLogMode(logMode);
                    listView.setAdapter(adapter);
                    ListPositionCache.restorePosition(this, null, topicId, listView);
                }
                else {
                    // Without data the list is emptied and hidden, and the empty layout is shown
                    // without the search message.
                    listView.setAdapter(null);
                    listView.setVisibility(View.INVISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                }
                loadState = 0;
                // The bar is filled before the fade so it does not stop partway.
                progressBar.setProgress(progressBar.getMax());
                hideProgressMessage();
            }
            catch (Throwable e) {
                Log.w("hcbbs.ui", "TLS#onDlEnd: ERROR", e);
            }
        }
    }

    public void showDeletedTopicDialog() {
        new AlertDialog.Builder(this)
                .setMessage(BbsStringIds.bbs_cl_deleted_topic)
                .setPositiveButton(android.R.string.ok, new DialogButtonHandler(this))
                .setOnCancelListener(new DialogCancelActionHandler(this)).show();
    }

    /**
     * Needs comments to be non-null. Log mode always shows the log label. Otherwise 1000 or more
     * comments show the 1000 text, 980 to 999 show the over-980 text, and fewer than 980 hide the
     * view. For example, 990 comments show the over-980 text.
     */
    protected void updateCountView() {
        if (logMode) {
            countView.setText(BbsStringIds.bbs_cl_log_mode);
        }
        else if (comments.length >= 1000) {
            countView.setText(BbsStringIds.bbs_cl_count_1000);
        }
        else if (comments.length >= 980) {
            countView.setText(BbsStringIds.bbs_cl_count_over_980);
        }
        countView.setVisibility(!logMode && comments.length < 980 ? View.GONE : View.VISIBLE);
    }

    protected void hideProgressMessage() {
        if (!isFinishing()) {
            try {
                // Fades the loading layout with the subclass's hide animation;
                // AnimationHideListener receives its end.
                Animation animation = AnimationUtils.loadAnimation(this, BbsLayoutIds.bbs_hide_alpha);
                animation.setAnimationListener(new AnimationHideListener(this));
                loadingLayout.startAnimation(animation);
            }
            catch (Exception e) {
                Log.w("hcbbs.ui", "TLS#hideProgressMsg: ERROR", e);
            }
        }
    }

    protected void openTopicEditor() {
        // Like startReplyActivity but with no initial body. It does nothing in log mode, and needs
        // topic to be loaded for its title.
        if (!logMode) {
            Intent intent = new Intent(this, getTopicActivityClass());
            intent.putExtra("TopicID", topicId);
            intent.putExtra("TopicTitle", topic.title);
            intent.putExtra("IsSysopBoard", sysopBoard);
            startActivityForResult(intent, 1);
        }
    }

    protected void setupSearchBox() {
        // Only subclasses that support search use searchBox and searchButton. Those fields start
        // as null, so such a subclass must set them before this runs.
        if (supportsSearch()) {
            if (searchWord != null) {
                searchBox.setText(searchWord);
                // The button is enabled only for a word with non-blank text: "  " disables it,
                // while " a " enables it.
                searchButton.setEnabled(searchWord.trim().length() > 0);
            }
            else {
                searchBox.setText("");
                searchButton.setEnabled(false);
            }
            // The watcher, editor action and button listeners are attached again on each call.
            searchBox.addTextChangedListener(new SearchTextWatcher(this, this));
            searchBox.setOnEditorActionListener(new SearchEditorListener(this, this));
            searchButton.setOnClickListener(new SearchClickListener(this, this));
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            try {
                // Dismiss errors are ignored, and the reference is cleared so repeated calls do
                // nothing.
                progressDialog.dismiss();
            }
            catch (Exception e) {
            }
            progressDialog = null;
        }
    }

    protected void clearPreferences() {
        // Removes every entry in the "CommentList" preferences file; commit writes synchronously.
        getSharedPreferences("CommentList", MODE_PRIVATE).edit().clear().commit();
    }
}
