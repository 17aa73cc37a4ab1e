/*
 * Static helpers for tests of the board's comment screens. post sends raw HTTP form posts to
 * StandInServer to create topics and comments as any user id, and user stores the app's own user
 * id in shared preferences. open builds BbsCommentListScreen for a topic and waits for its
 * adapter, so users and topics should be set up before it is called. The remaining helpers read
 * rows, tap or long-press them, pick context menu entries and answer dialogs, idling the main
 * looper so the screen's posted work runs.
 */
package in.renrinex.android.lyrics.baseball.bu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import standin.StandInServer;

/** Drives the board's comment screens against the stand-in board as a user would. */
final class CommentScreens {
	/**
	 * At most 500 rounds of 20 ms, about 10 s; unlike the waits in the other tests, this one fails
	 * with "timed out" when the condition never holds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) fail("timed out");
	}

	/** A post to the stand-in board as the user uid, in one write (quick); returns the reply. */
	static String post(String uid, String path, String... form) throws IOException {
		// form holds name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException on
		// form[i + 1]. Only the values are URL-encoded: post("u", "p", "body", "a b") sends
		// "uid=u&body=a+b".
		final StringBuilder body = new StringBuilder("uid=" + uid);
		for (int i = 0; i < form.length; i += 2) {
			body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), StandInServer.PORT)) {
			// Content-Length counts characters, which equals the byte count only while uid and
			// field names stay ASCII, since encoded values are ASCII. Connection: close makes the
			// server end the stream after replying, which lets readAllBytes return.
			socket.getOutputStream().write(("POST /bbs/" + path + " HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n"
					+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)
					.getBytes(StandardCharsets.UTF_8));
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Another user of the board. */
	static String someone() {
		// A random UUID gives each call a user id distinct from every other.
		return "test-" + UUID.randomUUID();
	}

	/** A new topic on the main board by uid, with comments by other users; returns its number. */
	static int topic(String uid, String title, String... comments) throws IOException {
		// The topic number is taken from the threadId attribute in the server's reply; the topic's
		// body is its title followed by a question mark.
		final Matcher m = Pattern.compile("threadId=\"(\\d+)\"").matcher(post(uid, "new_topic?b=1", "name", "Rin", "title", title, "body", title + "?"));
		if (!m.find()) fail("no topic");
		final int topic = Integer.parseInt(m.group(1));
		// Each comment comes from a freshly made user, so no two comments share an author.
		for (String comment : comments) comment(someone(), topic, comment);
		return topic;
	}

	static void comment(String uid, int topic, String body) throws IOException {
		post(uid, "new_comment?b=1", "name", "Sora", "t", String.valueOf(topic), "body", body);
	}

	/** Makes uid the app's user id. */
	static void user(String uid) {
		// commit writes synchronously, so a screen built right after this call reads the new id.
		RuntimeEnvironment.getApplication().getSharedPreferences("BBS1_UserId", 0).edit()
				.putString("UserId", uid).putInt("UserIdVersion", 4).commit();
	}

	/**
	 * Extras that BbsCommentListScreen reads to pick the topic, its title and whether it is the
	 * sysop board.
	 */
	static Intent topicIntent(int topic, String title, boolean sysop) {
		return new Intent(RuntimeEnvironment.getApplication(), BbsCommentListScreen.class)
				.putExtra("TopicID", topic).putExtra("TopicTitle", title).putExtra("IsSysopBoard", sysop);
	}

	/** Opens a topic's comments and waits until they show. */
	static BbsCommentListScreen open(int topic, String title, boolean sysop) throws InterruptedException {
		final BbsCommentListScreen screen = Robolectric.buildActivity(BbsCommentListScreen.class, topicIntent(topic, title, sysop)).setup().get();
		// Waits only for an adapter to be set; callers that need particular rows wait for them
		// separately.
		waitFor(() -> list(screen).getAdapter() != null);
		return screen;
	}

	static ListView list(Activity screen) {
		return (ListView)screen.findViewById(R.id.list);
	}

	static int rows(Activity screen) {
		return list(screen).getAdapter().getCount();
	}

	/** The text of a view in a list row, as the row shows it. */
	static String text(Activity screen, int position, int id) {
		final ListView list = list(screen);
		return ((TextView)list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView)screen.findViewById(id)).getText().toString();
	}

	static void tap(Activity screen, int position) {
		final ListView list = list(screen);
		// Passes the position as both the position and the id of the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Long-presses a row and returns its context menu. */
	static AlertDialog longPress(Activity screen, int position) throws InterruptedException {
		final ListView list = list(screen);
		// A ListView has child views only for visible rows, so it scrolls to the row and waits
		// until the row is among the children. The child index is position minus the first visible
		// position: first visible 3 and position 5 give child 2.
		list.setSelection(position);
		waitFor(() -> list.getFirstVisiblePosition() <= position && list.getChildCount() > position - list.getFirstVisiblePosition());
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	static List<String> labels(AlertDialog menu) {
		final ListAdapter items = menu.getListView().getAdapter();
		final List<String> labels = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) labels.add(items.getItem(i).toString());
		return labels;
	}

	/** Long-presses a row and picks an entry of its context menu. */
	static void choose(Activity screen, int position, String label) throws InterruptedException {
		final AlertDialog menu = longPress(screen, position);
		// A missing label fails the test and lists the labels the menu does have.
		final int index = labels(menu).indexOf(label);
		if (index < 0) fail(label + " is not in " + labels(menu));
		shadowOf(menu).clickOnItem(index);
	}

	/** The latest dialog's message. */
	static String message() {
		return shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Waits for a dialog with this message and presses its button. */
	static void answer(String message, int button) throws InterruptedException {
		// The instanceof check comes first and && stops early, so message() never casts a dialog
		// that is not an AlertDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(message()));
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs whatever the button's click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void yes(String question) throws InterruptedException {
		answer(question, DialogInterface.BUTTON_POSITIVE);
	}

	static void back(Activity screen) {
		// Sends the key through onKeyDown, so the screen's own key handling runs, then idles to
		// let its effects finish.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
