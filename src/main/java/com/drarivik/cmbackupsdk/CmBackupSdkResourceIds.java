/*
 * Holds integer ids as public static final int fields of a final class that has no methods, so
 * other code reads them by qualified field name and nothing here ever changes them. Fields come in
 * two kinds: those with a literal initializer are constant variables, which the Java compiler
 * copies into every class that reads them, and the blank finals get their values from the single
 * static initializer at the end when this class is first initialized. Reading a constant does not
 * initialize this class, while reading a blank final does, and only constants can serve as switch
 * case labels or annotation element values. Adding a blank final means adding its assignment to
 * the static block as well, or compilation fails.
 */
package com.drarivik.cmbackupsdk;

/**
 * final blocks subclassing; no constructor is declared, so Java supplies a public no-argument one,
 * and an instance would carry no state because every field is static.
 */
public final class CmBackupSdkResourceIds
{

    /**
     * The literal initializer makes this a constant variable: callers compiled against it hold
     * 2131230769 in their own bytecode, so changing the number here reaches them only when they
     * are recompiled too.
     */
    public static final int cloud_gallery = 2131230769;

    /**
     * The four cmbackup_recommend_cmb_card fields take the consecutive numbers 2131230819 to
     * 2131230822 in declaration order, and as constants they may be used directly as case labels
     * in a switch.
     */
    public static final int cmbackup_recommend_cmb_card_btn_txt = 2131230819;

    public static final int cmbackup_recommend_cmb_card_content = 2131230820;

    public static final int cmbackup_recommend_cmb_card_sub_title = 2131230821;

    public static final int cmbackup_recommend_cmb_card_title = 2131230822;

    /**
     * Blank final: Java requires exactly one assignment before the class finishes initializing,
     * and the static block supplies it, 2131230830 here; a caller reads the field at run time,
     * which first initializes this class if that has not happened yet.
     */
    public static final int cmcloud_download_end;

    /**
     * cmcloud_download_start and cmcloud_first_time_content get 2131230831 and 2131230832 in the
     * static block; because they are not constant expressions, a switch cannot list them as case
     * labels, so code comparing a value against them needs if/else tests.
     */
    public static final int cmcloud_download_start;

    public static final int cmcloud_first_time_content;

    /**
     * A constant again, so the cmcloud names mix both kinds: its 2131230833 directly follows the
     * 2131230832 that cmcloud_first_time_content receives only in the static block.
     */
    public static final int cmcloud_first_time_title = 2131230833;

    public static final int cmlocker_recommend_cml_card_btn_txt = 2131230834;

    /**
     * The only blank final among the cmlocker fields; its 2131230835 sits between the inline
     * 2131230834 above and 2131230836 below, so the run of numbers is unbroken even though the
     * kinds differ.
     */
    public static final int cmlocker_recommend_cml_card_content_r1;

    public static final int cmlocker_recommend_cml_card_sub_title = 2131230836;

    /**
     * The com_facebook constants do not form one numeric block: image_download_unknown_error
     * through loginview_logged_in_using_facebook use 2131232308 to 2131232317, while the
     * like_button, log_in_button_long, send, share and tooltip fields use 2131232407 to
     * 2131232412.
     */
    public static final int com_facebook_image_download_unknown_error = 2131232308;

    public static final int com_facebook_internet_permission_error_message = 2131232309;

    public static final int com_facebook_internet_permission_error_title = 2131232310;

    /**
     * like_button_liked and like_button_not_liked are 2131232407 and 2131232408, separate fields
     * with adjacent numbers; code choosing between them by state must name each one.
     */
    public static final int com_facebook_like_button_liked = 2131232407;

    public static final int com_facebook_like_button_not_liked = 2131232408;

    public static final int com_facebook_loading = 2131232311;

    public static final int com_facebook_loginview_cancel_action = 2131232312;

    public static final int com_facebook_loginview_log_in_button = 2131232313;

    /**
     * log_in_button_long is 2131232409 while log_in_button is 2131232313, a gap of 96, so neither
     * id can be computed from the other by a fixed offset that also holds for the other loginview
     * pairs.
     */
    public static final int com_facebook_loginview_log_in_button_long = 2131232409;

    public static final int com_facebook_loginview_log_out_action = 2131232314;

    public static final int com_facebook_loginview_log_out_button = 2131232315;

    public static final int com_facebook_loginview_logged_in_as = 2131232316;

    public static final int com_facebook_loginview_logged_in_using_facebook = 2131232317;

    public static final int com_facebook_send_button_text = 2131232410;

    public static final int com_facebook_share_button_text = 2131232411;

    public static final int com_facebook_tooltip_default = 2131232412;

    /**
     * Assigned 2131232358 in the static block, one below the constant cs_menu_accountmanagement; a
     * switch covering both can only use the menu field as a case label.
     */
    public static final int cs_dialog_redirect_to_accountmanagement;

    public static final int cs_menu_accountmanagement = 2131232359;

    /**
     * Only this int is stored; the class holds no strings at all, so this field gives an id
     * number, 2131232416, and not any text.
     */
    public static final int facebook_app_id = 2131232416;

    /**
     * The iconfont fields are all constants whose values climb by one per declaration, from
     * iconfont_account_circle at 2131232420 to iconfont_wifisslrisk at 2131232656: 237 fields over
     * a span of 237 numbers, so iconfont_check, the 44th, is 2131232420 + 43 = 2131232463.
     */
    public static final int iconfont_account_circle = 2131232420;

    public static final int iconfont_ad_download = 2131232421;

    public static final int iconfont_ad_forward = 2131232422;

    public static final int iconfont_add = 2131232423;

    public static final int iconfont_addcontact = 2131232424;

    public static final int iconfont_alarm = 2131232425;

    public static final int iconfont_alert = 2131232426;

    public static final int iconfont_alert2 = 2131232427;

    public static final int iconfont_alert_octagon = 2131232428;

    /**
     * iconfont_alertcircle and iconfont_alertcircle_outline are distinct constants, 2131232429 and
     * 2131232430; the suffix selects a different id, not a variant of the same one.
     */
    public static final int iconfont_alertcircle = 2131232429;

    public static final int iconfont_alertcircle_outline = 2131232430;

    public static final int iconfont_android_robot = 2131232431;

    public static final int iconfont_apk_update = 2131232432;

    public static final int iconfont_arrow_circle_down = 2131232433;

    public static final int iconfont_arrow_circle_up = 2131232434;

    public static final int iconfont_arrow_down = 2131232435;

    public static final int iconfont_arrow_down_single = 2131232436;

    public static final int iconfont_arrow_guide = 2131232437;

    public static final int iconfont_arrow_guide_right = 2131232438;

    public static final int iconfont_arrow_left = 2131232439;

    public static final int iconfont_arrow_left_wide = 2131232440;

    public static final int iconfont_arrow_right = 2131232441;

    public static final int iconfont_arrow_right_bold_circle = 2131232442;

    public static final int iconfont_arrow_right_shape = 2131232443;

    public static final int iconfont_arrow_s_right = 2131232444;

    public static final int iconfont_arrow_up_single = 2131232445;

    public static final int iconfont_arrowdown = 2131232446;

    public static final int iconfont_arrowup = 2131232447;

    public static final int iconfont_arrowup2 = 2131232448;

    /**
     * iconfont_back and iconfont_back2 are 2131232449 and 2131232450; the trailing digit is part
     * of the name only, and the two ids are independent values.
     */
    public static final int iconfont_back = 2131232449;

    public static final int iconfont_back2 = 2131232450;

    public static final int iconfont_blingbling = 2131232451;

    public static final int iconfont_block = 2131232452;

    public static final int iconfont_blockcall = 2131232453;

    public static final int iconfont_bluetooth = 2131232454;

    public static final int iconfont_broken_shield = 2131232455;

    public static final int iconfont_broom = 2131232456;

    public static final int iconfont_bullet_point = 2131232457;

    public static final int iconfont_callblock = 2131232458;

    public static final int iconfont_callhistory = 2131232459;

    public static final int iconfont_cellsignalbars = 2131232460;

    public static final int iconfont_chargingscreen = 2131232461;

    public static final int iconfont_chat = 2131232462;

    public static final int iconfont_check = 2131232463;

    /**
     * The five checkbox fields run 2131232464 to 2131232468, so a toggle between blank and marked
     * outline swaps 2131232464 for 2131232468.
     */
    public static final int iconfont_checkbox_blank_outline = 2131232464;

    public static final int iconfont_checkbox_blank_outline_circle = 2131232465;

    public static final int iconfont_checkbox_marked = 2131232466;

    public static final int iconfont_checkbox_marked_circle = 2131232467;

    public static final int iconfont_checkbox_marked_outline = 2131232468;

    public static final int iconfont_circlet = 2131232469;

    public static final int iconfont_clipboard = 2131232470;

    public static final int iconfont_close = 2131232471;

    /**
     * Writing final static instead of static final changes nothing; this is a constant like its
     * neighbours, holding 2131232472.
     */
    public final static int iconfont_closecircle = 2131232472;

    public static final int iconfont_cloud = 2131232473;

    public static final int iconfont_cloud_solid = 2131232474;

    public static final int iconfont_cloudimg = 2131232475;

    public static final int iconfont_cm_launcher = 2131232476;

    public static final int iconfont_cm_locker = 2131232477;

    public static final int iconfont_cmbkp = 2131232478;

    public static final int iconfont_cms_secretbox_icon_issuses_detected = 2131232479;

    public static final int iconfont_cms_secretbox_icon_no_issuses_detected = 2131232480;

    public static final int iconfont_cmslite_logo_type = 2131232481;

    public static final int iconfont_cmslite_slogan = 2131232482;

    public static final int iconfont_cmslogo = 2131232483;

    public static final int iconfont_coachmark_guide_rb1 = 2131232484;

    public static final int iconfont_coachmark_guide_rb2 = 2131232485;

    public static final int iconfont_cog = 2131232486;

    public static final int iconfont_contacts = 2131232487;

    public static final int iconfont_cooler = 2131232488;

    public static final int iconfont_datausage = 2131232489;

    public static final int iconfont_date = 2131232490;

    public static final int iconfont_deadwifi = 2131232491;

    public static final int iconfont_device = 2131232492;

    /**
     * iconfont_dots_horizontal is 2131232493, continuing the unbroken iconfont sequence; inserting
     * a new field in this run without renumbering would break the one-per-declaration pattern but
     * not any Java rule.
     */
    public static final int iconfont_dots_horizontal = 2131232493;

    public static final int iconfont_download = 2131232494;

    public static final int iconfont_edit = 2131232495;

    public static final int iconfont_edittag = 2131232496;

    public static final int iconfont_export = 2131232497;

    public static final int iconfont_facebook = 2131232498;

    public static final int iconfont_findphone = 2131232499;

    public static final int iconfont_fingerprint = 2131232500;

    public static final int iconfont_forgot_pw = 2131232501;

    public static final int iconfont_forward = 2131232502;

    public static final int iconfont_gamepad = 2131232503;

    public static final int iconfont_gesture_click = 2131232504;

    public static final int iconfont_gift = 2131232505;

    public static final int iconfont_half_face = 2131232506;

    public static final int iconfont_hand = 2131232507;

    public static final int iconfont_handup = 2131232508;

    public static final int iconfont_heart = 2131232509;

    public static final int iconfont_help_circle = 2131232510;

    public static final int iconfont_home = 2131232511;

    public static final int iconfont_hot_appmarket = 2131232512;

    public static final int iconfont_icon_18 = 2131232513;

    public static final int iconfont_icon_circle_thin = 2131232514;

    public static final int iconfont_icon_locksuit = 2131232515;

    public static final int iconfont_icon_mute_vib = 2131232516;

    public static final int iconfont_icon_search_bling = 2131232517;

    public static final int iconfont_icon_shopping_deals = 2131232518;

    public static final int iconfont_icon_skull_cut = 2131232519;

    /**
     * iconfont_image through the iconfont_imageid fields cover 2131232520 to 2131232531, twelve
     * consecutive constants usable together in one switch.
     */
    public static final int iconfont_image = 2131232520;

    public static final int iconfont_imageid_bizcard = 2131232521;

    public static final int iconfont_imageid_callcenter = 2131232522;

    public static final int iconfont_imageid_default = 2131232523;

    public static final int iconfont_imageid_express = 2131232524;

    public static final int iconfont_imageid_harassment = 2131232525;

    public static final int iconfont_imageid_known = 2131232526;

    public static final int iconfont_imageid_sales = 2131232527;

    public static final int iconfont_imageid_spamcall = 2131232528;

    public static final int iconfont_imageid_span = 2131232529;

    public static final int iconfont_imageid_unknown = 2131232530;

    public static final int iconfont_imageid_unsure = 2131232531;

    public static final int iconfont_incomingcall = 2131232532;

    public static final int iconfont_indication_arrow = 2131232533;

    public static final int iconfont_info = 2131232534;

    public static final int iconfont_internet = 2131232535;

    public static final int iconfont_intruder_selfie = 2131232536;

    public static final int iconfont_k2_arrowdown = 2131232537;

    public static final int iconfont_k4_app_invite = 2131232538;

    public static final int iconfont_k5_hide_track = 2131232539;

    public static final int iconfont_like = 2131232540;

    public static final int iconfont_locatefamily = 2131232541;

    public static final int iconfont_lock = 2131232542;

    /**
     * The iconfont_logo fields take 2131232543 to 2131232549, with iconfont_logo_type at
     * 2131232546 placed among them by name order.
     */
    public static final int iconfont_logo_amazon = 2131232543;

    public static final int iconfont_logo_facebook = 2131232544;

    public static final int iconfont_logo_google = 2131232545;

    public static final int iconfont_logo_type = 2131232546;

    public static final int iconfont_logo_wikipedia = 2131232547;

    public static final int iconfont_logo_yahoo = 2131232548;

    public static final int iconfont_logo_youtube = 2131232549;

    public static final int iconfont_lowbattery = 2131232550;

    public static final int iconfont_menu = 2131232551;

    public static final int iconfont_menu_home = 2131232552;

    public static final int iconfont_message = 2131232553;

    public static final int iconfont_missedcall = 2131232554;

    public static final int iconfont_no_contact = 2131232555;

    public static final int iconfont_num_delete = 2131232556;

    public static final int iconfont_numberpad_delete = 2131232557;

    public static final int iconfont_outgoingcall = 2131232558;

    public static final int iconfont_passcode = 2131232559;

    public static final int iconfont_pattern = 2131232560;

    public static final int iconfont_phone = 2131232561;

    public static final int iconfont_phone_bizcard = 2131232562;

    public static final int iconfont_pic_folder = 2131232563;

    public static final int iconfont_powerstatus = 2131232564;

    public static final int iconfont_private_bookmark = 2131232565;

    public static final int iconfont_private_photo = 2131232566;

    public static final int iconfont_privatebrowsing = 2131232567;

    public static final int iconfont_question = 2131232568;

    public static final int iconfont_questionfill = 2131232569;

    public static final int iconfont_recentapp = 2131232570;

    public static final int iconfont_refresh = 2131232571;

    public static final int iconfont_restore = 2131232572;

    public static final int iconfont_right_circle = 2131232573;

    public static final int iconfont_rocket = 2131232574;

    /**
     * The four iconfont_rocket fields after iconfont_rocket run 2131232575 to 2131232578, each an
     * independent constant.
     */
    public static final int iconfont_rocket_cloud_inner = 2131232575;

    public static final int iconfont_rocket_cloud_outer = 2131232576;

    public static final int iconfont_rocket_fly = 2131232577;

    public static final int iconfont_rocket_smoke = 2131232578;

    public static final int iconfont_safebrowsing = 2131232579;

    public static final int iconfont_scheduledscan = 2131232580;

    public static final int iconfont_scrap = 2131232581;

    public static final int iconfont_sdcard = 2131232582;

    public static final int iconfont_search = 2131232583;

    public static final int iconfont_setas = 2131232584;

    public static final int iconfont_share = 2131232585;

    public static final int iconfont_shopping = 2131232586;

    public static final int iconfont_shopping_thin = 2131232587;

    public static final int iconfont_skull = 2131232588;

    public static final int iconfont_slogan = 2131232589;

    public static final int iconfont_sms = 2131232590;

    public static final int iconfont_sort = 2131232591;

    public static final int iconfont_speedtest = 2131232592;

    /**
     * iconfont_star, iconfont_star_empty, iconfont_star_full and iconfont_star_half are 2131232593
     * to 2131232596; a rating display picking among them must reference each by name since no
     * array ties them together here.
     */
    public static final int iconfont_star = 2131232593;

    public static final int iconfont_star_empty = 2131232594;

    public static final int iconfont_star_full = 2131232595;

    public static final int iconfont_star_half = 2131232596;

    public static final int iconfont_stop_sign = 2131232597;

    public static final int iconfont_suspicious = 2131232598;

    public static final int iconfont_suspiciousfill = 2131232599;

    public static final int iconfont_sys_lock = 2131232600;

    /**
     * Differs from iconfont_sys_lock above only in spelling and letter case; Java names are
     * case-sensitive, so these are two fields holding 2131232600 and 2131232601, and swapping one
     * for the other changes the id.
     */
    public static final int iconfont_systemLock = 2131232601;

    public static final int iconfont_text_message = 2131232602;

    public static final int iconfont_theme = 2131232603;

    public static final int iconfont_tips = 2131232604;

    public static final int iconfont_tips2 = 2131232605;

    public static final int iconfont_track_info = 2131232606;

    public static final int iconfont_trackpicvideo = 2131232607;

    public static final int iconfont_triangle = 2131232608;

    public static final int iconfont_triangle_90 = 2131232609;

    public static final int iconfont_trust = 2131232610;

    public static final int iconfont_trustfill = 2131232611;

    public static final int iconfont_uninstall = 2131232612;

    public static final int iconfont_unknowncall = 2131232613;

    public static final int iconfont_unlock = 2131232614;

    public static final int iconfont_unlocktransfering = 2131232615;

    public static final int iconfont_update = 2131232616;

    public static final int iconfont_upgrade = 2131232617;

    public static final int iconfont_vacuumcleaner = 2131232618;

    public static final int iconfont_vault_box = 2131232619;

    public static final int iconfont_vault_lock = 2131232620;

    public static final int iconfont_video = 2131232621;

    public static final int iconfont_video_call = 2131232622;

    public static final int iconfont_video_hd = 2131232623;

    public static final int iconfont_voice_call = 2131232624;

    public static final int iconfont_volume_high = 2131232625;

    public static final int iconfont_volume_mute = 2131232626;

    public static final int iconfont_web_asst = 2131232627;

    public static final int iconfont_wifi = 2131232628;

    public static final int iconfont_wifi_alert = 2131232629;

    public static final int iconfont_wifi_alert_2 = 2131232630;

    /**
     * iconfont_wifi_ani_01 to iconfont_wifi_ani_05 are 2131232631 to 2131232635; while the numbers
     * stay as written, the nth frame equals iconfont_wifi_ani_01 + (n - 1), for example 2131232631
     * + 3 = 2131232634 for the fourth.
     */
    public static final int iconfont_wifi_ani_01 = 2131232631;

    public static final int iconfont_wifi_ani_02 = 2131232632;

    public static final int iconfont_wifi_ani_03 = 2131232633;

    public static final int iconfont_wifi_ani_04 = 2131232634;

    public static final int iconfont_wifi_ani_05 = 2131232635;

    public static final int iconfont_wifi_asst = 2131232636;

    public static final int iconfont_wifi_boost = 2131232637;

    public static final int iconfont_wifi_clean = 2131232638;

    public static final int iconfont_wifi_magnifier = 2131232639;

    public static final int iconfont_wifi_magnifier_2 = 2131232640;

    public static final int iconfont_wifi_optimize = 2131232641;

    public static final int iconfont_wifi_powersaving = 2131232642;

    public static final int iconfont_wifi_protection = 2131232643;

    public static final int iconfont_wifi_scan = 2131232644;

    /**
     * iconfont_wifi_signal_1 to iconfont_wifi_signal_4 are 2131232645 to 2131232648, so signal
     * level k maps to 2131232644 + k for k from 1 to 4 under the current numbering.
     */
    public static final int iconfont_wifi_signal_1 = 2131232645;

    public static final int iconfont_wifi_signal_2 = 2131232646;

    public static final int iconfont_wifi_signal_3 = 2131232647;

    public static final int iconfont_wifi_signal_4 = 2131232648;

    public static final int iconfont_wifi_stop = 2131232649;

    /**
     * The iconfont_wificheck fields take 2131232650 to 2131232655 and are followed by
     * iconfont_wifisslrisk at 2131232656, the last and highest iconfont value.
     */
    public static final int iconfont_wificheck_3g = 2131232650;

    public static final int iconfont_wificheck_4g = 2131232651;

    public static final int iconfont_wificheck_check_chs = 2131232652;

    public static final int iconfont_wificheck_check_cht = 2131232653;

    public static final int iconfont_wificheck_check_en = 2131232654;

    public static final int iconfont_wificheck_wifi = 2131232655;

    public static final int iconfont_wifisslrisk = 2131232656;

    /**
     * The inti_pro_anti_theft fields are all blank finals, and their values do not follow name
     * order: backup_restore_subtitle gets 2131232360 while calllogs and contacts get 2131230846
     * and 2131230847.
     */
    public static final int inti_pro_anti_theft_backup_restore_subtitle;

    public static final int inti_pro_anti_theft_calllogs;

    public static final int inti_pro_anti_theft_contacts;

    /**
     * lost_data_descript and photos get 2131230869 and 2131230870, and sms_texts gets 2131230888,
     * so these ids are not contiguous with calllogs and contacts either.
     */
    public static final int inti_pro_anti_theft_lost_data_descript;

    public static final int inti_pro_anti_theft_photos;

    public static final int inti_pro_anti_theft_sms_texts;

    /**
     * intl_wifi_feedback_speedtest_content and both logout_dialog fields get 2131232364,
     * 2131232365 and 2131232366 in the static block, numbers next to each other despite the
     * different name prefixes.
     */
    public static final int intl_wifi_feedback_speedtest_content;

    public static final int logout_dialog_content;

    public static final int logout_dialog_logout_btn;

    /**
     * At 2131230720 this constant holds the lowest value in the class, below cloud_gallery's
     * 2131230769.
     */
    public static final int messenger_send_button_text = 2131230720;

    /**
     * A constant at 2131231746, directly followed by photostrim_tag_activity_title_feedback, which
     * receives 2131231747 only in the static block.
     */
    public static final int photostrim_tag_account_str_login_dialog_visit_account = 2131231746;

    /**
     * From here the photostrim_tag fields mostly count up by one in name order across both kinds,
     * but photostrim_tag_app_name breaks the run with 2131232739, well above its neighbours at
     * 2131231747 and 2131231748.
     */
    public static final int photostrim_tag_activity_title_feedback;

    public static final int photostrim_tag_app_name;

    /**
     * The eight photostrim_tag_async fields from alerm_dlg_msg_backup to starting get 2131231748
     * to 2131231755 in the static block.
     */
    public static final int photostrim_tag_async_alerm_dlg_msg_backup;

    public static final int photostrim_tag_async_alerm_dlg_msg_restore;

    public static final int photostrim_tag_async_canceling;

    public static final int photostrim_tag_async_done_refreshing_data;

    public static final int photostrim_tag_async_error_msg;

    public static final int photostrim_tag_async_no_task_to_process;

    public static final int photostrim_tag_async_pausing;

    public static final int photostrim_tag_async_starting;

    public static final int photostrim_tag_backup_results_token_expired;

    public static final int photostrim_tag_btn_cancel;

    public static final int photostrim_tag_btn_confirm;

    public static final int photostrim_tag_btn_feedback;

    public static final int photostrim_tag_btn_manage_delete;

    /**
     * btn_ok gets 2131231761 in the static block while btn_retry below is the constant 2131231762:
     * adjacent numbers, different kinds, so only btn_retry can be a case label.
     */
    public static final int photostrim_tag_btn_ok;

    public static final int photostrim_tag_btn_retry = 2131231762;

    /**
     * calllog_is_scaning receives 2131231763, the number after btn_retry's 2131231762, from the
     * static block.
     */
    public static final int photostrim_tag_calllog_is_scaning;

    /**
     * The singular calllog notification fields get 2131231764 to 2131231767 and the plural
     * calllogs fields 2131231768 to 2131231771; each name is a separate field with its own id.
     */
    public static final int photostrim_tag_calllog_notification_recover_fail_content;

    public static final int photostrim_tag_calllog_notification_recover_partial_fail_content;

    public static final int photostrim_tag_calllog_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_calllog_notification_recover_succeed_content;

    public static final int photostrim_tag_calllogs_notification_recover_fail_content;

    public static final int photostrim_tag_calllogs_notification_recover_partial_fail_content;

    public static final int photostrim_tag_calllogs_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_calllogs_notification_recover_succeed_content;

    /**
     * These two check_pattern constants are 2131232740 and 2131232741, far above the surrounding
     * photostrim_tag values near 2131231770.
     */
    public static final int photostrim_tag_check_pattern_forgive_password_mail_content_r1 = 2131232740;

    public static final int photostrim_tag_check_pattern_forgive_password_mail_title_r1 = 2131232741;

    /**
     * cloud_detail_activity_on_phone is the constant 2131231772; the cloud_detail fields around it
     * get 2131231773 to 2131231787 in the static block, apart from the two no_data constants at
     * 2131231776 and 2131231777.
     */
    public static final int photostrim_tag_cloud_detail_activity_on_phone = 2131231772;

    public static final int photostrim_tag_cloud_detail_delete_oper_conflict_dialog_content;

    public static final int photostrim_tag_cloud_detail_no_data_btn_txt_go_to_antitheft;

    public static final int photostrim_tag_cloud_detail_no_data_btn_txt_refresh;

    public static final int photostrim_tag_cloud_detail_no_data_photo_content_sub_title = 2131231776;

    public static final int photostrim_tag_cloud_detail_no_data_sub_content_txt = 2131231777;

    /**
     * The four cloud_detail_nodata fields, spelled netwrok as they stand, receive 2131231778 to
     * 2131231781 in the static block.
     */
    public static final int photostrim_tag_cloud_detail_nodata_netwrok_exception_sub_title;

    public static final int photostrim_tag_cloud_detail_nodata_netwrok_exception_title;

    public static final int photostrim_tag_cloud_detail_nodata_not_netwrok_sub_title;

    public static final int photostrim_tag_cloud_detail_nodata_not_netwrok_title;

    public static final int photostrim_tag_cloud_detail_refresh_fail_content_sub_title;

    public static final int photostrim_tag_cloud_detail_restore_oper_conflict_dialog_content;

    public static final int photostrim_tag_cloud_detail_restore_oper_conflict_dialog_delete_btn;

    public static final int photostrim_tag_cloud_detail_restore_oper_conflict_dialog_restore_btn;

    public static final int photostrim_tag_cloud_detail_toast_wait_backup_task_when_delete;

    public static final int photostrim_tag_cloud_detail_toast_wait_restore_task_when_delete;

    /**
     * The left and right space info titles are constants, 2131231788 and 2131231789, while
     * cloud_space_info_size_over gets 2131231790 in the static block.
     */
    public static final int photostrim_tag_cloud_space_info_left_title = 2131231788;

    public static final int photostrim_tag_cloud_space_info_right_title = 2131231789;

    public static final int photostrim_tag_cloud_space_info_size_over;

    public static final int photostrim_tag_contact_backing_up_oper_conflict_dialog_content;

    public static final int photostrim_tag_contact_backing_up_oper_conflict_dialog_ok_btn;

    public static final int photostrim_tag_contact_is_scaning;

    public static final int photostrim_tag_contact_notification_recover_fail_content;

    public static final int photostrim_tag_contact_notification_recover_partial_fail_content;

    public static final int photostrim_tag_contact_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_contact_notification_recover_succeed_content;

    /**
     * contacts_authority_tip gets 2131232367, outside the 2131231791 to 2131231801 range used by
     * the contact and contacts fields around it.
     */
    public static final int photostrim_tag_contacts_authority_tip;

    /**
     * The plural contacts notification fields get 2131231798 to 2131231801, right after the
     * singular contact ones at 2131231794 to 2131231797.
     */
    public static final int photostrim_tag_contacts_notification_recover_fail_content;

    public static final int photostrim_tag_contacts_notification_recover_partial_fail_content;

    public static final int photostrim_tag_contacts_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_contacts_notification_recover_succeed_content;

    public static final int photostrim_tag_del_cloud_loading_text;

    public static final int photostrim_tag_del_cloud_notice_title;

    public static final int photostrim_tag_del_cloud_toast_finish;

    public static final int photostrim_tag_del_cloud_warning_content;

    public static final int photostrim_tag_delete_cloud_warnning_dlg_btn_negative;

    public static final int photostrim_tag_delete_cloud_warnning_dlg_btn_positive;

    public static final int photostrim_tag_delete_cloud_warnning_dlg_sub_title;

    public static final int photostrim_tag_delete_cloud_warnning_dlg_title;

    public static final int photostrim_tag_delete_end_stop_alert_title;

    public static final int photostrim_tag_delete_err_alert_title;

    public static final int photostrim_tag_delete_err_msg;

    public static final int photostrim_tag_delete_net_err_alert_title;

    public static final int photostrim_tag_delete_net_err_msg;

    public static final int photostrim_tag_delete_ok_btn_contact_us;

    public static final int photostrim_tag_delete_ok_btn_retry;

    public static final int photostrim_tag_delete_ok_btn_shutdown;

    /**
     * detail_calllog_time_show_1 and _2 get 2131231818 and 2131231819, while
     * detail_picture_time_formater gets 2131232742, next to the check_pattern constants at
     * 2131232740 and 2131232741.
     */
    public static final int photostrim_tag_detail_calllog_time_show_1;

    public static final int photostrim_tag_detail_calllog_time_show_2;

    public static final int photostrim_tag_detail_group_contact_all;

    public static final int photostrim_tag_detail_picture_time_formater;

    /**
     * The sms dialog fields from dialog_btn_cancel_sms_restoring_reset_default_sms_app to
     * dialog_title_sms_restoring_reset_default_sms_app get 2131231821 to 2131231830 in the static
     * block.
     */
    public static final int photostrim_tag_dialog_btn_cancel_sms_restoring_reset_default_sms_app;

    public static final int photostrim_tag_dialog_btn_ok_sms_restoring_reset_default_sms_app;

    public static final int photostrim_tag_dialog_change_sms_btn_iknow;

    public static final int photostrim_tag_dialog_content_change_sms;

    public static final int photostrim_tag_dialog_content_reset_default_sms;

    public static final int photostrim_tag_dialog_content_reset_default_sms_without_restore;

    public static final int photostrim_tag_dialog_content_sms_restoring_reset_default_sms_app_r1;

    public static final int photostrim_tag_dialog_title_change_sms;

    public static final int photostrim_tag_dialog_title_reset_default_sms;

    public static final int photostrim_tag_dialog_title_sms_restoring_reset_default_sms_app;

    public static final int photostrim_tag_done_open_auto_backup_toast;

    /**
     * photostrim_tag_edit gets 2131232368, right after contacts_authority_tip's 2131232367, not
     * near the done_open_auto_backup_toast value of 2131231831 above it.
     */
    public static final int photostrim_tag_edit;

    /**
     * The eleven facebook_login_dialog fields are constants from 2131231832 to 2131231842, the
     * largest run of constants among the photostrim_tag names.
     */
    public static final int photostrim_tag_facebook_login_dialog_login_error_btn_cancel = 2131231832;

    public static final int photostrim_tag_facebook_login_dialog_login_error_btn_retry = 2131231833;

    public static final int photostrim_tag_facebook_login_dialog_login_error_message = 2131231834;

    public static final int photostrim_tag_facebook_login_dialog_login_error_title = 2131231835;

    public static final int photostrim_tag_facebook_login_dialog_no_logged_in_btn_cancel = 2131231836;

    public static final int photostrim_tag_facebook_login_dialog_no_logged_in_btn_log_in = 2131231837;

    public static final int photostrim_tag_facebook_login_dialog_no_logged_in_message = 2131231838;

    public static final int photostrim_tag_facebook_login_dialog_no_logged_in_title = 2131231839;

    public static final int photostrim_tag_facebook_login_dialog_no_network_btn_confirm = 2131231840;

    public static final int photostrim_tag_facebook_login_dialog_no_network_message = 2131231841;

    public static final int photostrim_tag_facebook_login_dialog_no_network_title = 2131231842;

    /**
     * The feedback fields mix both kinds and two number ranges: feedback_ad gets 2131232369 in the
     * static block, while feedback_add_image_hits below is the constant 2131231843.
     */
    public static final int photostrim_tag_feedback_ad;

    public static final int photostrim_tag_feedback_add_image_hits = 2131231843;

    public static final int photostrim_tag_feedback_annoy_notification;

    public static final int photostrim_tag_feedback_app_crash;

    public static final int photostrim_tag_feedback_applock;

    public static final int photostrim_tag_feedback_applock_theme;

    public static final int photostrim_tag_feedback_backup;

    public static final int photostrim_tag_feedback_battery_drain;

    public static final int photostrim_tag_feedback_btn_cancel;

    public static final int photostrim_tag_feedback_btn_ok;

    public static final int photostrim_tag_feedback_callblock;

    /**
     * commit_description and commit_now are constants at 2131231846 and 2131231847; feedback_fail
     * after them gets 2131231848 in the static block.
     */
    public static final int photostrim_tag_feedback_commit_description = 2131231846;

    public static final int photostrim_tag_feedback_commit_now = 2131231847;

    public static final int photostrim_tag_feedback_fail;

    /**
     * hint_input_contact and inputqq are constants at 2131232376 and 2131232377, numbered in the
     * same high range as several blank-final feedback fields.
     */
    public static final int photostrim_tag_feedback_hint_input_contact = 2131232376;

    /**
     * The seven feedback_im_type fields get 2131232744 to 2131232750 in the static block, so a
     * switch that picks a contact type cannot use them as case labels.
     */
    public static final int photostrim_tag_feedback_im_type_email;

    public static final int photostrim_tag_feedback_im_type_hangouts;

    public static final int photostrim_tag_feedback_im_type_line;

    public static final int photostrim_tag_feedback_im_type_qq;

    public static final int photostrim_tag_feedback_im_type_skype;

    public static final int photostrim_tag_feedback_im_type_wechat;

    public static final int photostrim_tag_feedback_im_type_whatsapp;

    public static final int photostrim_tag_feedback_inputqq = 2131232377;

    public static final int photostrim_tag_feedback_no_content;

    public static final int photostrim_tag_feedback_nochoose_quetype;

    public static final int photostrim_tag_feedback_photos_lost;

    public static final int photostrim_tag_feedback_private_browsing;

    public static final int photostrim_tag_feedback_question_hint;

    public static final int photostrim_tag_feedback_question_type_notification_reminder;

    public static final int photostrim_tag_feedback_question_type_passcode;

    public static final int photostrim_tag_feedback_question_type_tool_box;

    public static final int photostrim_tag_feedback_scan_false_positive;

    public static final int photostrim_tag_feedback_select_im_type;

    /**
     * select_im_type_hint and select_question are constants at 2131231853 and 2131231854, between
     * select_im_type at 2131231852 and feedback_start at 2131231855, both assigned in the static
     * block.
     */
    public static final int photostrim_tag_feedback_select_im_type_hint = 2131231853;

    public static final int photostrim_tag_feedback_select_question = 2131231854;

    public static final int photostrim_tag_feedback_start;

    public static final int photostrim_tag_feedback_success;

    public static final int photostrim_tag_feedback_suggestions;

    /**
     * The feedback_type fields split across ranges: data_loss, functional_errors, ideas and ohters
     * use 2131231857 to 2131231860, and the find_phone and secret ones use 2131232384 to
     * 2131232388.
     */
    public static final int photostrim_tag_feedback_type_data_loss;

    public static final int photostrim_tag_feedback_type_find_phone_locate;

    public static final int photostrim_tag_feedback_type_find_phone_lock;

    public static final int photostrim_tag_feedback_type_find_phone_yell;

    public static final int photostrim_tag_feedback_type_functional_errors;

    public static final int photostrim_tag_feedback_type_ideas;

    public static final int photostrim_tag_feedback_type_ohters;

    public static final int photostrim_tag_feedback_type_secret_photo_loss;

    public static final int photostrim_tag_feedback_type_secret_unable_to_decrypt_photos;

    public static final int photostrim_tag_feedback_wifi;

    public static final int photostrim_tag_google_plus_login_dialog_loading;

    /**
     * The four google_wallet_guide_dialog fields are constants from 2131231862 to 2131231865.
     */
    public static final int photostrim_tag_google_wallet_guide_dialog_button = 2131231862;

    public static final int photostrim_tag_google_wallet_guide_dialog_desc = 2131231863;

    public static final int photostrim_tag_google_wallet_guide_dialog_subtitle = 2131231864;

    public static final int photostrim_tag_google_wallet_guide_dialog_title = 2131231865;

    /**
     * The mobile_net_warning dialog buttons get 2131231866 and 2131231867 in the static block, the
     * checkbox and content fields below are constants at 2131231868 to 2131231870, and the title
     * and notify fields return to the static block at 2131231871 to 2131231873.
     */
    public static final int photostrim_tag_mobile_net_warning_dialog_btn_bakcup;

    public static final int photostrim_tag_mobile_net_warning_dialog_btn_cancel;

    public static final int photostrim_tag_mobile_net_warning_dialog_check_box_hint = 2131231868;

    public static final int photostrim_tag_mobile_net_warning_dialog_check_box_tips = 2131231869;

    public static final int photostrim_tag_mobile_net_warning_dialog_content = 2131231870;

    public static final int photostrim_tag_mobile_net_warning_dialog_title;

    public static final int photostrim_tag_mobile_net_warning_notify_message;

    public static final int photostrim_tag_mobile_net_warning_notify_title;

    /**
     * multi_btn_cancel gets 2131231874 in the static block while multi_btn_confirm and the
     * multi_select fields are constants at 2131231875 to 2131231878.
     */
    public static final int photostrim_tag_multi_btn_cancel;

    public static final int photostrim_tag_multi_btn_confirm = 2131231875;

    public static final int photostrim_tag_multi_select_label = 2131231876;

    public static final int photostrim_tag_multi_select_tips = 2131231877;

    public static final int photostrim_tag_multi_select_title = 2131231878;

    public static final int photostrim_tag_my_cloud_gallery;

    public static final int photostrim_tag_network_setting_btn;

    public static final int photostrim_tag_no_have_mail_software;

    public static final int photostrim_tag_no_read_permission_dialog_content;

    public static final int photostrim_tag_no_read_permission_dialog_title;

    /**
     * The four oper_conflict_dialog fields get 2131231884 to 2131231887 in the static block.
     */
    public static final int photostrim_tag_oper_conflict_dialog_calllog;

    public static final int photostrim_tag_oper_conflict_dialog_contacts;

    public static final int photostrim_tag_oper_conflict_dialog_picture;

    public static final int photostrim_tag_oper_conflict_dialog_sms;

    /**
     * Singular photo count and notification fields get 2131231888 to 2131231896, and the plural
     * photos fields 2131231897 to 2131231905; each is a separate blank final.
     */
    public static final int photostrim_tag_photo_all_failed_count;

    public static final int photostrim_tag_photo_back_uping_count;

    public static final int photostrim_tag_photo_fail_count;

    public static final int photostrim_tag_photo_notification_recover_fail_content;

    public static final int photostrim_tag_photo_notification_recover_partial_fail_content;

    public static final int photostrim_tag_photo_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_photo_notification_recover_succeed_content;

    public static final int photostrim_tag_photo_progress;

    public static final int photostrim_tag_photo_successfully_count;

    public static final int photostrim_tag_photos_all_failed_count;

    public static final int photostrim_tag_photos_back_uping_count;

    public static final int photostrim_tag_photos_fail_count;

    public static final int photostrim_tag_photos_notification_recover_fail_content;

    public static final int photostrim_tag_photos_notification_recover_partial_fail_content;

    public static final int photostrim_tag_photos_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_photos_notification_recover_succeed_content;

    public static final int photostrim_tag_photos_notification_recover_title;

    public static final int photostrim_tag_photos_successfully_count;

    public static final int photostrim_tag_phototrim_done_got_it;

    public static final int photostrim_tag_pic_slim_btn_for_cloud_pic;

    public static final int photostrim_tag_pic_slim_pop_for_cloud_pic;

    public static final int photostrim_tag_picture_is_scaning;

    public static final int photostrim_tag_picture_preview_download_faild;

    public static final int photostrim_tag_picture_preview_download_success;

    /**
     * preview_full_image and preview_menu_save_to_local are constants at 2131231912 and
     * 2131231913, between the blank-final download fields at 2131231910 and 2131231911 and the
     * restore fields at 2131231914 to 2131231916.
     */
    public static final int photostrim_tag_picture_preview_full_image = 2131231912;

    public static final int photostrim_tag_picture_preview_menu_save_to_local = 2131231913;

    public static final int photostrim_tag_picture_preview_restore_to_local_faild;

    public static final int photostrim_tag_picture_preview_restore_to_local_path_notice;

    public static final int photostrim_tag_picture_preview_restore_to_local_success;

    /**
     * The three prevent_data_lost guide fields are constants from 2131231917 to 2131231919.
     */
    public static final int photostrim_tag_prevent_data_lost_guid_main_content_bottom_btn_txt = 2131231917;

    public static final int photostrim_tag_prevent_data_lost_guid_main_content_item_encrypt_data = 2131231918;

    public static final int photostrim_tag_prevent_data_lost_guid_main_content_item_get_2g_free_cloud = 2131231919;

    public static final int photostrim_tag_reset_password_toast_account_not_exits;

    public static final int photostrim_tag_reset_password_toast_server_error;

    public static final int photostrim_tag_restore_fail_title;

    public static final int photostrim_tag_result_menu_my_cloud_space;

    public static final int photostrim_tag_result_menu_network_setting;

    /**
     * The safabox fields from calllogs_item_subtitle_nodata to sms_item_title are 31 blank finals
     * assigned 2131231924 to 2131231954 in order.
     */
    public static final int photostrim_tag_safabox_calllogs_item_subtitle_nodata;

    public static final int photostrim_tag_safabox_calllogs_item_subtitle_normal;

    public static final int photostrim_tag_safabox_calllogs_item_subtitle_normal_plural;

    public static final int photostrim_tag_safabox_calllogs_item_title;

    public static final int photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_content;

    public static final int photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_title;

    public static final int photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_content;

    public static final int photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_title;

    public static final int photostrim_tag_safabox_cloud_detail_no_data_btn;

    public static final int photostrim_tag_safabox_cloud_detail_no_data_content;

    public static final int photostrim_tag_safabox_contact_title_menu_item_delete_contact;

    public static final int photostrim_tag_safabox_contact_title_restore_btn;

    public static final int photostrim_tag_safabox_contact_toast_all_contacts_has_restored;

    public static final int photostrim_tag_safabox_contact_toast_remaind_select_contacts;

    public static final int photostrim_tag_safabox_contacts_item_subtitle_nodata;

    public static final int photostrim_tag_safabox_contacts_item_subtitle_normal;

    public static final int photostrim_tag_safabox_contacts_item_subtitle_normal_plural;

    public static final int photostrim_tag_safabox_contacts_item_title;

    public static final int photostrim_tag_safabox_photo_item_subtitle_nodata;

    public static final int photostrim_tag_safabox_photo_item_subtitle_normal;

    public static final int photostrim_tag_safabox_photo_item_subtitle_normal_plural;

    public static final int photostrim_tag_safabox_photo_item_title;

    public static final int photostrim_tag_safabox_privacy_item_subtitle;

    public static final int photostrim_tag_safabox_privacy_item_subtitle_num_plural;

    public static final int photostrim_tag_safabox_privacy_item_subtitle_num_sign;

    public static final int photostrim_tag_safabox_privacy_item_title;

    public static final int photostrim_tag_safabox_privacy_item_title_append;

    public static final int photostrim_tag_safabox_sms_item_subtitle_nodata;

    public static final int photostrim_tag_safabox_sms_item_subtitle_normal;

    public static final int photostrim_tag_safabox_sms_item_subtitle_normal_plural;

    public static final int photostrim_tag_safabox_sms_item_title;

    /**
     * safabox_title is the constant 2131231955, directly after the last blank-final safabox value
     * and before safabox_warnning_muti_used at 2131231956.
     */
    public static final int photostrim_tag_safabox_title = 2131231955;

    public static final int photostrim_tag_safabox_warnning_muti_used;

    /**
     * The safebox fields alternate between kinds: anti_theft, backup_contacts and backup_photos
     * are constants at 2131231957, 2131231958 and 2131231960, while
     * backup_contacts_no_contacts_toast takes 2131231959 from the static block.
     */
    public static final int photostrim_tag_safebox_anti_theft = 2131231957;

    public static final int photostrim_tag_safebox_backup_contacts = 2131231958;

    public static final int photostrim_tag_safebox_backup_contacts_no_contacts_toast;

    public static final int photostrim_tag_safebox_backup_photos = 2131231960;

    /**
     * The bad_network and not_network dialog fields get 2131231961 to 2131231964 and 2131231969 to
     * 2131231972 in the static block; the constants between them hold 2131231965 to 2131231967.
     */
    public static final int photostrim_tag_safebox_bad_network_dialog_btn_cancel;

    public static final int photostrim_tag_safebox_bad_network_dialog_content;

    public static final int photostrim_tag_safebox_bad_network_dialog_refresh;

    public static final int photostrim_tag_safebox_bad_network_dialog_title;

    public static final int photostrim_tag_safebox_drawer_top_btn_expand_space = 2131231965;

    public static final int photostrim_tag_safebox_expand_space = 2131231966;

    public static final int photostrim_tag_safebox_feedback = 2131231967;

    public static final int photostrim_tag_safebox_no_network_and_try_refresh_again_toast;

    public static final int photostrim_tag_safebox_not_network_dialog_btn_cancel;

    public static final int photostrim_tag_safebox_not_network_dialog_btn_retry;

    public static final int photostrim_tag_safebox_not_network_dialog_content;

    public static final int photostrim_tag_safebox_not_network_dialog_title;

    public static final int photostrim_tag_safebox_problem_mask_tips = 2131231973;

    public static final int photostrim_tag_safebox_refresh_fail_and_try_refresh_again_toast;

    /**
     * safebox_setting and the four settings_net fields are constants at 2131231975 to 2131231979,
     * while settings_title gets 2131231980 in the static block.
     */
    public static final int photostrim_tag_safebox_setting = 2131231975;

    public static final int photostrim_tag_safebox_settings_net_all = 2131231976;

    public static final int photostrim_tag_safebox_settings_net_sub = 2131231977;

    public static final int photostrim_tag_safebox_settings_net_title = 2131231978;

    public static final int photostrim_tag_safebox_settings_net_wifi = 2131231979;

    public static final int photostrim_tag_safebox_settings_title;

    /**
     * used_space, save_more and the two select_backup_item titles are constants at 2131231981 to
     * 2131231984.
     */
    public static final int photostrim_tag_safebox_used_space = 2131231981;

    public static final int photostrim_tag_save_more = 2131231982;

    public static final int photostrim_tag_select_backup_item_activity_content_title = 2131231983;

    public static final int photostrim_tag_select_backup_item_activity_title = 2131231984;

    /**
     * can_backup_count gets 2131231985 in the static block, the constant changed_toast holds
     * 2131231986, and the five warning_dialog fields get 2131231987 to 2131231991.
     */
    public static final int photostrim_tag_select_backup_item_can_backup_count;

    public static final int photostrim_tag_select_backup_item_changed_toast = 2131231986;

    public static final int photostrim_tag_select_backup_item_warning_dialog_btn_cancel;

    public static final int photostrim_tag_select_backup_item_warning_dialog_btn_ok;

    public static final int photostrim_tag_select_backup_item_warning_dialog_content_r1;

    public static final int photostrim_tag_select_backup_item_warning_dialog_sub_content;

    public static final int photostrim_tag_select_backup_item_warning_dialog_title;

    public static final int photostrim_tag_select_photo_title = 2131231992;

    public static final int photostrim_tag_select_photos_tips;

    public static final int photostrim_tag_slim_done_info;

    public static final int photostrim_tag_slim_done_title;

    public static final int photostrim_tag_slim_empty_info;

    public static final int photostrim_tag_slim_empty_title;

    /**
     * The sms and smses notification fields mirror the photo ones: singular at 2131231999 to
     * 2131232002, plural at 2131232003 to 2131232006.
     */
    public static final int photostrim_tag_sms_is_scaning;

    public static final int photostrim_tag_sms_notification_recover_fail_content;

    public static final int photostrim_tag_sms_notification_recover_partial_fail_content;

    public static final int photostrim_tag_sms_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_sms_notification_recover_succeed_content;

    public static final int photostrim_tag_smses_notification_recover_fail_content;

    public static final int photostrim_tag_smses_notification_recover_partial_fail_content;

    public static final int photostrim_tag_smses_notification_recover_partial_succeed_content;

    public static final int photostrim_tag_smses_notification_recover_succeed_content;

    public static final int photostrim_tag_stop_searching_for_network;

    public static final int photostrim_tag_str_async_toast_backup_finish;

    public static final int photostrim_tag_str_async_view_backuping;

    /**
     * str_async_view_btn_cancel and btn_delete are constants at 2131232010 and 2131232011, but
     * btn_continue between them is the constant 2131232391, outside that run.
     */
    public static final int photostrim_tag_str_async_view_btn_cancel = 2131232010;

    public static final int photostrim_tag_str_async_view_btn_continue = 2131232391;

    public static final int photostrim_tag_str_async_view_btn_delete = 2131232011;

    public static final int photostrim_tag_str_async_view_check_more_btn;

    public static final int photostrim_tag_str_async_view_fold_list_btn;

    /**
     * The menu cancel_all and delete_history constants take 2131232014 and 2131232015; the menu
     * pause_all, start_all and title fields after them get 2131232016 to 2131232019 in the static
     * block.
     */
    public static final int photostrim_tag_str_async_view_menu_cancel_all = 2131232014;

    public static final int photostrim_tag_str_async_view_menu_delete_history = 2131232015;

    public static final int photostrim_tag_str_async_view_menu_pause_all;

    public static final int photostrim_tag_str_async_view_menu_start_all;

    public static final int photostrim_tag_str_async_view_menu_title_allselect;

    public static final int photostrim_tag_str_async_view_menu_title_cancelselected;

    /**
     * str_async_view_no_task is the constant 2131232020; the remaining str_async_view fields get
     * 2131232021 to 2131232028 in the static block.
     */
    public static final int photostrim_tag_str_async_view_no_task = 2131232020;

    public static final int photostrim_tag_str_async_view_restoreing;

    public static final int photostrim_tag_str_async_view_tab_title_done;

    public static final int photostrim_tag_str_async_view_tab_title_task;

    public static final int photostrim_tag_str_async_view_taken_on;

    public static final int photostrim_tag_str_async_view_title;

    public static final int photostrim_tag_str_async_view_title_selected_1;

    public static final int photostrim_tag_str_async_view_title_selected_2;

    public static final int photostrim_tag_str_async_view_waiting;

    public static final int photostrim_tag_str_calllog;

    public static final int photostrim_tag_str_contacts;

    public static final int photostrim_tag_str_loading;

    public static final int photostrim_tag_str_picture;

    public static final int photostrim_tag_str_sms;

    /**
     * The nine time fields run from time_in_month1 at 2131232034 through time_out_year5 at
     * 2131232042, all blank finals, so they cannot be case labels.
     */
    public static final int photostrim_tag_time_in_month1;

    public static final int photostrim_tag_time_out_month1;

    public static final int photostrim_tag_time_out_month3;

    public static final int photostrim_tag_time_out_month6;

    public static final int photostrim_tag_time_out_year1;

    public static final int photostrim_tag_time_out_year2;

    public static final int photostrim_tag_time_out_year3;

    public static final int photostrim_tag_time_out_year4;

    public static final int photostrim_tag_time_out_year5;

    public static final int photostrim_tag_title_trim_photos;

    public static final int photostrim_tag_toast_no_network_to_operate;

    public static final int photostrim_tag_token_error_dialog_button;

    public static final int photostrim_tag_token_error_dialog_detail;

    public static final int photostrim_tag_token_error_dialog_title;

    public static final int photostrim_tag_trim_photos_confirm;

    public static final int photostrim_tag_trim_photos_format_cloud_space_r1;

    public static final int photostrim_tag_trimming_photo_sucess_count;

    public static final int photostrim_tag_trimming_photos_sucess_count;

    public static final int photostrim_tag_trimming_result_state_back_up_failed;

    public static final int photostrim_tag_trimming_result_state_back_up_not_finish;

    public static final int photostrim_tag_trimming_result_state_back_up_success;

    public static final int photostrim_tag_trimming_result_state_backing_up;

    public static final int photostrim_tag_unknown;

    /**
     * view_cloud_gallery and view_original_cloud_gallery are constants at 2131232057 and
     * 2131232058, view_original_cloud_gallery2 gets 2131232059 in the static block, and
     * view_original_cloud_title is the constant 2131232060.
     */
    public static final int photostrim_tag_view_cloud_gallery = 2131232057;

    public static final int photostrim_tag_view_original_cloud_gallery = 2131232058;

    public static final int photostrim_tag_view_original_cloud_gallery2;

    public static final int photostrim_tag_view_original_cloud_title = 2131232060;

    /**
     * The four wait_*_scaning_over fields and the three waiting_for fields get 2131232061 to
     * 2131232067 in the static block.
     */
    public static final int photostrim_tag_wait_calllog_scaning_over;

    public static final int photostrim_tag_wait_contact_scaning_over;

    public static final int photostrim_tag_wait_picture_scaning_over;

    public static final int photostrim_tag_wait_sms_scaning_over;

    public static final int photostrim_tag_waiting_for_a_available_network;

    public static final int photostrim_tag_waiting_for_other_task_of_back_up;

    public static final int photostrim_tag_waiting_for_wifi;

    /**
     * The phototrim fields switch kind: add_cloud_space and done_got_it get 2131232068 and
     * 2131232069 in the static block, and the four done_network fields are constants at 2131232070
     * to 2131232073.
     */
    public static final int phototrim_add_cloud_space;

    public static final int phototrim_done_got_it;

    public static final int phototrim_done_network_setting_title = 2131232070;

    public static final int phototrim_done_network_wifi_mobile_auto_mode = 2131232071;

    public static final int phototrim_done_network_wifi_mobile_warn = 2131232072;

    public static final int phototrim_done_network_wifi_mode = 2131232073;

    /**
     * gallery_download_msg gets 2131232074 in the static block, while gallery_download_second_msg
     * and the three lackspace fields are constants at 2131232075 to 2131232078.
     */
    public static final int phototrim_gallery_download_msg;

    public static final int phototrim_gallery_download_second_msg = 2131232075;

    public static final int phototrim_lackspace_buyspace_button_top = 2131232076;

    public static final int phototrim_lackspace_buyspace_tips = 2131232077;

    public static final int phototrim_lackspace_title = 2131232078;

    /**
     * The two security_dialog buttons and slim_tutorial_text are constants at 2131232086 to
     * 2131232088.
     */
    public static final int security_dialog_button_text_no = 2131232086;

    public static final int security_dialog_button_text_ok = 2131232087;

    public static final int slim_tutorial_text = 2131232088;

    /**
     * start_trimming and str_loading get 2131232089 and 2131232091 in the static block, around the
     * constant str_digits_username at 2131232090.
     */
    public static final int start_trimming;

    public static final int str_digits_username = 2131232090;

    public static final int str_loading;

    /**
     * The four trim_photos constants take 2131232092 to 2131232095; the trimed_photos notification
     * fields and trimming_result_add_space_desc after them get 2131232096 to 2131232100 in the
     * static block.
     */
    public static final int trim_photos_can_not_backup_now_content = 2131232092;

    public static final int trim_photos_can_not_backup_now_title = 2131232093;

    public static final int trim_photos_confirm = 2131232094;

    public static final int trim_photos_format_cloud_space_part1 = 2131232095;

    public static final int trimed_photos_notification_finishcontent;

    public static final int trimed_photos_notification_finishtickertext;

    public static final int trimed_photos_notification_unfinishcontent;

    public static final int trimed_photos_notification_unfinishtickertext;

    public static final int trimming_result_add_space_desc;

    /**
     * user_app_code and user_app_id are constants at 2131232791 and 2131232792, the highest values
     * here; int tops out at 2147483647, so adding more than 16250855 to user_app_id would wrap to
     * a negative number.
     */
    public static final int user_app_code = 2131232791;

    public static final int user_app_id = 2131232792;

    /**
     * The user_error fields get 2131232107 to 2131232121 in the static block except
     * user_error_enter_your_email, a constant at 2131232110, so only that one can be a case label.
     */
    public static final int user_error_account_not_exist;

    public static final int user_error_authorization_failed;

    public static final int user_error_email_already_registered;

    public static final int user_error_enter_your_email = 2131232110;

    public static final int user_error_found_password_success;

    public static final int user_error_new_password_differs;

    public static final int user_error_no_connection;

    public static final int user_error_old_password_wrong;

    public static final int user_error_password_incorrect;

    public static final int user_error_register_success_log_in_failed;

    public static final int user_error_third_part_log_in_canceled;

    public static final int user_error_token_error;

    public static final int user_error_unknow;

    public static final int user_error_verification_code_expired;

    public static final int user_error_verification_code_wrong;

    /**
     * The user_login fields get 2131232122 to 2131232126, user_network_error 2131232127, and the
     * user_register fields 2131232128 to 2131232131, all in the static block.
     */
    public static final int user_login_account_notexist;

    public static final int user_login_other_error;

    public static final int user_login_password_error;

    public static final int user_login_server_error;

    public static final int user_login_success;

    public static final int user_network_error;

    public static final int user_register_account_exist;

    public static final int user_register_other_error;

    public static final int user_register_server_error;

    public static final int user_register_success;

    // Assigned here rather than inline, so these ids are not compile-time constants.
    static
    {
        // Each statement assigns a literal and none reads another field, so their order has no
        // effect; dropping one leaves its blank final unassigned and the class no longer compiles,
        // and assigning one twice is also a compile error.
        cmcloud_download_end = 2131230830;
        cmcloud_download_start = 2131230831;
        cmcloud_first_time_content = 2131230832;
        cmlocker_recommend_cml_card_content_r1 = 2131230835;
        cs_dialog_redirect_to_accountmanagement = 2131232358;
        // backup_restore_subtitle gets 2131232360 while the other inti_pro fields assigned next
        // get values from 2131230846 to 2131230888.
        inti_pro_anti_theft_backup_restore_subtitle = 2131232360;
        inti_pro_anti_theft_calllogs = 2131230846;
        inti_pro_anti_theft_contacts = 2131230847;
        inti_pro_anti_theft_lost_data_descript = 2131230869;
        inti_pro_anti_theft_photos = 2131230870;
        inti_pro_anti_theft_sms_texts = 2131230888;
        intl_wifi_feedback_speedtest_content = 2131232364;
        logout_dialog_content = 2131232365;
        logout_dialog_logout_btn = 2131232366;
        // The photostrim_tag assignments follow field declaration order; activity_title_feedback
        // gets 2131231747, the number after the constant account_str_login_dialog_visit_account.
        photostrim_tag_activity_title_feedback = 2131231747;
        // photostrim_tag_app_name takes 2131232739, breaking the otherwise rising sequence of the
        // surrounding photostrim_tag assignments.
        photostrim_tag_app_name = 2131232739;
        photostrim_tag_async_alerm_dlg_msg_backup = 2131231748;
        photostrim_tag_async_alerm_dlg_msg_restore = 2131231749;
        photostrim_tag_async_canceling = 2131231750;
        photostrim_tag_async_done_refreshing_data = 2131231751;
        photostrim_tag_async_error_msg = 2131231752;
        photostrim_tag_async_no_task_to_process = 2131231753;
        photostrim_tag_async_pausing = 2131231754;
        photostrim_tag_async_starting = 2131231755;
        photostrim_tag_backup_results_token_expired = 2131231756;
        photostrim_tag_btn_cancel = 2131231757;
        photostrim_tag_btn_confirm = 2131231758;
        photostrim_tag_btn_feedback = 2131231759;
        photostrim_tag_btn_manage_delete = 2131231760;
        photostrim_tag_btn_ok = 2131231761;
        // Jumps from 2131231761 to 2131231763 because the constant btn_retry holds 2131231762.
        photostrim_tag_calllog_is_scaning = 2131231763;
        photostrim_tag_calllog_notification_recover_fail_content = 2131231764;
        photostrim_tag_calllog_notification_recover_partial_fail_content = 2131231765;
        photostrim_tag_calllog_notification_recover_partial_succeed_content = 2131231766;
        photostrim_tag_calllog_notification_recover_succeed_content = 2131231767;
        photostrim_tag_calllogs_notification_recover_fail_content = 2131231768;
        photostrim_tag_calllogs_notification_recover_partial_fail_content = 2131231769;
        photostrim_tag_calllogs_notification_recover_partial_succeed_content = 2131231770;
        photostrim_tag_calllogs_notification_recover_succeed_content = 2131231771;
        // Starts at 2131231773 because the constant cloud_detail_activity_on_phone holds
        // 2131231772.
        photostrim_tag_cloud_detail_delete_oper_conflict_dialog_content = 2131231773;
        photostrim_tag_cloud_detail_no_data_btn_txt_go_to_antitheft = 2131231774;
        photostrim_tag_cloud_detail_no_data_btn_txt_refresh = 2131231775;
        // Skips 2131231776 and 2131231777, which the two cloud_detail no_data constants hold.
        photostrim_tag_cloud_detail_nodata_netwrok_exception_sub_title = 2131231778;
        photostrim_tag_cloud_detail_nodata_netwrok_exception_title = 2131231779;
        photostrim_tag_cloud_detail_nodata_not_netwrok_sub_title = 2131231780;
        photostrim_tag_cloud_detail_nodata_not_netwrok_title = 2131231781;
        photostrim_tag_cloud_detail_refresh_fail_content_sub_title = 2131231782;
        photostrim_tag_cloud_detail_restore_oper_conflict_dialog_content = 2131231783;
        photostrim_tag_cloud_detail_restore_oper_conflict_dialog_delete_btn = 2131231784;
        photostrim_tag_cloud_detail_restore_oper_conflict_dialog_restore_btn = 2131231785;
        photostrim_tag_cloud_detail_toast_wait_backup_task_when_delete = 2131231786;
        photostrim_tag_cloud_detail_toast_wait_restore_task_when_delete = 2131231787;
        // Follows the two space_info constants at 2131231788 and 2131231789.
        photostrim_tag_cloud_space_info_size_over = 2131231790;
        photostrim_tag_contact_backing_up_oper_conflict_dialog_content = 2131231791;
        photostrim_tag_contact_backing_up_oper_conflict_dialog_ok_btn = 2131231792;
        photostrim_tag_contact_is_scaning = 2131231793;
        photostrim_tag_contact_notification_recover_fail_content = 2131231794;
        photostrim_tag_contact_notification_recover_partial_fail_content = 2131231795;
        photostrim_tag_contact_notification_recover_partial_succeed_content = 2131231796;
        photostrim_tag_contact_notification_recover_succeed_content = 2131231797;
        // contacts_authority_tip gets 2131232367, interrupting the contact notification run that
        // continues at 2131231798.
        photostrim_tag_contacts_authority_tip = 2131232367;
        photostrim_tag_contacts_notification_recover_fail_content = 2131231798;
        photostrim_tag_contacts_notification_recover_partial_fail_content = 2131231799;
        photostrim_tag_contacts_notification_recover_partial_succeed_content = 2131231800;
        photostrim_tag_contacts_notification_recover_succeed_content = 2131231801;
        photostrim_tag_del_cloud_loading_text = 2131231802;
        photostrim_tag_del_cloud_notice_title = 2131231803;
        photostrim_tag_del_cloud_toast_finish = 2131231804;
        photostrim_tag_del_cloud_warning_content = 2131231805;
        photostrim_tag_delete_cloud_warnning_dlg_btn_negative = 2131231806;
        photostrim_tag_delete_cloud_warnning_dlg_btn_positive = 2131231807;
        photostrim_tag_delete_cloud_warnning_dlg_sub_title = 2131231808;
        photostrim_tag_delete_cloud_warnning_dlg_title = 2131231809;
        photostrim_tag_delete_end_stop_alert_title = 2131231810;
        photostrim_tag_delete_err_alert_title = 2131231811;
        photostrim_tag_delete_err_msg = 2131231812;
        photostrim_tag_delete_net_err_alert_title = 2131231813;
        photostrim_tag_delete_net_err_msg = 2131231814;
        photostrim_tag_delete_ok_btn_contact_us = 2131231815;
        photostrim_tag_delete_ok_btn_retry = 2131231816;
        photostrim_tag_delete_ok_btn_shutdown = 2131231817;
        photostrim_tag_detail_calllog_time_show_1 = 2131231818;
        photostrim_tag_detail_calllog_time_show_2 = 2131231819;
        photostrim_tag_detail_group_contact_all = 2131231820;
        // detail_picture_time_formater takes 2131232742, far from the 2131231818 to 2131231820
        // assigned just before it.
        photostrim_tag_detail_picture_time_formater = 2131232742;
        photostrim_tag_dialog_btn_cancel_sms_restoring_reset_default_sms_app = 2131231821;
        photostrim_tag_dialog_btn_ok_sms_restoring_reset_default_sms_app = 2131231822;
        photostrim_tag_dialog_change_sms_btn_iknow = 2131231823;
        photostrim_tag_dialog_content_change_sms = 2131231824;
        photostrim_tag_dialog_content_reset_default_sms = 2131231825;
        photostrim_tag_dialog_content_reset_default_sms_without_restore = 2131231826;
        photostrim_tag_dialog_content_sms_restoring_reset_default_sms_app_r1 = 2131231827;
        photostrim_tag_dialog_title_change_sms = 2131231828;
        photostrim_tag_dialog_title_reset_default_sms = 2131231829;
        photostrim_tag_dialog_title_sms_restoring_reset_default_sms_app = 2131231830;
        photostrim_tag_done_open_auto_backup_toast = 2131231831;
        photostrim_tag_edit = 2131232368;
        // The feedback assignments alternate between ranges: feedback_ad through
        // feedback_battery_drain get values from 2131232369 to 2131232374, except
        // feedback_applock_theme at 2131232743.
        photostrim_tag_feedback_ad = 2131232369;
        photostrim_tag_feedback_annoy_notification = 2131232370;
        photostrim_tag_feedback_app_crash = 2131232371;
        photostrim_tag_feedback_applock = 2131232372;
        photostrim_tag_feedback_applock_theme = 2131232743;
        photostrim_tag_feedback_backup = 2131232373;
        photostrim_tag_feedback_battery_drain = 2131232374;
        // feedback_btn_cancel and feedback_btn_ok return to the lower range at 2131231844 and
        // 2131231845.
        photostrim_tag_feedback_btn_cancel = 2131231844;
        photostrim_tag_feedback_btn_ok = 2131231845;
        photostrim_tag_feedback_callblock = 2131232375;
        // feedback_fail takes 2131231848, skipping the constants commit_description and commit_now
        // at 2131231846 and 2131231847.
        photostrim_tag_feedback_fail = 2131231848;
        // The seven im_type values 2131232744 to 2131232750 continue directly after
        // feedback_applock_theme's 2131232743.
        photostrim_tag_feedback_im_type_email = 2131232744;
        photostrim_tag_feedback_im_type_hangouts = 2131232745;
        photostrim_tag_feedback_im_type_line = 2131232746;
        photostrim_tag_feedback_im_type_qq = 2131232747;
        photostrim_tag_feedback_im_type_skype = 2131232748;
        photostrim_tag_feedback_im_type_wechat = 2131232749;
        photostrim_tag_feedback_im_type_whatsapp = 2131232750;
        photostrim_tag_feedback_no_content = 2131231849;
        photostrim_tag_feedback_nochoose_quetype = 2131231850;
        photostrim_tag_feedback_photos_lost = 2131232378;
        photostrim_tag_feedback_private_browsing = 2131232751;
        photostrim_tag_feedback_question_hint = 2131231851;
        photostrim_tag_feedback_question_type_notification_reminder = 2131232379;
        photostrim_tag_feedback_question_type_passcode = 2131232380;
        photostrim_tag_feedback_question_type_tool_box = 2131232381;
        photostrim_tag_feedback_scan_false_positive = 2131232382;
        // select_im_type gets 2131231852 and feedback_start 2131231855, skipping the two constants
        // at 2131231853 and 2131231854.
        photostrim_tag_feedback_select_im_type = 2131231852;
        photostrim_tag_feedback_start = 2131231855;
        photostrim_tag_feedback_success = 2131231856;
        photostrim_tag_feedback_suggestions = 2131232383;
        photostrim_tag_feedback_type_data_loss = 2131231857;
        photostrim_tag_feedback_type_find_phone_locate = 2131232384;
        photostrim_tag_feedback_type_find_phone_lock = 2131232385;
        photostrim_tag_feedback_type_find_phone_yell = 2131232386;
        photostrim_tag_feedback_type_functional_errors = 2131231858;
        photostrim_tag_feedback_type_ideas = 2131231859;
        photostrim_tag_feedback_type_ohters = 2131231860;
        photostrim_tag_feedback_type_secret_photo_loss = 2131232387;
        photostrim_tag_feedback_type_secret_unable_to_decrypt_photos = 2131232388;
        photostrim_tag_feedback_wifi = 2131232389;
        photostrim_tag_google_plus_login_dialog_loading = 2131231861;
        // Skips from 2131231867 to 2131231871 around the three mobile_net_warning constants at
        // 2131231868 to 2131231870.
        photostrim_tag_mobile_net_warning_dialog_btn_bakcup = 2131231866;
        photostrim_tag_mobile_net_warning_dialog_btn_cancel = 2131231867;
        photostrim_tag_mobile_net_warning_dialog_title = 2131231871;
        photostrim_tag_mobile_net_warning_notify_message = 2131231872;
        photostrim_tag_mobile_net_warning_notify_title = 2131231873;
        photostrim_tag_multi_btn_cancel = 2131231874;
        photostrim_tag_my_cloud_gallery = 2131231879;
        photostrim_tag_network_setting_btn = 2131231880;
        photostrim_tag_no_have_mail_software = 2131231881;
        photostrim_tag_no_read_permission_dialog_content = 2131231882;
        photostrim_tag_no_read_permission_dialog_title = 2131231883;
        photostrim_tag_oper_conflict_dialog_calllog = 2131231884;
        photostrim_tag_oper_conflict_dialog_contacts = 2131231885;
        photostrim_tag_oper_conflict_dialog_picture = 2131231886;
        photostrim_tag_oper_conflict_dialog_sms = 2131231887;
        // The photo and photos assignments from 2131231888 to 2131231916 skip only 2131231912 and
        // 2131231913, held by two picture_preview constants.
        photostrim_tag_photo_all_failed_count = 2131231888;
        photostrim_tag_photo_back_uping_count = 2131231889;
        photostrim_tag_photo_fail_count = 2131231890;
        photostrim_tag_photo_notification_recover_fail_content = 2131231891;
        photostrim_tag_photo_notification_recover_partial_fail_content = 2131231892;
        photostrim_tag_photo_notification_recover_partial_succeed_content = 2131231893;
        photostrim_tag_photo_notification_recover_succeed_content = 2131231894;
        photostrim_tag_photo_progress = 2131231895;
        photostrim_tag_photo_successfully_count = 2131231896;
        photostrim_tag_photos_all_failed_count = 2131231897;
        photostrim_tag_photos_back_uping_count = 2131231898;
        photostrim_tag_photos_fail_count = 2131231899;
        photostrim_tag_photos_notification_recover_fail_content = 2131231900;
        photostrim_tag_photos_notification_recover_partial_fail_content = 2131231901;
        photostrim_tag_photos_notification_recover_partial_succeed_content = 2131231902;
        photostrim_tag_photos_notification_recover_succeed_content = 2131231903;
        photostrim_tag_photos_notification_recover_title = 2131231904;
        photostrim_tag_photos_successfully_count = 2131231905;
        photostrim_tag_phototrim_done_got_it = 2131231906;
        photostrim_tag_pic_slim_btn_for_cloud_pic = 2131231907;
        photostrim_tag_pic_slim_pop_for_cloud_pic = 2131231908;
        photostrim_tag_picture_is_scaning = 2131231909;
        photostrim_tag_picture_preview_download_faild = 2131231910;
        photostrim_tag_picture_preview_download_success = 2131231911;
        photostrim_tag_picture_preview_restore_to_local_faild = 2131231914;
        photostrim_tag_picture_preview_restore_to_local_path_notice = 2131231915;
        photostrim_tag_picture_preview_restore_to_local_success = 2131231916;
        // reset_password toasts at 2131231920 and 2131231921 follow the prevent_data_lost
        // constants ending at 2131231919.
        photostrim_tag_reset_password_toast_account_not_exits = 2131231920;
        photostrim_tag_reset_password_toast_server_error = 2131231921;
        // restore_fail_title gets 2131232390, one below the constant str_async_view_btn_continue
        // at 2131232391.
        photostrim_tag_restore_fail_title = 2131232390;
        photostrim_tag_result_menu_my_cloud_space = 2131231922;
        photostrim_tag_result_menu_network_setting = 2131231923;
        // The 31 safabox assignments run without gaps from 2131231924 to 2131231954.
        photostrim_tag_safabox_calllogs_item_subtitle_nodata = 2131231924;
        photostrim_tag_safabox_calllogs_item_subtitle_normal = 2131231925;
        photostrim_tag_safabox_calllogs_item_subtitle_normal_plural = 2131231926;
        photostrim_tag_safabox_calllogs_item_title = 2131231927;
        photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_content = 2131231928;
        photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_title = 2131231929;
        photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_content = 2131231930;
        photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_title = 2131231931;
        photostrim_tag_safabox_cloud_detail_no_data_btn = 2131231932;
        photostrim_tag_safabox_cloud_detail_no_data_content = 2131231933;
        photostrim_tag_safabox_contact_title_menu_item_delete_contact = 2131231934;
        photostrim_tag_safabox_contact_title_restore_btn = 2131231935;
        photostrim_tag_safabox_contact_toast_all_contacts_has_restored = 2131231936;
        photostrim_tag_safabox_contact_toast_remaind_select_contacts = 2131231937;
        photostrim_tag_safabox_contacts_item_subtitle_nodata = 2131231938;
        photostrim_tag_safabox_contacts_item_subtitle_normal = 2131231939;
        photostrim_tag_safabox_contacts_item_subtitle_normal_plural = 2131231940;
        photostrim_tag_safabox_contacts_item_title = 2131231941;
        photostrim_tag_safabox_photo_item_subtitle_nodata = 2131231942;
        photostrim_tag_safabox_photo_item_subtitle_normal = 2131231943;
        photostrim_tag_safabox_photo_item_subtitle_normal_plural = 2131231944;
        photostrim_tag_safabox_photo_item_title = 2131231945;
        photostrim_tag_safabox_privacy_item_subtitle = 2131231946;
        photostrim_tag_safabox_privacy_item_subtitle_num_plural = 2131231947;
        photostrim_tag_safabox_privacy_item_subtitle_num_sign = 2131231948;
        photostrim_tag_safabox_privacy_item_title = 2131231949;
        photostrim_tag_safabox_privacy_item_title_append = 2131231950;
        photostrim_tag_safabox_sms_item_subtitle_nodata = 2131231951;
        photostrim_tag_safabox_sms_item_subtitle_normal = 2131231952;
        photostrim_tag_safabox_sms_item_subtitle_normal_plural = 2131231953;
        photostrim_tag_safabox_sms_item_title = 2131231954;
        // Skips 2131231955, the constant safabox_title.
        photostrim_tag_safabox_warnning_muti_used = 2131231956;
        photostrim_tag_safebox_backup_contacts_no_contacts_toast = 2131231959;
        photostrim_tag_safebox_bad_network_dialog_btn_cancel = 2131231961;
        photostrim_tag_safebox_bad_network_dialog_content = 2131231962;
        photostrim_tag_safebox_bad_network_dialog_refresh = 2131231963;
        photostrim_tag_safebox_bad_network_dialog_title = 2131231964;
        // Skips 2131231965 to 2131231967, held by the drawer, expand_space and feedback safebox
        // constants.
        photostrim_tag_safebox_no_network_and_try_refresh_again_toast = 2131231968;
        photostrim_tag_safebox_not_network_dialog_btn_cancel = 2131231969;
        photostrim_tag_safebox_not_network_dialog_btn_retry = 2131231970;
        photostrim_tag_safebox_not_network_dialog_content = 2131231971;
        photostrim_tag_safebox_not_network_dialog_title = 2131231972;
        photostrim_tag_safebox_refresh_fail_and_try_refresh_again_toast = 2131231974;
        // Skips 2131231975 to 2131231979, the safebox setting constants.
        photostrim_tag_safebox_settings_title = 2131231980;
        photostrim_tag_select_backup_item_can_backup_count = 2131231985;
        photostrim_tag_select_backup_item_warning_dialog_btn_cancel = 2131231987;
        photostrim_tag_select_backup_item_warning_dialog_btn_ok = 2131231988;
        photostrim_tag_select_backup_item_warning_dialog_content_r1 = 2131231989;
        photostrim_tag_select_backup_item_warning_dialog_sub_content = 2131231990;
        photostrim_tag_select_backup_item_warning_dialog_title = 2131231991;
        // Skips 2131231992, the constant select_photo_title.
        photostrim_tag_select_photos_tips = 2131231993;
        photostrim_tag_slim_done_info = 2131231994;
        photostrim_tag_slim_done_title = 2131231995;
        photostrim_tag_slim_empty_info = 2131231996;
        photostrim_tag_slim_empty_title = 2131231997;
        photostrim_tag_sms_is_scaning = 2131231998;
        photostrim_tag_sms_notification_recover_fail_content = 2131231999;
        photostrim_tag_sms_notification_recover_partial_fail_content = 2131232000;
        photostrim_tag_sms_notification_recover_partial_succeed_content = 2131232001;
        photostrim_tag_sms_notification_recover_succeed_content = 2131232002;
        photostrim_tag_smses_notification_recover_fail_content = 2131232003;
        photostrim_tag_smses_notification_recover_partial_fail_content = 2131232004;
        photostrim_tag_smses_notification_recover_partial_succeed_content = 2131232005;
        photostrim_tag_smses_notification_recover_succeed_content = 2131232006;
        photostrim_tag_stop_searching_for_network = 2131232007;
        // Continues to 2131232009, then skips 2131232010 and 2131232011, the btn_cancel and
        // btn_delete constants.
        photostrim_tag_str_async_toast_backup_finish = 2131232008;
        photostrim_tag_str_async_view_backuping = 2131232009;
        photostrim_tag_str_async_view_check_more_btn = 2131232012;
        photostrim_tag_str_async_view_fold_list_btn = 2131232013;
        // Skips 2131232014 and 2131232015, the menu constants cancel_all and delete_history.
        photostrim_tag_str_async_view_menu_pause_all = 2131232016;
        photostrim_tag_str_async_view_menu_start_all = 2131232017;
        photostrim_tag_str_async_view_menu_title_allselect = 2131232018;
        photostrim_tag_str_async_view_menu_title_cancelselected = 2131232019;
        // Skips 2131232020, the constant str_async_view_no_task.
        photostrim_tag_str_async_view_restoreing = 2131232021;
        photostrim_tag_str_async_view_tab_title_done = 2131232022;
        photostrim_tag_str_async_view_tab_title_task = 2131232023;
        photostrim_tag_str_async_view_taken_on = 2131232024;
        photostrim_tag_str_async_view_title = 2131232025;
        photostrim_tag_str_async_view_title_selected_1 = 2131232026;
        photostrim_tag_str_async_view_title_selected_2 = 2131232027;
        photostrim_tag_str_async_view_waiting = 2131232028;
        photostrim_tag_str_calllog = 2131232029;
        photostrim_tag_str_contacts = 2131232030;
        photostrim_tag_str_loading = 2131232031;
        photostrim_tag_str_picture = 2131232032;
        photostrim_tag_str_sms = 2131232033;
        // time_in_month1 through time_out_year5 take the nine consecutive values 2131232034 to
        // 2131232042.
        photostrim_tag_time_in_month1 = 2131232034;
        photostrim_tag_time_out_month1 = 2131232035;
        photostrim_tag_time_out_month3 = 2131232036;
        photostrim_tag_time_out_month6 = 2131232037;
        photostrim_tag_time_out_year1 = 2131232038;
        photostrim_tag_time_out_year2 = 2131232039;
        photostrim_tag_time_out_year3 = 2131232040;
        photostrim_tag_time_out_year4 = 2131232041;
        photostrim_tag_time_out_year5 = 2131232042;
        photostrim_tag_title_trim_photos = 2131232043;
        photostrim_tag_toast_no_network_to_operate = 2131232044;
        photostrim_tag_token_error_dialog_button = 2131232045;
        photostrim_tag_token_error_dialog_detail = 2131232046;
        photostrim_tag_token_error_dialog_title = 2131232047;
        photostrim_tag_trim_photos_confirm = 2131232048;
        photostrim_tag_trim_photos_format_cloud_space_r1 = 2131232049;
        photostrim_tag_trimming_photo_sucess_count = 2131232050;
        photostrim_tag_trimming_photos_sucess_count = 2131232051;
        photostrim_tag_trimming_result_state_back_up_failed = 2131232052;
        photostrim_tag_trimming_result_state_back_up_not_finish = 2131232053;
        photostrim_tag_trimming_result_state_back_up_success = 2131232054;
        photostrim_tag_trimming_result_state_backing_up = 2131232055;
        photostrim_tag_unknown = 2131232056;
        // Sits between the constants view_original_cloud_gallery at 2131232058 and
        // view_original_cloud_title at 2131232060.
        photostrim_tag_view_original_cloud_gallery2 = 2131232059;
        photostrim_tag_wait_calllog_scaning_over = 2131232061;
        photostrim_tag_wait_contact_scaning_over = 2131232062;
        photostrim_tag_wait_picture_scaning_over = 2131232063;
        photostrim_tag_wait_sms_scaning_over = 2131232064;
        photostrim_tag_waiting_for_a_available_network = 2131232065;
        photostrim_tag_waiting_for_other_task_of_back_up = 2131232066;
        photostrim_tag_waiting_for_wifi = 2131232067;
        // phototrim_add_cloud_space and done_got_it take 2131232068 and 2131232069;
        // gallery_download_msg skips to 2131232074 past the four done_network constants.
        phototrim_add_cloud_space = 2131232068;
        phototrim_done_got_it = 2131232069;
        phototrim_gallery_download_msg = 2131232074;
        // start_trimming and str_loading take 2131232089 and 2131232091, leaving 2131232090 for
        // the constant str_digits_username.
        start_trimming = 2131232089;
        str_loading = 2131232091;
        // The four trimed_photos notification fields and trimming_result_add_space_desc take
        // 2131232096 to 2131232100.
        trimed_photos_notification_finishcontent = 2131232096;
        trimed_photos_notification_finishtickertext = 2131232097;
        trimed_photos_notification_unfinishcontent = 2131232098;
        trimed_photos_notification_unfinishtickertext = 2131232099;
        trimming_result_add_space_desc = 2131232100;
        // Skips 2131232110, held by the constant user_error_enter_your_email.
        user_error_account_not_exist = 2131232107;
        user_error_authorization_failed = 2131232108;
        user_error_email_already_registered = 2131232109;
        user_error_found_password_success = 2131232111;
        user_error_new_password_differs = 2131232112;
        user_error_no_connection = 2131232113;
        user_error_old_password_wrong = 2131232114;
        user_error_password_incorrect = 2131232115;
        user_error_register_success_log_in_failed = 2131232116;
        user_error_third_part_log_in_canceled = 2131232117;
        user_error_token_error = 2131232118;
        user_error_unknow = 2131232119;
        user_error_verification_code_expired = 2131232120;
        user_error_verification_code_wrong = 2131232121;
        // user_login, user_network_error and user_register values run without gaps from 2131232122
        // to 2131232131.
        user_login_account_notexist = 2131232122;
        user_login_other_error = 2131232123;
        user_login_password_error = 2131232124;
        user_login_server_error = 2131232125;
        user_login_success = 2131232126;
        user_network_error = 2131232127;
        user_register_account_exist = 2131232128;
        user_register_other_error = 2131232129;
        user_register_server_error = 2131232130;
        // The last assignment; once the block completes, class initialization has finished and
        // every thread reading any of these blank finals sees its assigned value.
        user_register_success = 2131232131;
    }

}
