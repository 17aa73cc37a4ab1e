/*
 * Holds string resource ids as int constants. Each is passed to Context.getString, as
 * NewsErrorMessages does, so every value must name a string resource present in the app.
 */
package com.mellator.android.news.ui;

public final class StringResources {
  public static final int app_name = 2131099648;
  public static final int title = 2131099649;
  public static final int message = 2131099650;
  public static final int details_title = 2131099651;
  public static final int date_format = 2131099652;
  public static final int news_date_format_minutes = 2131099653;
  public static final int news_date_format_hours = 2131099654;
  public static final int news_date_format_days = 2131099655;
  public static final int loading = 2131099656;
  public static final int retry = 2131099657;
  public static final int abort = 2131099658;
  public static final int quit_label = 2131099659;
  public static final int reload_label = 2131099660;
  /**
   * NewsErrorMessages uses these four ids: error_com_http_503 for status 503, error_com_http for
   * other HTTP codes, error_com_no_connection when offline and error_com otherwise.
   */
  public static final int error_com = 2131099661;
  public static final int error_com_http_503 = 2131099662;
  /**
   * The #status# token in this text is replaced by the numeric HTTP status; text without the token
   * shows no code.
   */
  public static final int error_com_http = 2131099663;
  public static final int error_com_no_connection = 2131099664;
  public static final int history_error = 2131099665;
  public static final int menu_fav_label = 2131099666;
  public static final int menu_pref_label = 2131099667;
  public static final int menu_set_read = 2131099668;
  public static final int menu_set_unread = 2131099669;
  /**
   * Declaration order does not follow numeric order here and below. For example, news_prev through
   * news_open and menu_invisible_this_site come after larger values, so a value can't be inferred
   * from its position.
   */
  public static final int news_no_title = 2131099671;
  public static final int news_no_site_title = 2131099672;
  public static final int news_refresh_msg = 2131099676;
  public static final int news_save_image = 2131099677;
  public static final int news_save_link = 2131099678;
  public static final int news_confirm_invisible_site = 2131099679;
  public static final int news_complete_invisible_site = 2131099680;
  public static final int pref_download_length_summary = 2131099692;
  public static final int news_prev = 2131099673;
  public static final int news_next = 2131099674;
  public static final int news_open = 2131099675;
  public static final int menu_invisible_this_site = 2131099670;
  public static final int pref_to_fav_settings_title = 2131099681;
  public static final int pref_widget_update_interval_title = 2131099682;
  public static final int pref_screen_orientation_title = 2131099683;
  public static final int pref_screen_orientation_value_auto = 2131099684;
  public static final int pref_screen_orientation_value_portrait = 2131099685;
  public static final int pref_screen_orientation_value_landscape = 2131099686;
  public static final int pref_entry_view_type_title = 2131099687;
  public static final int pref_entry_view_type_summary = 2131099688;
  public static final int pref_entry_view_type_value_browser = 2131099689;
  public static final int pref_entry_view_type_value_internal = 2131099690;
  public static final int pref_download_length_title = 2131099691;
  public static final int favorites_description = 2131099693;
  public static final int unknown_file = 2131099694;
  public static final int downloader_progress_ticker = 2131099695;
  public static final int downloader_progress = 2131099696;
  public static final int downloader_error = 2131099697;
  public static final int downloader_complete = 2131099698;
  public static final int downloader_sdcard_not_found = 2131099699;
}
