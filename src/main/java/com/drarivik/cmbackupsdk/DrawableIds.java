/*
 * Gathers named int ids for drawable images, backgrounds, selectors and button states in one
 * place, so other code can use a name instead of a raw hex number. Every field is a public static
 * final int set to a literal. That makes each one a compile-time constant, which the Java compiler
 * copies into any class that reads it. Nothing here computes, checks or links the values, and the
 * class holds no other state and needs no call order. Every value shown starts with 0x7f02, and
 * only the low four hex digits differ between entries.
 */
package com.drarivik.cmbackupsdk;

/**
 * The class is final, so it cannot be subclassed, and all its fields are static, so no instance is
 * needed to read them.
 */
public final class DrawableIds {

	/**
	 * Because these are constant variables, a class compiled against an old value keeps that old
	 * number until it is rebuilt, so changing a literal here does not by itself reach such
	 * callers.
	 */
	public static final int cloud_space_processbar_selected = 0x7f020063;
	public static final int cm_result_logo_finish = 0x7f020068;
	public static final int photo_add_space = 0x7f020233;
	public static final int photo_all_check = 0x7f020235;

	/**
	 * The five loading entries run 0x7f020201 to 0x7f020205 with no gap, climbing in the
	 * alphabetical order of their names: cycle, error, ok, progress_bg, progress_fg.
	 */
	public static final int loading_icon_cycle = 0x7f020201;
	public static final int loading_icon_error = 0x7f020202;
	public static final int loading_icon_ok = 0x7f020203;
	public static final int loading_progress_bg = 0x7f020204;
	public static final int loading_progress_fg = 0x7f020205;

	/**
	 * The drawer progress bar pair sits at 0x7f02020d and 0x7f02020e, bg one below progress,
	 * matching alphabetical order just as the loading group does.
	 */
	public static final int main_drawer_progress_bar_bg = 0x7f02020d;
	public static final int main_drawer_progress_bar_progress = 0x7f02020e;
	public static final int main_top_title_background_blue = 0x7f020215;

	/**
	 * The call_in, call_in_gray, dail_out and dail_out_gray entries take 0x7f020243 to 0x7f020246
	 * in that order, so each gray entry sits exactly one above its plain partner.
	 */
	public static final int photostrim_tag_detail_call_in = 0x7f020243;
	public static final int photostrim_tag_detail_call_in_gray = 0x7f020244;
	public static final int photostrim_tag_detail_dail_out = 0x7f020245;
	public static final int photostrim_tag_detail_dail_out_gray = 0x7f020246;
	public static final int photostrim_tag_feedback_divier = 0x7f02024f;
	/**
	 * Being constants, these three checkbox ids (0x7f020286, 0x7f020287, 0x7f020288) can serve as
	 * case labels in a Java switch, which a non-final or computed field could not.
	 */
	public static final int photostrim_tag_title_checkbox_part_selected = 0x7f020286;
	public static final int photostrim_tag_title_checkbox_selected = 0x7f020287;
	public static final int photostrim_tag_title_checkbox_unselected = 0x7f020288;
	/**
	 * This entry is declared after the checkbox entries at 0x7f020286 to 0x7f020288 but is
	 * numbered lower, at 0x7f020271, so a field's place in this class says nothing about its
	 * value. Look entries up by number, not by position.
	 */
	public static final int photostrim_tag_my_alert_dialog_right_button_bg = 0x7f020271;
	public static final int user_gallery_indicator_selector = 0x7f02030a;

	/**
	 * Neighbouring lines need not be close in value either: cloud_gallery_icon is 0x7f02005f,
	 * while the very next field jumps to 0x7f02021b.
	 */
	public static final int cloud_gallery_icon = 0x7f02005f;
	public static final int menuicon_feedback = 0x7f02021b;
	public static final int dialog_button_bg = 0x7f0200a2;
	public static final int dialog_title_bg = 0x7f0200ae;
	public static final int dialog_left_button_bg = 0x7f0200a8;
	public static final int dialog_right_button_warning_bg = 0x7f0200ad;
	public static final int async_menu_bg = 0x7f02003e;
	public static final int async_task_direction_download = 0x7f02003f;
	public static final int async_task_direction_upload = 0x7f020040;
	/**
	 * The item checkbox states part_selected, selected and unselected take 0x7f020058 to
	 * 0x7f02005a, and checkbox_selector_item_child follows at 0x7f02005b, again in alphabetical
	 * order of the four names.
	 */
	public static final int checkbox_item_part_selected = 0x7f020058;
	public static final int checkbox_item_selected = 0x7f020059;
	public static final int checkbox_item_unselected = 0x7f02005a;
	public static final int checkbox_selector_item_child = 0x7f02005b;
	public static final int safe_box_tips = 0x7f0202d4;
	public static final int menuicon_settings = 0x7f02021e;
	public static final int pic_detail_checkbox_selected = 0x7f02028f;
	public static final int pic_detail_checkbox_unselected = 0x7f020290;
	public static final int safebox_drawer_shadow = 0x7f0202d8;
	/**
	 * This is 0x7f020064, one above cloud_space_processbar_selected at 0x7f020063 even though the
	 * two are declared far apart, so related ids can be scattered through the class.
	 */
	public static final int cloud_space_processbar_used = 0x7f020064;
	public static final int icon_contact_default = 0x7f0200d4;
	public static final int icon_picture_default = 0x7f0200d9;
	public static final int title_right_btn = 0x7f020305;
	public static final int title_btn_left_arrow = 0x7f0202fd;
	public static final int title_bar_right_icon_arrow = 0x7f0202fb;
	public static final int menuicon_bkg = 0x7f02021a;
	/**
	 * Combined with photo_ entries on other lines, the photo_ names fill every value from
	 * 0x7f020233 to 0x7f02023c in name order: add_space, add_space_1000gb, all_check, check,
	 * cloud_icon, grid_cover, not_all_check, not_check, trim_check, uncheck. These three are
	 * declared downward, 0x7f02023a, 0x7f020239, 0x7f020238.
	 */
	public static final int photo_not_check = 0x7f02023a;
	public static final int photo_not_all_check = 0x7f020239;
	public static final int photo_grid_cover = 0x7f020238;
	public static final int cm_result_logo_out_bg = 0x7f02006a;
	public static final int cm_result_logo_in_bg = 0x7f020069;
	/**
	 * The setting entries also run backwards in declaration: tick_uncheck 0x7f0202eb, tick
	 * 0x7f0202ea, option_btn 0x7f0202e9.
	 */
	public static final int setting_tick_uncheck = 0x7f0202eb;
	public static final int setting_tick = 0x7f0202ea;
	public static final int setting_option_btn = 0x7f0202e9;
	/**
	 * The five safe_box_item_icon values fill 0x7f0202be to 0x7f0202c2 in the alphabetical order
	 * calllog, contacts, pic, privacy, sms, even though the lines list them as calllog, sms, pic,
	 * privacy, contacts.
	 */
	public static final int safe_box_item_icon_calllog = 0x7f0202be;
	public static final int safe_box_item_icon_sms = 0x7f0202c2;
	public static final int safe_box_item_icon_pic = 0x7f0202c0;
	public static final int safe_box_item_icon_privacy = 0x7f0202c1;
	public static final int safe_box_item_icon_contacts = 0x7f0202bf;

	public static final int photo_add_space_1000gb = 0x7f020234;

	public static final int cmbsdk_intl_scanresult_state_safe = 0x7f02007d;
	public static final int photo_check = 0x7f020236;
	public static final int photo_uncheck = 0x7f02023c;

	public static final int cmb_intl_scanresult_safe_item_ok_btn = 0x7f02006c;

	/**
	 * Here the selector is numbered just below its two states: selector 0x7f02009b, normal
	 * 0x7f02009c, press 0x7f02009d.
	 */
	public static final int detail_activity_restore_btn_selector = 0x7f02009b;
	public static final int detail_activity_title_restore_btn_normal = 0x7f02009c;
	public static final int detail_activity_title_restore_btn_press = 0x7f02009d;

	public static final int refresh_cloud_pic_normal_icon = 0x7f0202b7;
	public static final int refresh_cloud_pic_press_icon = 0x7f0202b8;

	/**
	 * The normal and pressed ok buttons are 0x7f020266 and 0x7f020267, and the plain
	 * photostrim_tag_intl_dialog_ok_btn further down sits one below them at 0x7f020265.
	 */
	public static final int photostrim_tag_intl_dialog_ok_btn_normal = 0x7f020266;
	public static final int photostrim_tag_intl_dialog_ok_btn_pressed = 0x7f020267;

	public static final int photostrim_tag_my_alert_dialog_right_button_bg_normal = 0x7f020272;
	public static final int photostrim_tag_my_alert_dialog_right_button_bg_pressed = 0x7f020273;

	/**
	 * The title logos span 0x7f020301 to 0x7f020304 as calllog, contact, picture, sms, though sms
	 * is declared first.
	 */
	public static final int title_logo_sms_normal = 0x7f020304;
	public static final int title_logo_calllog_normal = 0x7f020301;
	public static final int title_logo_contact_normal = 0x7f020302;
	public static final int title_logo_picture_normal = 0x7f020303;
	/**
	 * In this pair, pressed (0x7f02026c) is declared before normal (0x7f02026b), the reverse of
	 * their numeric order.
	 */
	public static final int photostrim_tag_my_alert_dialog_bottom_button_white_pressed =0x7f02026c;
	public static final int photostrim_tag_my_alert_dialog_bottom_button_white_normal =0x7f02026b;
	public static final int photostrim_tag_my_alert_dialog_button_bg = 0x7f02026d;
	public static final int photostrim_tag_my_alert_dialog_left_button_bg = 0x7f02026e;
	public static final int photo_cloud_icon = 0x7f020237;

	public static final int photostrim_tag_slim_tutor_arrow = 0x7f02027e;
	public static final int dialog_bg = 0x7f0200a0;

	public static final int safe_box_main_menu_red_dot = 0x7f0202c9;

	public static final int photostrim_tag_sanning_icon = 0x7f02027d;
	public static final int photostrim_tag_intl_dialog_ok_btn = 0x7f020265;
	public static final int main_bottom_bg = 0x7f02020a;
	public static final int main_top_high_light = 0x7f020214;
	public static final int contact_detail_center_bg = 0x7f020094;
	public static final int refresh_cloud_data_selector = 0x7f0202b6;
	public static final int corner_color_drawable = 0x7f020096;
	public static final int dialog_cms_bg_style = 0x7f0200a6;
	public static final int dialog_cloud_detail_cannot_restore_btn_selector = 0x7f0200a5;

	public static final int ic_cloud_detail_activity_menu_delete = 0x7f0200c8;

	/**
	 * The delete button states run disable, normal, press at 0x7f020098, 0x7f020099 and
	 * 0x7f02009a, one apart in name order.
	 */
	public static final int delete_btn_disable = 0x7f020098;
	public static final int delete_btn_normal = 0x7f020099;
	public static final int delete_btn_press = 0x7f02009a;

	public static final int ic_customer = 0x7f0200c9;
	public static final int ico_item_warn = 0x7f0200cb;
	public static final int loading_bg = 0x7f020200;

	// title btn
	public static final int title_btn_bg = 0x7f0202fc;
	/**
	 * Going from title_btn_right_delete at 0x7f0202ff to title_left_btn_pressed_bg at 0x7f020300
	 * is a plain hex carry, from ff into the next digit. Both stay inside the 0x7f02 range.
	 */
	public static final int title_btn_right_delete = 0x7f0202ff;
	public static final int title_left_btn_pressed_bg = 0x7f020300;

	public static final int safe_box_menu_btn_normal = 0x7f0202cb;
	public static final int safe_box_menu_btn_pressed = 0x7f0202cc;

	public static final int trans_piece = 0x7f020306;

	public static final int main_background_default_gray = 0x7f020209;
	/**
	 * The safe_box_progress group counts up from bg 0x7f0202cd through bg_normal, bg_pressed and
	 * blue to red at 0x7f0202d1, five consecutive values.
	 */
	public static final int safe_box_progress_bg = 0x7f0202cd;
	public static final int safe_box_progress_bg_normal = 0x7f0202ce;
	public static final int safe_box_progress_bg_pressed = 0x7f0202cf;
	public static final int safe_box_progress_blue = 0x7f0202d0;
	public static final int safe_box_progress_red = 0x7f0202d1;
	/**
	 * The four expend_cloud_plus_icon entries take 0x7f0202c5 to 0x7f0202c8. The plain icon comes
	 * first, then dot, normal and pressed.
	 */
	public static final int safe_box_main_activity_expend_cloud_plus_icon = 0x7f0202c5;
	public static final int safe_box_main_activity_expend_cloud_plus_icon_dot = 0x7f0202c6;
	public static final int safe_box_main_activity_expend_cloud_plus_icon_normal = 0x7f0202c7;
	public static final int safe_box_main_activity_expend_cloud_plus_icon_pressed = 0x7f0202c8;
	public static final int safe_box_item_right_arrow = 0x7f0202c3;
	public static final int safe_box_cloud_icon = 0x7f0202bd;
	public static final int safe_box_item_warnning_icon = 0x7f0202c4;

	/**
	 * The safebox_ entries from anti_theft 0x7f0202d5 to logout 0x7f0202db leave 0x7f0202d8 to
	 * safebox_drawer_shadow, which is declared much earlier, between backup_photos and
	 * expand_space.
	 */
	public static final int safebox_anti_theft = 0x7f0202d5;
	public static final int safebox_backup_contacts = 0x7f0202d6;
	public static final int safebox_backup_photos = 0x7f0202d7;
	public static final int safebox_expand_space = 0x7f0202d9;
	public static final int safebox_feedback = 0x7f0202da;
	public static final int safebox_logout = 0x7f0202db;

	public static final int saftbox_drawer_top_layout_bg_selector = 0x7f0202df;

	public static final int async_task_pause = 0x7f020041;

	/**
	 * The lock entry is declared before the cloud entry, but the cloud value 0x7f02028c is one
	 * lower than the lock value 0x7f02028d.
	 */
	public static final int phototrim_tag_ic_prevent_lost_data_lock = 0x7f02028d;
	public static final int phototrim_tag_ic_prevent_lost_data_cloud = 0x7f02028c;
	public static final int photostrim_tag_photo_not_check = 0x7f020278;

	public static final int safe_box_menu_btn = 0x7f0202ca;

	/**
	 * The pic_dir entries take 0x7f020291 to 0x7f020294, directly after the two pic_detail
	 * checkbox ids 0x7f02028f and 0x7f020290 declared earlier.
	 */
	public static final int pic_dir_checkbox_selected = 0x7f020291;
	public static final int pic_dir_detail_cal = 0x7f020292;
	public static final int pic_dir_detail_cover = 0x7f020293;
	public static final int pic_dir_title_bg = 0x7f020294;
	public static final int photostrim_tag_slim_tutor_bg = 0x7f02027f;
	public static final int phototrim_tag_contact_cloud_detail_title_menu_bg = 0x7f02028b;
	public static final int photostrim_tag_photo_select_multi_tips_bg = 0x7f020279;
	public static final int pro_tip = 0x7f0202ab;
	public static final int main_menu_btn_selector = 0x7f020212;

	/**
	 * The gray cycle (0x7f020240) is declared before the blue one (0x7f02023f), though it is one
	 * higher.
	 */
	public static final int photostrim_tag_cycle_gray = 0x7f020240;
	public static final int photostrim_tag_cycle_blue = 0x7f02023f;

	public static final int photo_trim_check = 0x7f02023b;
	public static final int picture_slim_item_loading_cycle = 0x7f02029b;
	public static final int picture_slim_status_success = 0x7f02029c;
	public static final int pick_loading_circle_big = 0x7f020299;
	public static final int simpic_tip = 0x7f0202ec;
	public static final int slimpic_btn_bg = 0x7f0202f3;
	public static final int photostrim_tag_feedback_arrows_below = 0x7f02024e;

	public static final int photostrim_tag_tips_blug_bg = 0x7f020280;
	public static final int safe_box_question_mark_btn = 0x7f0202d2;
	public static final int question_mark_pressed = 0x7f0202b0;
	public static final int question_mark_normal = 0x7f0202af;

	public static final int phototrim_tag_ic_prevent_lost_data_logo = 0x7f02028e;
	public static final int photostrim_tag_my_alert_dialog_left_button_bg_normal = 0x7f02026f;
	public static final int photostrim_tag_my_alert_dialog_left_button_bg_pressed = 0x7f020270;

	/**
	 * This trio runs downward as declared, white 0x7f0202ae, green 0x7f0202ad, bg 0x7f0202ac, so
	 * the lowest value belongs to bg.
	 */
	public static final int progress_white = 0x7f0202ae;
	public static final int progress_green = 0x7f0202ad;
	public static final int progress_bg = 0x7f0202ac;

	public static final int com_facebook_button_background = 0x7f020082;
	public static final int bottom_big_blue_button_selector = 0x7f020047;

	public static final int title_btn_left_selector = 0x7f0202fe;

	public static final int com_facebook_button_icon = 0x7f020083;
	/**
	 * The bottom_button blue and white normal/pressed pairs fill 0x7f02004b to 0x7f02004e, four in
	 * a row, blue before white.
	 */
	public static final int bottom_button_blue_normal =0x7f02004b;
	public static final int bottom_button_blue_pressed = 0x7f02004c;
	public static final int bottom_button_white_normal = 0x7f02004d;
	public static final int bottom_button_white_pressed = 0x7f02004e;
	public static final int com_facebook_button_like_icon_selected = 0x7f020085;
	public static final int com_facebook_button_login_silver_background = 0x7f020086;

	public static final int picture_full_image_btn_normal = 0x7f02029a;
	public static final int bottom_big_white_button_selector = 0x7f020048;
	public static final int cmb_btn_main_submitbutton_bg = 0x7f02006b;
	/**
	 * The pressed variant at 0x7f020070 is declared before the plain name at 0x7f02006f, which is
	 * one lower.
	 */
	public static final int cmb_submitbutton_pressed  = 0x7f020070;
	public static final int cmb_submitbutton = 0x7f02006f;
	public static final int lc_bottom_bg = 0x7f0201fc;
	public static final int junk_bottom_btn_selector = 0x7f0201fa;
	public static final int async_detail_empty = 0x7f02003d;

	/**
	 * The async download arrow left, arrow right and line take 0x7f0200cd, 0x7f0200ce and
	 * 0x7f0200cf in that order.
	 */
	public static final int icon_async_download_arrow_left = 0x7f0200cd;
	public static final int icon_async_download_arrow_right = 0x7f0200ce;
	public static final int icon_async_download_line = 0x7f0200cf;
	public static final int task_list_progress_bar = 0x7f0202fa;

	public static final int bottom_btn_delete_selector=0x7f020049;

	public static final int backup_icon = 0x7f020043;
	public static final int menu = 0x7f020218;
	public static final int icon_menu_n = 0x7f0200d7;
	public static final int icon_menu_p = 0x7f0200d8;

	public static final int select_backup_item_bg_shape = 0x7f0202e7;
	public static final int select_backup_item_gridview_item_selector = 0x7f0202e8;

	public static final int main_menu_btn_normal = 0x7f020210;
	public static final int menu_selector = 0x7f020219;

	/**
	 * The add_space_btn entries take 0x7f0202dc for the plain name, then normal at 0x7f0202dd and
	 * press at 0x7f0202de. The plain one is declared last.
	 */
	public static final int safebox_main_drawer_add_space_btn_normal = 0x7f0202dd;
	public static final int safebox_main_drawer_add_space_btn_press = 0x7f0202de;
	public static final int main_menu_btn_press = 0x7f020211;
	public static final int safebox_main_drawer_add_space_btn = 0x7f0202dc;
	public static final int collect_star =0x7f020081;

	public static final int photostrim_tag_icon_feedback_add_screen_shot_normal = 0x7f020256;
	public static final int photostrim_tag_icon_feedback_add_screen_shot_press = 0x7f020257;
	public static final int com_facebook_button_like_background = 0x7f020084;
	public static final int contact_detail_letter_row_bg = 0x7f020095;
	public static final int photostrim_tag_icon_guide_google_wallet = 0x7f02025b;
	public static final int photostrim_tag_tips_mark_blue = 0x7f020281;
	public static final int photostrim_tag_edit_text_bg_feedback = 0x7f02024a;
	public static final int photostrim_tag_edit_text_feedback_bg_selected = 0x7f02024b;
	public static final int photostrim_tag_edit_text_feedback_bg_unselected = 0x7f02024c;
	public static final int photostrim_tag_feedback_add_screenshot_image = 0x7f02024d;
	public static final int photostrim_tag_icon_feedback_del_screen_image = 0x7f020258;
	public static final int photostrim_tag_icon_picture_default_screenshots = 0x7f020264;
	public static final int cloud_bottom_btn_fog = 0x7f02005e;
	public static final int cloud_pic_big_add_icon = 0x7f020061;

	public static final int safe_box_question_mark_tips = 0x7f0202d3;
	public static final int com_facebook_button_send_background = 0x7f020087;
	public static final int com_facebook_button_send_icon = 0x7f020088;
	public static final int com_facebook_close = 0x7f020089;
	public static final int com_facebook_profile_picture_blank_portrait = 0x7f02008a;
	public static final int com_facebook_profile_picture_blank_square = 0x7f02008b;
	/**
	 * The eight tooltip entries run 0x7f02008c to 0x7f020093: background, bottomnub, topnub and
	 * xout for black, then the same four for blue.
	 */
	public static final int com_facebook_tooltip_black_background = 0x7f02008c;
	public static final int com_facebook_tooltip_black_bottomnub = 0x7f02008d;
	public static final int com_facebook_tooltip_black_topnub = 0x7f02008e;
	public static final int com_facebook_tooltip_black_xout = 0x7f02008f;
	public static final int com_facebook_tooltip_blue_background = 0x7f020090;
	public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020091;
	public static final int com_facebook_tooltip_blue_topnub = 0x7f020092;
	public static final int com_facebook_tooltip_blue_xout = 0x7f020093;

	/**
	 * Here the selector is numbered last, at 0x7f0202f2, after bg_n, bg_p and the three more
	 * entries (0x7f0202ed to 0x7f0202f1).
	 */
	public static final int slim_photo_button_selector = 0x7f0202f2;
	public static final int slim_photo_button_bg_n = 0x7f0202ed;
	public static final int slim_photo_button_bg_p = 0x7f0202ee;
	public static final int slim_photo_button_more = 0x7f0202ef;
	public static final int slim_photo_button_more_normal = 0x7f0202f0;
	public static final int slim_photo_button_more_pressed = 0x7f0202f1;
	public static final int cloud_list_item_background = 0x7f020060;

	public static final int item_selected_arrow = 0x7f0201f9;

	/**
	 * These pressed and normal states (0x7f02006d, 0x7f02006e) sit just above their plain name,
	 * declared earlier at 0x7f02006c.
	 */
	public static final int cmb_intl_scanresult_safe_item_ok_btn_normal = 0x7f02006d;
	public static final int cmb_intl_scanresult_safe_item_ok_btn_pressed = 0x7f02006e;
	public static final int resultpage_playcard_bg_normal = 0x7f0202b9;
	public static final int resultpage_playcard_bg_pressed = 0x7f0202ba;
	public static final int resultpage_playcard_button_normal = 0x7f0202bb;
	public static final int resultpage_playcard_button_pressed = 0x7f0202bc;
	/**
	 * focused (0x7f02030c) is one below normal (0x7f02030d), and the plain
	 * user_register_edit_text_bg, declared later, is lower still at 0x7f02030b.
	 */
	public static final int user_register_edit_text_bg_normal = 0x7f02030d;
	public static final int user_register_edit_text_bg_focused = 0x7f02030c;
	public static final int scanresult_safe_item_background_normal = 0x7f0202e0;
	public static final int scanresult_safe_item_background_pressed = 0x7f0202e1;

	/**
	 * The indicator and indicator_selected are 0x7f020308 and 0x7f020309, and the
	 * indicator_selector, declared near the top, follows at 0x7f02030a.
	 */
	public static final int user_gallery_indicator = 0x7f020308;
	public static final int user_gallery_indicator_selected = 0x7f020309;

	public static final int icon_default_app = 0x7f0200d5;

	public static final int user_register_edit_text_bg = 0x7f02030b;

	public static final int phototrim_tag_contact_cloud_detail_menu_item_selector = 0x7f02028a;

	public static final int  detail_list_bg= 0x7f02009e;

	public static final int scanresult_safe_item_background_selector = 0x7f0202e2;
	public static final int email_verify_confirm_or_next_btn_bg_normal = 0x7f0200b5;
	public static final int email_verify_confirm_or_next_btn_bg_pressed = 0x7f0200b6;

	public static final int intl_safe_new = 0x7f0201c0;
	public static final int next_button_no_used = 0x7f02022c;
	public static final int activity_bottom_bg = 0x7f020000;
	public static final int activity_top_bg = 0x7f020001;
	public static final int menuicon_manage_account = 0x7f02021c;
	public static final int menuicon_reset_password = 0x7f02021d;
	public static final int photostrim_tag_menuicon_about = 0x7f020269;
	public static final int photostrim_tag_menuicon_cloud = 0x7f02026a;

	public static final int photostrim_tag_picture_no_data_arrow = 0x7f02027a;
	public static final int photostrim_tag_intl_dialog_rounder_bg =0x7f020268;
	public static final int photostrim_tag_radiobutton_drawable= 0x7f02027b;
	public static final int photostrim_tag_vault_message_dialog_button_bg= 0x7f020289;
	public static final int photostrim_tag_antitheft_radio_normal = 0x7f02023d;
	public static final int photostrim_tag_antitheft_radio_pressed = 0x7f02023e;
	public static final int photostrim_tag_dialog_btn_submit = 0x7f020247;
	public static final int photostrim_tag_dialog_gen_bg = 0x7f020248;
	public static final int photostrim_tag_dialog_orange_bg = 0x7f020249;
	/**
	 * The six blue icons for calllog, cloud, contacts, local, photo and sms run 0x7f020250 to
	 * 0x7f020255 without a gap.
	 */
	public static final int photostrim_tag_icon_blue_calllog = 0x7f020250;
	public static final int photostrim_tag_icon_blue_cloud = 0x7f020251;
	public static final int photostrim_tag_icon_blue_contacts = 0x7f020252;
	public static final int photostrim_tag_icon_blue_local = 0x7f020253;
	public static final int photostrim_tag_icon_blue_photo = 0x7f020254;
	public static final int photostrim_tag_icon_blue_sms = 0x7f020255;
	/**
	 * The no_data_layout entries for calllog, contact, photo and sms take 0x7f020274 to
	 * 0x7f020277, in the same name order as the blue icons above.
	 */
	public static final int photostrim_tag_no_data_layout_calllog = 0x7f020274;
	public static final int photostrim_tag_no_data_layout_contact = 0x7f020275;
	public static final int photostrim_tag_no_data_layout_photo = 0x7f020276;
	public static final int photostrim_tag_no_data_layout_sms = 0x7f020277;
	public static final int photostrim_tag_result_warn = 0x7f02027c;
	public static final int photostrim_tag_title_btn_left_bg = 0x7f020284;
	public static final int photostrim_tag_title_btn_right_bg = 0x7f020285;

	public static final int fab_bg_mini = 0x7f0200b8;
	public static final int fab_bg_normal = 0x7f0200b9;
	public static final int logo = 0x7f020207;
	public static final int cmlocker_icon = 0x7f02007e;
	public static final int mian_bg_radius = 0x7f020228;
	public static final int opt_result_guide = 0x7f02022f;
	public static final int orange_bottom_bubble_bg = 0x7f020230;
	public static final int orange_top_bubble_bg = 0x7f020231;

	/**
	 * This run of nine bubble and button entries takes 0x7f02021f through 0x7f020227 in
	 * alphabetical order of the full names.
	 */
	public static final int messenger_bubble_large_blue = 0x7f02021f;
	public static final int messenger_bubble_large_white = 0x7f020220;
	public static final int messenger_bubble_small_blue = 0x7f020221;
	public static final int messenger_bubble_small_white = 0x7f020222;
	public static final int messenger_button_blue_bg_round = 0x7f020223;
	public static final int messenger_button_blue_bg_selector = 0x7f020224;
	public static final int messenger_button_send_round_shadow = 0x7f020225;
	public static final int messenger_button_white_bg_round = 0x7f020226;
	public static final int messenger_button_white_bg_selector = 0x7f020227;

	/**
	 * The three playcard entries close the class at 0x7f02029d, 0x7f02029e and 0x7f02029f, with
	 * the disable button one above the plain button background.
	 */
	public static final int playcard_bg = 0x7f02029d;
	public static final int playcard_button_bg = 0x7f02029e;
	public static final int playcard_button_bg_disable = 0x7f02029f;

}
