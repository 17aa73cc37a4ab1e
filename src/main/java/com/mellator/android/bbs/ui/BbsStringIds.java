/*
 * Holds int ids for string resources, passed where Android expects a string id, as in the
 * TextView.setText(int) calls in BbsListAdapter. setText(int) looks the id up and throws
 * Resources.NotFoundException when no such resource exists, so each value must name a real string.
 * The fields are static final int literals, which makes them compile-time constants: other classes
 * copy the values when compiled, and a change here takes effect only once they are rebuilt. Values
 * do not follow declaration order, so never compute one id from a neighbour by offset.
 */
package com.mellator.android.bbs.ui;

public final class BbsStringIds {
	public static final int app_name = 2131099648;
	public static final int title = 2131099649;
	public static final int message = 2131099650;
	public static final int details_title = 2131099651;
	public static final int date_format = 2131099652;

	/**
	 * Names ending in _url hold ids of strings, not the text itself; a Context or Resources is
	 * needed to read the value.
	 */
	public static final int help_url = 2131099700;
	
	public static final int all_bbs_url = 2131099701;
	
	public static final int bbs_sysop_url_base = 2131099702;
	public static final int bbs_sysop_url_board_id = 2131099703;
	
	/**
	 * The bbs_url_rel_ ids for the topic list, comment list and log comment list each come with a
	 * _zip partner, which is a separate resource with its own id.
	 */
	public static final int bbs_url_rel_topic_list = 2131099704;
	public static final int bbs_url_rel_topic_list_zip = 2131099705;
	
	public static final int bbs_url_rel_new_topic = 2131099706;

	public static final int bbs_url_rel_comment_list = 2131099707;
	public static final int bbs_url_rel_comment_list_zip = 2131099708;
	
	public static final int bbs_url_rel_log_comment_list = 2131099709;
	public static final int bbs_url_rel_log_comment_list_zip = 2131099710;
	
	public static final int bbs_url_rel_new_comment = 2131099711;

	/**
	 * Report and cancel-report each have a _log variant, as do the four delete ids below.
	 */
	public static final int bbs_url_rel_report = 2131099712;
	public static final int bbs_url_rel_report_log = 2131099713;
	public static final int bbs_url_rel_cancel_report = 2131099714;
	public static final int bbs_url_rel_cancel_report_log = 2131099715;
	
	
	public static final int bbs_url_rel_reports = 2131099716;
	
	public static final int bbs_url_rel_delete_topic = 2131099717;
	public static final int bbs_url_rel_delete_comment = 2131099718;
	public static final int bbs_url_rel_delete_log_topic = 2131099719;
	public static final int bbs_url_rel_delete_log_comment = 2131099720;

	public static final int article_date_format = 2131099721;
	
	public static final int bbs_initializing = 2131099728;
	public static final int bbs_initialize_error = 2131099729;
	public static final int bbs_sharing_error = 2131099730;
	
	
	/**
	 * all_bbs is one below bbs_initializing, though it is declared after the three ids above it.
	 */
	public static final int all_bbs = 2131099727;
	
	
	public static final int bbs_error_com = 2131099731;
	
	
	public static final int bbs_reporting = 2131099732;

	public static final int bbs_cancelling_report = 2131099733;

	public static final int bbs_report_complete = 2131099734;
	public static final int bbs_report_cancelled = 2131099735;
	public static final int bbs_report_error_count = 2131099736;


	
	public static final int bbs_fav_updated_notification = 2131099737;
	public static final int bbs_error_fav_load = 2131099738;
	
	/**
	 * bbs_no_topic is declared before bbs_tl_title, but its value is above bbs_tl_title_search.
	 */
	public static final int bbs_no_topic = 2131099742;

	
	
	
	public static final int bbs_tl_title = 2131099739;

	public static final int bbs_tl_title_favorites = 2131099740;
	public static final int bbs_tl_title_search = 2131099741;
	
	/**
	 * BbsListAdapter.getTopicView shows this for a hidden topic whose reported flag is false;
	 * bbs_tl_is_reported_title is used instead when it is true.
	 */
	public static final int bbs_tl_hidden_title = 2131099743;
	public static final int bbs_tl_is_reported_title = 2131099744;

	public static final int bbs_tl_is_log_description = 2131099745;
	public static final int bbs_tl_hidden_item_description = 2131099746;

	public static final int bbs_tl_cm_open = 2131099747;
	
	public static final int bbs_tl_cm_show_hidden = 2131099748;
	public static final int bbs_tl_cm_add_fav = 2131099749;
	public static final int bbs_tl_cm_remove_fav = 2131099750;
	public static final int bbs_tl_cm_report = 2131099751;
	public static final int bbs_tl_cm_cancel_report = 2131099752;
	public static final int bbs_tl_cm_delete = 2131099753;

	public static final int bbs_tl_question_show_hidden = 2131099754;
	public static final int bbs_tl_question_cancel_report = 2131099755;
	public static final int bbs_tl_question_report = 2131099756;
	public static final int bbs_tl_question_delete = 2131099757;

	
	
	/**
	 * This pair is declared in the reverse order of its values: bbs_tl_deleting is one less than
	 * bbs_tl_delete_complete.
	 */
	public static final int bbs_tl_delete_complete = 2131099759;
	public static final int bbs_tl_deleting = 2131099758;
	
	public static final int bbs_tl_search_word_is_empty = 2131099760;
	public static final int bbs_tl_search_result_is_empty = 2131099761;
	public static final int bbs_tl_fav_is_empty = 2131099763;
	public static final int bbs_tl_fav_multi_delete = 2131099762;
	
	
	
	public static final int bbs_tl_fav_added = 2131099764;
	public static final int bbs_tl_fav_removed = 2131099765;
	public static final int bbs_fav_removing = 2131099766;
	public static final int bbs_tl_fav_error = 2131099767;
	
	
	


	/**
	 * The bbs_cl_ values start just above every bbs_ct_ id, although the bbs_ct_ block is declared
	 * after this one.
	 */
	public static final int bbs_cl_title = 2131099777;

	public static final int bbs_cl_new_comment = 2131099782;
	
	public static final int bbs_cl_deleted_title = 2131099781;
	public static final int bbs_cl_deleted_topic = 2131099780;
	/**
	 * BbsListAdapter.getCommentView shows this for a hidden row that is not reported, and
	 * bbs_cl_is_reported_title when it is. A CommentRow counts as hidden when reported or deleted,
	 * but deleted rows take their own layout and get neither text.
	 */
	public static final int bbs_cl_hidden_title = 2131099778;
	public static final int bbs_cl_is_reported_title = 2131099779;

	public static final int bbs_cl_cm_show_hidden = 2131099783;
	public static final int bbs_cl_cm_delete = 2131099784;
	public static final int bbs_cl_cm_report = 2131099785;
	public static final int bbs_cl_cm_cancel_report = 2131099786;
	public static final int bbs_cl_cm_show_same_creator = 2131099787;
	public static final int bbs_cl_cm_response = 2131099788;
	public static final int bbs_cl_cm_copy = 2131099789;
	public static final int bbs_cl_cm_share = 2131099790;
	
	public static final int bbs_cl_question_show_hidden = 2131099791;
	public static final int bbs_cl_question_cancel_report = 2131099792;
	public static final int bbs_cl_question_report = 2131099793;
	public static final int bbs_cl_question_delete = 2131099794;
	public static final int bbs_cl_question_add_fav = 2131099797;
	public static final int bbs_cl_question_remove_fav = 2131099798;

	public static final int bbs_cl_search_result_is_empty = 2131099810;
	public static final int bbs_cl_search_word_is_empty = 2131099809;
	
	public static final int bbs_cl_add_fav_complete = 2131099799;
	public static final int bbs_cl_remove_fav_complete = 2131099800;
	public static final int bbs_cl_count_over_980 = 2131099801;
	public static final int bbs_cl_count_1000 = 2131099802;
	
	public static final int bbs_cl_log_mode = 2131099803;
	/**
	 * Written into the footer label when setLogMode(true) builds the log footer.
	 */
	public static final int bbs_cl_log_mode_footer = 2131099804;
	
	
	
	public static final int bbs_cl_search_state_creator_id = 2131099805;
	public static final int bbs_cl_search_state_created_by_admin = 2131099806;
	public static final int bbs_cl_search_state_anchor = 2131099807;
	public static final int bbs_cl_search_state_search = 2131099808;

	public static final int bbs_cl_delete_complete = 2131099796;
	public static final int bbs_cl_deleting = 2131099795;
	public static final int bbs_cl_copy_complete = 2131099811;




	/**
	 * In bbs_ct_ the _executing id is one below _succeeded, while in bbs_cc_ the title format
	 * comes first; always refer to these ids by name.
	 */
	public static final int bbs_ct_succeeded = 2131099769;

	public static final int bbs_ct_executing = 2131099768;
	
	public static final int bbs_ct_error_general = 2131099770;

	public static final int bbs_ct_error_short_interval = 2131099771;

	public static final int bbs_ct_error_duplicate = 2131099772;

	public static final int bbs_ct_error_count_limit = 2131099773;

	public static final int bbs_ct_error_empty_title = 2131099775;

	public static final int bbs_ct_error_empty_name = 2131099774;




	public static final int bbs_ct_error_empty_body = 2131099776;





	public static final int bbs_cc_succeeded = 2131099814;




	public static final int bbs_cc_title_format = 2131099812;

	public static final int bbs_cc_executing = 2131099813;
	public static final int bbs_cc_error_general = 2131099815;

	public static final int bbs_cc_error_short_interval = 2131099816;

	public static final int bbs_cc_error_duplicate = 2131099817;

	public static final int bbs_cc_error_full = 2131099818;

	public static final int bbs_cc_error_empty_name = 2131099819;




	public static final int bbs_cc_error_empty_body = 2131099820;




	/**
	 * The error_ng_user ids, restricted_datetime_format and bbs_share fill the values between
	 * article_date_format and all_bbs, though they are declared last.
	 */
	public static final int error_ng_user = 2131099722;




	public static final int error_ng_user_with_time = 2131099723;

	public static final int error_ng_user_reason = 2131099724;

	public static final int restricted_datetime_format = 2131099725;

	public static final int bbs_share = 2131099726;
}
