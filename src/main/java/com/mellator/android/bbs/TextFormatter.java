/*
 * Formats dates and message texts for display, filling "#year#", "#month#", "#day#", "#hour#",
 * "#minute#" and "#second#" placeholders in resource or caller-given patterns. The same
 * substitution appears in three methods. Month gets 1 added because Calendar months start at 0.
 * Minute and second are zero-padded to two digits, while day and hour are not. The describe
 * methods build shareable text from a topic or comment with the article date format, and
 * allowEmoji sets an input extra on an EditText.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 時刻の整形などテキストのフォーマットを行う。リソースからのフォーマット書式の読み取りも行う。
 */
public class TextFormatter {
	/**
	 * 日付の整形書式を取得する。
	 * @param context 文脈
	 * @return 日付書式
	 */
	public static String getArticleDateFormat(Context context) {
		return context.getString(BbsResourceIds.article_date_format);		
	}

	public static String formatArticleDate(Context context, long dateMillis) {
		// A fresh Calendar per call keeps callers from sharing mutable state; the With variants
		// take a caller's Calendar to avoid that allocation.
		return formatArticleDateWith(Calendar.getInstance(), context, dateMillis);
	}


	public static String formatNgMessage(Context context, long restricted, String reason) {
		final StringBuffer buffer = new StringBuffer();
		// Only a positive restriction time yields the message with the end time; 0 or a negative
		// value yields the plain restriction message.
		if(restricted > 0) {
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(restricted);
			final String format = context.getString(BbsResourceIds.restricted_datetime_format)
					.replace("#year#", String.valueOf(cal.get(Calendar.YEAR)))
					.replace("#month#", String.valueOf(cal.get(Calendar.MONTH)+1))
					.replace("#day#", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
					.replace("#hour#", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
					.replace("#minute#", String.format("%02d", cal.get(Calendar.MINUTE)))
					.replace("#second#", String.format("%02d", cal.get(Calendar.SECOND)));
			buffer.append(context.getString(BbsResourceIds.error_ng_user_with_time)
					.replace("#time#", format));
		} else {
			buffer.append(context.getString(BbsResourceIds.error_ng_user));
		}
		// A null reason, or one made only of whitespace, adds nothing; otherwise the reason
		// follows after a blank line and is passed as a format argument to the reason resource.
		if(reason != null && reason.trim().length() > 0) {
			buffer.append("\n\n");
			buffer.append(context.getString(BbsResourceIds.error_ng_user_reason, reason));
		}
		return buffer.toString();
	}


	/**
	 * Produces the title on the first line, then author, formatted date and bracketed ID on the
	 * second, then the body.
	 */
	public static String describeTopic(Context context, BbsItem topic) {
		return new StringBuffer()
			.append(topic.title).append("\n")
			.append(topic.authorName).append(" ")
			.append(formatArticleDate(context, topic.timestamp))
			.append(" ID[").append(topic.authorId).append("]\n")
			.append(topic.body).toString();
	}

	/**
	 * Same layout as describeTopic, but it takes the title from the topic and the numbered author
	 * line and body from the comment.
	 */
	public static String describeComment(Context context, BbsItem topic, BoardItem item) {
		return new StringBuffer()
			.append(topic.title).append("\n")
			.append(item.number).append(". ")
			.append(item.authorName).append(" ")
			.append(formatArticleDate(context, item.timestamp))
			.append(" ID[").append(item.authorId).append("]\n")
			.append(item.body).toString();		
	}
	
	public static String formatDatePattern(String pattern, long dateMillis) {
		return formatDatePatternWith(Calendar.getInstance(), pattern, dateMillis);
	}

	/**
	 * 記事の日付を整形する。
	 * @param cal calendar オブジェクト。日付の処理内で使用される。
	 * @param context 文脈
	 * @param dateMillis 日時
	 * @return 整形済み日付
	 */
	public static String formatArticleDateWith(Calendar cal, Context context, long dateMillis) {
		// The given Calendar is overwritten with this time, so it must not be shared across
		// threads while this runs.
		cal.setTimeInMillis(dateMillis);

		// For example, a month index of 0 prints as 1, and minute 5 prints as 05, while hour 5
		// stays 5.
		return context.getString(BbsResourceIds.article_date_format)
				.replace("#year#", String.valueOf(cal.get(Calendar.YEAR)))
				.replace("#month#", String.valueOf(cal.get(Calendar.MONTH)+1))
				.replace("#day#", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
				.replace("#hour#", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
				.replace("#minute#", String.format("%02d", cal.get(Calendar.MINUTE)))
				.replace("#second#", String.format("%02d", cal.get(Calendar.SECOND)));
	}
	
	/**
	 * 指定した書式文字列に従って、時刻の書式を整形する。
	 * @param cal calendar オブジェクト。日付の処理内で使用される。
	 * @param format 書式文字列
	 * @param dateMillis 日時
	 * @return 整形済み日付
	 */
	public static String formatDatePatternWith(Calendar cal, String format, long dateMillis) {
		cal.setTimeInMillis(dateMillis);

		return format
				.replace("#year#", String.valueOf(cal.get(Calendar.YEAR)))
				.replace("#month#", String.valueOf(cal.get(Calendar.MONTH)+1))
				.replace("#day#", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
				.replace("#hour#", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
				.replace("#minute#", String.format("%02d", cal.get(Calendar.MINUTE)))
				.replace("#second#", String.format("%02d", cal.get(Calendar.SECOND)));
	}

	public static void allowEmoji(EditText editText) {
		Bundle input = editText.getInputExtras(true);
		// Passing true asks the EditText to create the extras bundle when none exists yet.
		if(input != null) input.putBoolean("allowEmoji", true);		
	}

}
