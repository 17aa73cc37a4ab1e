package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the bulletin board server, which can't be had: the board protocol that
 * com.mellator.android.bbs speaks, under /bbs/ (the string resources bbs_url_base and
 * bbs_sysop_url_base). Boards, topics, comments and barred users are seeded from
 * stubs/server/data/bbs.txt; posts, reports and deletes are kept while the server runs.
 *
 * <pre>
 * GET  threads/B.xml          topic list of board B (newest activity first)
 * GET  comments/B/T.xml       a topic and its comments; 404 once the topic is deleted
 * GET  log/B/T.xml            the same for any topic; a deleted one comes with invisible
 * GET  reports?b=B&amp;uid=U      what U reported on board B, and U's public id (myid)
 * POST new_topic?b=B          uid, name, title, body
 * POST new_comment?b=B        uid, name, t, body
 * POST report[_log]?b=B, cancel_report[_log]?b=B                 uid, t, c (0: the topic)
 * POST delete_[log_]topic?b=B, delete_[log_]comment?b=B         uid, t[, c]
 * GET  help.html, all.html    plain pages
 * </pre>
 * Lists answer 304 when nothing changed since If-Modified-Since. Results: 0 ok, 1 refused
 * (bad input, no such post, not the poster's own), 2 barred, 3 too soon after the uid's last
 * post, 4 the same post again, 5 full or over a limit.
 */
public class BoardServer implements HttpHandler {
	static final String DATA = "stubs/server/data/bbs.txt";
	static final long POST_INTERVAL = 5000;
	static final int COMMENT_LIMIT = 1000;
	static final int TOPICS_PER_DAY = 5;
	static final int REPORT_LIMIT = 50;
	static final int LIST_LIMIT = 100;

	static class Post {
		int number;
		long time;
		String creatorId, creatorName, title, body;
		boolean hidden, deleted;
		final Set<String> reporters = new HashSet<String>();
	}

	static class Topic {
		final Post head;
		final List<Post> comments = new ArrayList<Post>();
		long updated, modified;

		Topic(Post head) {
			this.head = head;
			updated = modified = head.time;
		}
	}

	static class Board {
		final String name;
		final List<Topic> topics = new ArrayList<Topic>();
		long modified;

		Board(String name) {
			this.name = name;
		}
	}

	private final Map<Integer, Board> boards = new LinkedHashMap<Integer, Board>();
	/** uid → { until, reason } */
	private final Map<String, String[]> barred = new HashMap<String, String[]>();
	/** "topic uid" / "comment uid" → the uid's last post of that kind */
	private final Map<String, Post> lastPosts = new HashMap<String, Post>();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	BoardServer() throws IOException {
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Board board = null;
		Topic topic = null;
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			final String[] f = line.split("\t");
			if (f[0].equals("board")) {
				boards.put(Integer.valueOf(f[1]), new Board(f[2]));
			} else if (f[0].equals("barred")) {
				barred.put(f[1], new String[] { f[2], f[3] });
			} else if (f[0].equals("topic")) {
				board = boards.get(Integer.valueOf(f[1]));
				topic = new Topic(post(board.topics.size() + 1, parseTime(f[2]), f[3], f[4], f[5], f[6], f.length > 7));
				board.topics.add(topic);
			} else {
				final Post comment = post(topic.comments.size() + 1, parseTime(f[1]), f[2], f[3], null, f[4], f.length > 5);
				topic.comments.add(comment);
				topic.updated = topic.modified = comment.time;
			}
			if (topic != null) board.modified = Math.max(board.modified, topic.modified);
		}
	}

	private static Post post(int number, long time, String creatorId, String creatorName, String title,
			String body, boolean hidden) {
		final Post post = new Post();
		post.number = number;
		post.time = time;
		post.creatorId = creatorId;
		post.creatorName = creatorName;
		post.title = title;
		post.body = body.replace("\\n", "\n");
		post.hidden = hidden;
		return post;
	}

	private long parseTime(String text) {
		try {
			return timeFormat.parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(DATA + ": bad time " + text, e);
		}
	}

	/** The public id that the board shows for a uid: its posts' creatorId and the report list's myid. */
	static String publicId(String uid) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest(uid.getBytes(StandardCharsets.UTF_8));
			final StringBuilder id = new StringBuilder();
			for (int i = 0; i < 4; i++) id.append(String.format("%02x", digest[i] & 0xff));
			return id.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath().substring("/bbs/".length());
		final boolean post = "POST".equals(exchange.getRequestMethod());
		final Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
		final Map<String, String> form = post ? StandInServer.params(StandInServer.readBody(exchange)) : query;
		final long ims = ifModifiedSince(exchange);
		Matcher m;
		try {
			if (!post && (m = Pattern.compile("threads/(\\d+)\\.xml").matcher(path)).matches()) {
				final Board board = boards.get(Integer.valueOf(m.group(1)));
				if (board == null) {
					StandInServer.sendText(exchange, 404, "text/plain", "No such board");
				} else if (board.modified < ims) {
					StandInServer.send(exchange, 304, null, new byte[0]);
				} else {
					xml(exchange, topicList(board));
				}
			} else if (!post && (m = Pattern.compile("(comments|log)/(\\d+)/(\\d+)\\.xml").matcher(path)).matches()) {
				final Topic topic = topic(Integer.valueOf(m.group(2)), Integer.parseInt(m.group(3)));
				if (topic == null || (topic.head.deleted && m.group(1).equals("comments"))) {
					StandInServer.sendText(exchange, 404, "text/plain", "No such topic");
				} else if (topic.modified < ims) {
					StandInServer.send(exchange, 304, null, new byte[0]);
				} else {
					xml(exchange, commentList(topic));
				}
			} else if (!post && path.equals("reports")) {
				xml(exchange, reportList(board(query), required(query, "uid")));
			} else if (post && path.equals("new_topic")) {
				xml(exchange, newTopic(board(query), form));
			} else if (post && path.equals("new_comment")) {
				xml(exchange, newComment(board(query), form));
			} else if (post && path.matches("(cancel_)?report(_log)?")) {
				xml(exchange, report(query, form, !path.startsWith("cancel_")));
			} else if (post && path.matches("delete_(log_)?(topic|comment)")) {
				xml(exchange, delete(query, form, path.endsWith("_topic")));
			} else if (!post && path.equals("help.html")) {
				page(exchange, "Help", "<p>Be kind. Long-press a post to report it; posts you wrote can be deleted.</p>");
			} else if (!post && path.equals("all.html")) {
				final StringBuilder list = new StringBuilder("<ul>");
				for (Map.Entry<Integer, Board> b : boards.entrySet()) {
					list.append("<li><a href=\"threads/").append(b.getKey()).append(".xml\">")
							.append(StandInServer.escape(b.getValue().name)).append("</a></li>");
				}
				page(exchange, "All boards", list.append("</ul>").toString());
			} else {
				StandInServer.sendText(exchange, 404, "text/plain", "Not found");
			}
		} catch (IllegalArgumentException e) {
			// a missing or malformed parameter (NumberFormatException included)
			xml(exchange, "<ErrorResponse><Error errorClass=\"BadRequest\" code=\"400\" message=\""
					+ StandInServer.escape(String.valueOf(e.getMessage())) + "\"/></ErrorResponse>");
		}
	}

	private static long ifModifiedSince(HttpExchange exchange) {
		final String value = exchange.getRequestHeaders().getFirst("If-Modified-Since");
		if (value == null) return 0;
		try {
			return StandInServer.httpDateFormat().parse(value).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static void xml(HttpExchange exchange, String body) throws IOException {
		StandInServer.sendText(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
	}

	private static void page(HttpExchange exchange, String title, String body) throws IOException {
		StandInServer.sendText(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>");
	}

	private static String required(Map<String, String> params, String name) {
		final String value = params.get(name);
		if (value == null || value.isEmpty()) throw new IllegalArgumentException("Missing " + name);
		return value;
	}

	private Board board(Map<String, String> query) {
		final Board board = boards.get(Integer.valueOf(required(query, "b")));
		if (board == null) throw new IllegalArgumentException("No such board " + query.get("b"));
		return board;
	}

	private Topic topic(int board, int number) {
		final Board b = boards.get(board);
		return b == null || number < 1 || number > b.topics.size() ? null : b.topics.get(number - 1);
	}

	/** A topic's head (comment 0) or one of its comments, or null. */
	private static Post find(Topic topic, int comment) {
		if (topic == null || comment < 0 || comment > topic.comments.size()) return null;
		return comment == 0 ? topic.head : topic.comments.get(comment - 1);
	}

	private static void touch(Board board, Topic topic, long now) {
		board.modified = topic.modified = now;
	}

	private String time(long time) {
		return timeFormat.format(time);
	}

	private static StringBuilder attr(StringBuilder xml, String name, Object value) {
		return xml.append(' ').append(name).append("=\"").append(StandInServer.escape(String.valueOf(value))).append('"');
	}

	/** A Thread element on a line of its own; its flags count when present, so a false flag is left out. */
	private void thread(StringBuilder xml, Topic topic) {
		final Post head = topic.head;
		xml.append("<Thread");
		attr(xml, "threadId", head.number);
		attr(xml, "timeCreated", time(head.time));
		attr(xml, "timeUpdated", time(topic.updated));
		attr(xml, "creatorId", head.creatorId);
		attr(xml, "creatorName", head.creatorName);
		attr(xml, "title", head.title);
		attr(xml, "comments", topic.comments.size());
		attr(xml, "reports", head.reporters.size());
		if (head.deleted) attr(xml, "invisible", 1);
		if (!head.reporters.isEmpty()) attr(xml, "isReported", 1);
		if (head.hidden) attr(xml, "hidden", 1);
		xml.append('>').append(head.deleted ? "" : StandInServer.escape(head.body)).append("</Thread>\n");
	}

	private String topicList(Board board) {
		final List<Topic> live = new ArrayList<Topic>();
		for (Topic topic : board.topics) {
			if (!topic.head.deleted) live.add(topic);
		}
		live.sort((a, b) -> Long.compare(b.updated, a.updated));
		final List<Topic> shown = live.subList(0, Math.min(LIST_LIMIT, live.size()));
		final StringBuilder xml = new StringBuilder("<Threads count=\"" + shown.size() + "\">");
		for (Topic topic : shown) thread(xml, topic);
		return xml.append("</Threads>").toString();
	}

	private String commentList(Topic topic) {
		final StringBuilder xml = new StringBuilder("<Comments count=\"" + topic.comments.size() + "\">");
		thread(xml, topic);
		for (Post c : topic.comments) {
			xml.append("<Comment");
			attr(xml, "commentId", c.number);
			attr(xml, "timeCreated", time(c.time));
			attr(xml, "creatorId", c.creatorId);
			attr(xml, "creatorName", c.creatorName);
			attr(xml, "reports", c.reporters.size());
			attr(xml, "invisible", c.deleted ? 1 : 0);
			attr(xml, "isReported", c.reporters.isEmpty() ? 0 : 1);
			attr(xml, "hidden", c.hidden ? 1 : 0);
			xml.append('>').append(c.deleted ? "" : StandInServer.escape(c.body)).append("</Comment>\n");
		}
		return xml.append("</Comments>").toString();
	}

	private String reportList(Board board, String uid) {
		final int b = boardId(board);
		final StringBuilder items = new StringBuilder();
		int count = 0;
		for (Topic topic : board.topics) {
			for (int c = 0; c <= topic.comments.size(); c++) {
				if (find(topic, c).reporters.contains(uid)) {
					items.append("<R b=\"").append(b).append("\" t=\"").append(topic.head.number)
							.append("\" c=\"").append(c).append("\"/>");
					count++;
				}
			}
		}
		return "<Reports count=\"" + count + "\" myid=\"" + publicId(uid) + "\">" + items + "</Reports>";
	}

	private int boardId(Board board) {
		for (Map.Entry<Integer, Board> b : boards.entrySet()) {
			if (b.getValue() == board) return b.getKey();
		}
		throw new IllegalStateException();
	}

	/** A reply element with its result, and the bar's end and reason for result 2. */
	private String reply(String element, int result, String uid, String extra) {
		final StringBuilder xml = new StringBuilder("<").append(element);
		attr(xml, "result", result);
		if (result == 2) {
			final String[] bar = barred.get(uid);
			attr(xml, "restrictedTo", bar[0]);
			attr(xml, "reason", bar[1]);
		}
		return xml.append(extra).append("/>").toString();
	}

	private boolean isBarred(String uid) {
		final String[] bar = barred.get(uid);
		return bar != null && parseTime(bar[0]) > System.currentTimeMillis();
	}

	private static int length(String text) {
		return text == null ? 0 : text.trim().length();
	}

	/** 3 or 4 against the uid's last post of this kind, else 0; key tells two posts apart. */
	private int checkRepeat(String kind, String uid, String key, long now) {
		final Post last = lastPosts.get(kind + " " + uid);
		if (last == null) return 0;
		if (last.body.equals(key)) return 4;
		return now - last.time < POST_INTERVAL ? 3 : 0;
	}

	private void remember(String kind, String uid, String key, long now) {
		final Post last = new Post();
		last.time = now;
		last.body = key;
		lastPosts.put(kind + " " + uid, last);
	}

	private String newTopic(Board board, Map<String, String> form) {
		final String uid = required(form, "uid");
		final String name = form.get("name"), title = form.get("title"), body = form.get("body");
		final long now = System.currentTimeMillis();
		final String myid = publicId(uid);
		final String key = title + "\n" + body;
		int result;
		if (isBarred(uid)) {
			result = 2;
		} else if (length(name) < 1 || length(name) > 20 || length(title) < 3 || length(body) < 4 || length(body) > 500) {
			result = 1;
		} else if ((result = checkRepeat("topic", uid, key, now)) == 0) {
			int today = 0;
			for (Topic topic : board.topics) {
				if (topic.head.creatorId.equals(myid) && topic.head.time / 86400000L == now / 86400000L) today++;
			}
			result = today >= TOPICS_PER_DAY ? 5 : 0;
		}
		if (result != 0) return reply("NewThreadResponse", result, uid, "");
		final Topic topic = new Topic(post(board.topics.size() + 1, now, myid, name.trim(), title.trim(), body, false));
		board.topics.add(topic);
		board.modified = now;
		remember("topic", uid, key, now);
		return reply("NewThreadResponse", 0, uid, " threadId=\"" + topic.head.number + "\"");
	}

	private String newComment(Board board, Map<String, String> form) {
		final String uid = required(form, "uid");
		final String name = form.get("name"), body = form.get("body");
		final Topic topic = topic(boardId(board), Integer.parseInt(required(form, "t")));
		final long now = System.currentTimeMillis();
		final String key = form.get("t") + "\n" + body;
		int result;
		if (isBarred(uid)) {
			result = 2;
		} else if (topic == null || topic.head.deleted || length(name) < 1 || length(name) > 20
				|| length(body) < 1 || length(body) > 500) {
			result = 1;
		} else if ((result = checkRepeat("comment", uid, key, now)) == 0) {
			result = topic.comments.size() >= COMMENT_LIMIT ? 5 : 0;
		}
		if (result == 0) {
			topic.comments.add(post(topic.comments.size() + 1, now, publicId(uid), name.trim(), null, body, false));
			topic.updated = now;
			touch(board, topic, now);
			remember("comment", uid, key, now);
		}
		return reply("NewCommentResponse", result, uid, "");
	}

	private String report(Map<String, String> query, Map<String, String> form, boolean add) {
		final Board board = board(query);
		final String uid = required(form, "uid");
		final Topic topic = topic(boardId(board), Integer.parseInt(required(form, "t")));
		final Post target = find(topic, Integer.parseInt(required(form, "c")));
		int result = 0;
		if (add && isBarred(uid)) {
			result = 2;
		} else if (target == null || target.deleted) {
			result = 1;
		} else if (add && !target.reporters.contains(uid)) {
			int count = 0;
			for (Topic t : board.topics) {
				for (int c = 0; c <= t.comments.size(); c++) {
					if (find(t, c).reporters.contains(uid)) count++;
				}
			}
			result = count >= REPORT_LIMIT ? 5 : 0;
		}
		if (result == 0 && (add ? target.reporters.add(uid) : target.reporters.remove(uid))) {
			touch(board, topic, System.currentTimeMillis());
		}
		return reply("ReportResponse", result, uid, "");
	}

	private String delete(Map<String, String> query, Map<String, String> form, boolean wholeTopic) {
		final Board board = board(query);
		final String uid = required(form, "uid");
		final Topic topic = topic(boardId(board), Integer.parseInt(required(form, "t")));
		final Post target = find(topic, wholeTopic ? 0 : Integer.parseInt(required(form, "c")));
		final int result;
		if (isBarred(uid)) {
			result = 2;
		} else if (target == null || target.deleted || (!wholeTopic && target == topic.head)
				|| !target.creatorId.equals(publicId(uid))) {
			result = 1;
		} else {
			target.deleted = true;
			touch(board, topic, System.currentTimeMillis());
			result = 0;
		}
		return reply(wholeTopic ? "DeleteThreadResponse" : "DeleteCommentResponse", result, uid, "");
	}
}
