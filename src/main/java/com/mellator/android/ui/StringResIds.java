/*
 * Integer constants passed to Context.getString by the UI code. As static final compile-time
 * constants they are inlined into callers, so changing a value needs those callers recompiled.
 * Several strings are templates whose placeholders callers replace with String.replace.
 */
package com.mellator.android.ui;

public final class StringResIds {
    public static final int app_name = 2131099648;
    public static final int title = 2131099649;
    public static final int message = 2131099650;
    public static final int details_title = 2131099651;
    public static final int date_format = 2131099652;
    public static final int exit = 2131099821;
    public static final int reload = 2131099822;
    public static final int preferences = 2131099823;

    public static final int news_favorites_is_empty = 2131099824;
    public static final int news_is_empty = 2131099825;
    public static final int news_category_is_not_selected = 2131099826;
    public static final int news_date_format_minutes = 2131099653;
    public static final int news_date_format_hours = 2131099654;
    public static final int news_date_format_days = 2131099655;
    public static final int news_no_site_title = 2131099672;
    public static final int news_no_title = 2131099671;
    public static final int news_prev = 2131099673;
    public static final int news_next = 2131099674;
    public static final int news_open = 2131099675;
    public static final int news_refresh_msg = 2131099676;
    public static final int news_save_image = 2131099677;
    public static final int news_save_link = 2131099678;

    public static final int menu_set_unread = 2131099669;
    public static final int menu_set_read = 2131099668;

    /**
     * formatTimeAgo uses this for items a day old or older; it replaces #month#, #day#, #hour# and
     * #min#, with the minute padded to two digits.
     */
    public static final int tw_absolute_date_format = 2131099827;
    /**
     * #minutes# is replaced with whole minutes for intervals under an hour.
     */
    public static final int tw_date_format_minutes = 2131099828;
    /**
     * #hours# is replaced with whole hours for intervals under a day.
     */
    public static final int tw_date_format_hours = 2131099829;
    public static final int tw_menu_title = 2131099830;
    public static final int tw_menu_open = 2131099831;
    public static final int tw_menu_reply = 2131099832;
    public static final int tw_menu_ret = 2131099833;
    public static final int tw_menu_fav = 2131099834;

    public static final int loading = 2131099656;
    public static final int retry = 2131099657;
    public static final int error_com = 2131099661;
    public static final int error_com_http_503 = 2131099662;
    public static final int error_com_http = 2131099663;
    public static final int error_com_no_connection = 2131099664;

    public static final int history_error = 2131099665;

    /**
     * Ticker text for progress notices; #name# is replaced with the file name.
     */
    public static final int downloader_progress_ticker = 2131099695;
    /**
     * #progress# is replaced with formatPercent output such as "12.3%", or "512 KB" when the total
     * is unknown.
     */
    public static final int downloader_progress = 2131099696;
    public static final int downloader_complete = 2131099698;
    public static final int downloader_error = 2131099697;
    /**
     * Fallback name used when getFileName throws.
     */
    public static final int unknown_file = 2131099694;
    /**
     * Toast text shown by startDownload when no destination path can be chosen.
     */
    public static final int downloader_sdcard_not_found = 2131099699;

    public static final int news_mode_all_h = 2131099835;
    public static final int news_mode_favorites_h = 2131099837;
    public static final int news_mode_category_h = 2131099836;
    public static final int news_mode_all_v = 2131099838;
    public static final int news_mode_favorites_v = 2131099840;
    public static final int news_mode_category_v = 2131099839;

    public static final int category_blog_label_h = 2131099841;
    public static final int category_blog_label_v = 2131099842;
    public static final int category_tw_label_h = 2131099843;
    public static final int category_tw_label_v = 2131099844;

    public static final int news_to_favorites_h = 2131099845;
    public static final int news_to_favorites_v = 2131099846;

    public static final int menu_add_to_favorites = 2131099847;
    public static final int menu_remove_from_favorites = 2131099848;
}
