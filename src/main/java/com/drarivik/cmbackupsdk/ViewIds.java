/*
 * Maps a long list of names to int values, one public static final field each, with no methods, no
 * mutable state and no required call order. Other code reads the fields by name; nothing here
 * computes or checks a value. The fields are listed in the character-code order of their names,
 * not by value, so numerically adjacent values are often far apart in the listing. Several
 * families of names, such as left, middle and right sets or drawer entries, take runs of
 * consecutive values, which the comments below trace with their numbers.
 */
package com.drarivik.cmbackupsdk;

/**
 * Each field is a constant variable: final, of primitive type and set from a literal. The Java
 * compiler therefore copies its value into any class that reads it, and such a read never triggers
 * initialization of this class, so editing a value here reaches other classes only when they are
 * recompiled too. The same property lets every field serve as a case label in a switch; if two
 * fields ever held one value, a switch naming both would stop compiling with a duplicate label.
 */
public final class ViewIds {
    /**
     * The only name here that begins with an uppercase letter, and uppercase codes sort before
     * lowercase ones, so it heads the name-ordered list. Its value, 2131624941, is not the
     * smallest: automatic, further down, is 2131623981, which is 960 lower.
     */
    public static final int Loading_progress_bar = 2131624941;
    public static final int about_activity_custom_titile = 2131624882;
    public static final int activity_title_right_layout = 2131624999;
    public static final int alertTitle = 2131624864;
    public static final int alertTitle2 = 2131625104;
    public static final int arrow = 2131624834;
    public static final int arrow_left = 2131624962;
    public static final int arrow_right = 2131624963;
    /**
     * automatic, display_always and never_display hold the consecutive values 2131623981,
     * 2131623982 and 2131623983. The short names nearby, such as left, right, top, bottom, center,
     * large, small, mini and normal, all fall in the same low band from 2131623956 to 2131623985,
     * well below most longer names; for example bottom is 2131623977 while bottom_layout is
     * 2131624653, which is 676 higher.
     */
    public static final int automatic = 2131623981;
    public static final int background_img = 2131624955;
    public static final int base_layout = 2131624892;
    public static final int bottom = 2131623977;
    /**
     * The bottom_btn_ names cover the unbroken run 2131625078 to 2131625087. Each _layout field
     * sits just below the buttons that follow it in value: bottom_btn_big_cancel_layout 2131625078
     * precedes bottom_btn_big_cancel 2131625079, and bottom_btn_cancel_retry_layout 2131625080
     * precedes both bottom_btn_small_cancel 2131625081 and bottom_btn_retry 2131625082. Likewise
     * bottom_btn_delete_history_layout 2131625085 precedes bottom_btn_cancel_history 2131625086
     * and bottom_btn_delete_history 2131625087, even though the listing shows cancel_history first
     * by name.
     */
    public static final int bottom_btn_big_cancel = 2131625079;
    public static final int bottom_btn_big_cancel_layout = 2131625078;
    public static final int bottom_btn_cancel_history = 2131625086;
    public static final int bottom_btn_cancel_retry_layout = 2131625080;
    public static final int bottom_btn_continue_task = 2131625084;
    public static final int bottom_btn_continue_task_layout = 2131625083;
    public static final int bottom_btn_delete_history = 2131625087;
    public static final int bottom_btn_delete_history_layout = 2131625085;
    public static final int bottom_btn_layout_delete = 2131624891;
    public static final int bottom_btn_retry = 2131625082;
    public static final int bottom_btn_small_cancel = 2131625081;
    public static final int bottom_btn_to_slim = 2131624903;
    public static final int bottom_btn_to_slim_layout = 2131624902;
    public static final int bottom_button_cancel = 2131624973;
    public static final int bottom_button_delete = 2131624974;
    public static final int bottom_button_restore = 2131624975;
    public static final int bottom_layout = 2131624653;
    public static final int bottom_solid_split_line = 2131625109;
    public static final int bottom_temp_view = 2131624888;
    public static final int box_count = 2131623974;
    public static final int btn2_solid_split_line = 2131625111;
    public static final int btn3_solid_split_line = 2131625110;
    public static final int btn_add_cloud_space = 2131625131;
    public static final int btn_cancel = 2131624694;
    public static final int btn_commit = 2131624922;
    public static final int btn_confirm = 2131624757;
    public static final int btn_download_cmb = 2131625135;
    public static final int btn_log_in = 2131625034;
    public static final int btn_retry = 2131625033;
    public static final int btn_screen_shot = 2131624920;
    public static final int btn_view_photos = 2131625144;
    public static final int button = 2131623975;
    /**
     * The digits in button1, button2 and button3 do not follow their values: button1 is
     * 2131624871, button3 is 2131624873 and button2 is 2131624875, so adding 1 to one of them does
     * not give the next-numbered name. They come right after buttonPanel at 2131624870, in a run
     * that begins with parentPanel at 2131624862 and continues through topPanel, alertTitle,
     * contentPanel, scrollView, message, customPanel and custom_view.
     */
    public static final int button1 = 2131624871;
    public static final int button2 = 2131624875;
    public static final int button3 = 2131624873;
    public static final int buttonPanel = 2131624870;
    public static final int card_title = 2131625136;
    public static final int center = 2131623980;
    public static final int centerPanel_dotted_split_line_color = 2131625105;
    public static final int center_gridview = 2131624958;
    public static final int check_box = 2131624993;
    public static final int check_box_layout = 2131625072;
    /**
     * check_view_left, check_view_middle and check_view_right step by 9: 2131625182 + 9 =
     * 2131625191 and 2131625191 + 9 = 2131625200. The same spacing holds for the other left,
     * middle and right families traced below.
     */
    public static final int check_view_left = 2131625182;
    public static final int check_view_middle = 2131625191;
    public static final int check_view_right = 2131625200;
    public static final int cloud_first_button = 2131625119;
    public static final int cloud_first_content = 2131625118;
    public static final int cloud_info_layout = 2131625234;
    public static final int cloud_over_tag = 2131624978;
    public static final int cloud_progress_bottom = 2131624981;
    public static final int cloud_progress_layout = 2131624980;
    public static final int cloud_progress_middle = 2131624982;
    public static final int cloud_progress_top = 2131624983;
    public static final int cloud_selected_size = 2131624979;
    public static final int cloud_space_info = 2131624894;
    public static final int cloud_title_tip = 2131624976;
    public static final int cloud_total_size = 2131624977;
    public static final int cm_progress_bar_layout = 2131624984;
    public static final int cmcloud_first_title = 2131625117;
    public static final int cn_im_tips = 2131624915;
    /**
     * The seven names that start with com_ take the seven consecutive values 2131624065 to
     * 2131624071, in an order that differs from the name order: the fragment container is lowest
     * and the bottom pointer highest. root_layout, at 2131624072, continues the run directly after
     * them.
     */
    public static final int com_facebook_body_frame = 2131624067;
    public static final int com_facebook_button_xout = 2131624069;
    public static final int com_facebook_fragment_container = 2131624065;
    public static final int com_facebook_login_activity_progress_bar = 2131624066;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131624071;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131624070;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131624068;
    public static final int contact_sidebar_content = 2131624895;
    public static final int contentPanel = 2131624865;
    public static final int content_background_layout = 2131624900;
    public static final int content_layout = 2131624137;
    public static final int content_sub_title = 2131624946;
    public static final int content_title = 2131624146;
    public static final int count = 2131625175;
    public static final int cover = 2131624964;
    /**
     * From 2131625179 to 2131625205, nine fields per side follow one fixed value order:
     * picture_layout, picture, cover, check_view, status_text, status_layout, status_img,
     * progress_running_fake and progress_running. The left set starts at 2131625179 with
     * picture_layout_left, the middle set at 2131625188 and the right set at 2131625197, so any
     * member of one side plus 9 gives the same member of the next side; for example cover_left
     * 2131625181 + 9 = cover_middle 2131625190.
     */
    public static final int cover_left = 2131625181;
    public static final int cover_middle = 2131625190;
    public static final int cover_right = 2131625199;
    public static final int cpu_normal_title = 2131625063;
    public static final int customPanel = 2131624868;
    public static final int custom_mage_msg_root_layout = 2131624992;
    public static final int custom_title = 2131624950;
    public static final int custom_title_btn_delete = 2131624998;
    public static final int custom_title_btn_left = 2131623992;
    public static final int custom_title_btn_right_backup_sort = 2131625044;
    public static final int custom_title_btn_right_cloud_sort = 2131625043;
    public static final int custom_title_btn_show_menu = 2131625042;
    public static final int custom_title_label = 2131623993;
    public static final int custom_title_label_right = 2131625045;
    public static final int custom_title_layout_left = 2131623991;
    public static final int custom_title_layout_right = 2131624490;
    public static final int custom_title_logo_left = 2131625041;
    public static final int custom_title_right_btn_restore = 2131624996;
    public static final int custom_title_right_menu = 2131624997;
    public static final int custom_title_right_menu_layout = 2131624995;
    public static final int custom_view = 2131624869;
    public static final int deleteImageView = 2131624925;
    public static final int detail_activity_no_data_layout = 2131624890;
    public static final int detail_content = 2131624889;
    public static final int detail_layout = 2131625210;
    public static final int detail_layout_async_task_done = 2131625022;
    public static final int detail_layout_calllog = 2131625024;
    public static final int detail_layout_contacts = 2131625021;
    public static final int detail_layout_sms = 2131625023;
    public static final int detail_linear_layout = 2131625020;
    public static final int detail_titile_layout = 2131624893;
    public static final int dialog = 2131624897;
    public static final int dialog_btn = 2131625027;
    public static final int dialog_btn_cancel = 2131624654;
    public static final int dialog_btn_ok = 2131624655;
    public static final int dialog_content = 2131624742;
    public static final int dialog_layout = 2131624991;
    public static final int dialog_message = 2131624770;
    public static final int dialog_no = 2131625162;
    public static final int dialog_title = 2131624741;
    /**
     * The dialog_vault_ names, except dialog_vault_sub_message, fill the run 2131624775 to
     * 2131624782: title, title_space, message, btn_top_divider, btn_layout, btn_cancel,
     * btn_divider and btn_ok, in that value order. dialog_vault_sub_message is 2131625077, exactly
     * 300 above dialog_vault_message at 2131624777.
     */
    public static final int dialog_vault_btn_cancel = 2131624780;
    public static final int dialog_vault_btn_divider = 2131624781;
    public static final int dialog_vault_btn_layout = 2131624779;
    public static final int dialog_vault_btn_ok = 2131624782;
    public static final int dialog_vault_btn_top_divider = 2131624778;
    public static final int dialog_vault_message = 2131624777;
    public static final int dialog_vault_sub_message = 2131625077;
    public static final int dialog_vault_title = 2131624775;
    public static final int dialog_vault_title_space = 2131624776;
    public static final int dialog_yes = 2131625163;
    public static final int display_always = 2131623982;
    public static final int divider = 2131624440;
    public static final int divider_viewid = 2131625038;
    public static final int down = 2131623960;
    public static final int drawer_add_space_btn = 2131625233;
    public static final int edit_connect = 2131624917;
    public static final int edit_des = 2131624912;
    public static final int empty = 2131625066;
    public static final int extended_layout = 2131624886;
    public static final int fab_expand_menu_button = 2131623942;
    public static final int fab_label = 2131623943;
    public static final int feedback_activity_custom_titile = 2131624908;
    public static final int feedback_btid = 2131625040;
    public static final int feedback_common_question_layout = 2131624910;
    public static final int feedback_im_email_type = 2131624916;
    public static final int feedback_im_type = 2131624914;
    public static final int feedback_im_type_layout = 2131624913;
    public static final int feedback_item_layoutid = 2131625037;
    public static final int feedback_list = 2131625035;
    public static final int feedback_question = 2131624911;
    public static final int feedback_tvid = 2131625039;
    /**
     * first_layout, position_1 to position_8 and second_layout share the unbroken run 2131625164
     * to 2131625173. first_layout takes 2131625164 and position_1 to position_4 take 2131625165 to
     * 2131625168; second_layout then takes 2131625169, so position_5 starts at 2131625170 rather
     * than directly after position_4. Deriving position_5 as position_4 + 1 would therefore land
     * on second_layout.
     */
    public static final int first_layout = 2131625164;
    public static final int height_controller_view = 2131625223;
    public static final int horizontalScrollView = 2131625107;
    public static final int icftv_drawer_private_photos = 2131625248;
    public static final int icon = 2131624460;
    public static final int icon_calllog_state = 2131625005;
    public static final int icon_layout = 2131625280;
    public static final int icon_show_tasklist = 2131624929;
    public static final int image = 2131624464;
    public static final int image_layout = 2131624919;
    public static final int img_back = 2131625219;
    public static final int img_control_size = 2131624936;
    public static final int img_icon1 = 2131624937;
    public static final int img_icon2 = 2131624938;
    public static final int img_photo_result_menu = 2131625221;
    public static final int inline = 2131623978;
    public static final int item_forground = 2131625016;
    public static final int item_icon = 2131624966;
    public static final int item_local_exists_tv = 2131625026;
    public static final int item_root = 2131624965;
    public static final int item_touch_helper_previous_elevation = 2131623945;
    public static final int item_txt = 2131625279;
    public static final int iv_arrow = 2131625275;
    public static final int iv_bottom_btn = 2131624949;
    public static final int iv_calllog_photo = 2131625002;
    public static final int iv_central_icon = 2131624967;
    public static final int iv_contact_collect = 2131625009;
    public static final int iv_contact_photo = 2131625007;
    public static final int iv_content_icon = 2131624945;
    public static final int iv_cycle = 2131624968;
    public static final int iv_cycle_gray = 2131624969;
    /**
     * The iv_drawer_ values interleave with the safebox_drawer_ and tv_drawer_ values, so each
     * drawer entry holds three consecutive numbers in the order container, icon, text. For
     * anti_theft these are safebox_drawer_anti_theft_layout 2131625238, iv_drawer_anti_theft
     * 2131625239 and tv_drawer_anti_theft 2131625240.
     */
    public static final int iv_drawer_anti_theft = 2131625239;
    public static final int iv_drawer_backup_contacts = 2131625245;
    public static final int iv_drawer_backup_photos = 2131625242;
    public static final int iv_drawer_expand_space = 2131625251;
    public static final int iv_drawer_feedback = 2131625264;
    public static final int iv_drawer_logout_ic = 2131625267;
    public static final int iv_drawer_manage_account = 2131625261;
    public static final int iv_drawer_resetpw = 2131625258;
    public static final int iv_drawer_setting = 2131625255;
    public static final int iv_icon = 2131625272;
    public static final int iv_menu = 2131625209;
    public static final int iv_pause = 2131625281;
    public static final int iv_refresh = 2131624935;
    public static final int iv_sms_photo = 2131625011;
    public static final int iv_status = 2131625286;
    public static final int iv_tips_mark = 2131624972;
    public static final int iv_warnning_icon = 2131625273;
    public static final int junk_advance_id = 2131623946;
    public static final int junk_standard_id = 2131623947;
    public static final int lackspace_buyspace_button_top = 2131625032;
    public static final int lackspace_buyspace_tips = 2131625031;
    public static final int lackspace_buyspace_title = 2131625029;
    public static final int large = 2131623984;
    public static final int layout_add = 2131624905;
    public static final int layout_bottom = 2131625283;
    public static final int layout_buttons = 2131625064;
    public static final int layout_cloud_first = 2131625116;
    public static final int layout_cloud_space_info = 2131625141;
    public static final int layout_content = 2131624714;
    public static final int layout_custom_mage = 2131625075;
    public static final int layout_done = 2131624036;
    public static final int layout_hole_bg = 2131624640;
    public static final int layout_lackspace_buyspace = 2131625028;
    public static final int layout_message = 2131625076;
    public static final int layout_network_setting = 2131625121;
    public static final int layout_no_data = 2131624904;
    public static final int layout_parent = 2131624371;
    public static final int layout_select = 2131625049;
    public static final int layout_tabs = 2131624885;
    public static final int layout_trim_result_content = 2131625132;
    public static final int left = 2131623958;
    public static final int left_bottom = 2131623965;
    public static final int left_top = 2131623966;
    public static final int line = 2131624059;
    public static final int list = 2131625065;
    public static final int list_detail = 2131624896;
    public static final int list_footer_button = 2131625100;
    public static final int list_info = 2131624934;
    public static final int list_photo_trim = 2131625051;
    public static final int listviewid = 2131625036;
    public static final int loading = 2131625214;
    public static final int login_button_facebook = 2131624009;
    public static final int login_webview = 2131625092;
    public static final int logo1 = 2131625102;
    public static final int logo2 = 2131625103;
    public static final int menu_cancel_all = 2131625094;
    public static final int menu_delete = 2131625217;
    public static final int menu_delete_history = 2131625095;
    public static final int menu_item_delete_layout = 2131624987;
    public static final int menu_item_delete_tv = 2131624988;
    public static final int menu_item_pic_backup_underline = 2131624990;
    public static final int menu_main_layout = 2131624528;
    public static final int menu_save = 2131625215;
    public static final int menu_start_all = 2131625093;
    public static final int message = 2131624867;
    public static final int message2 = 2131625108;
    public static final int messenger_send_button = 2131624861;
    public static final int mini = 2131623956;
    public static final int name = 2131625176;
    public static final int name1 = 2131625213;
    public static final int network_group = 2131624504;
    public static final int network_group_title = 2131624503;
    public static final int network_group_warn = 2131624507;
    public static final int network_tips = 2131624954;
    public static final int never_display = 2131623983;
    public static final int new_tip = 2131625278;
    public static final int normal = 2131623957;
    public static final int normal_menu = 2131624884;
    public static final int open_graph = 2131623971;
    public static final int option_content = 2131625114;
    public static final int option_content2 = 2131625120;
    public static final int option_dividing_line = 2131625030;
    public static final int option_no = 2131625126;
    public static final int option_ok = 2131625115;
    public static final int option_rb_auto = 2131625124;
    public static final int option_rb_wifi_only = 2131625123;
    public static final int option_rg = 2131625122;
    public static final int option_title = 2131625113;
    public static final int option_warn = 2131625125;
    public static final int option_yes = 2131625127;
    public static final int page = 2131623972;
    public static final int pager = 2131625208;
    public static final int parentPanel = 2131624862;
    public static final int photo_iv_current_state = 2131625146;
    public static final int photo_list_bg_safe = 2131625148;
    public static final int photo_result_list = 2131625149;
    public static final int photo_result_top = 2131625145;
    public static final int photo_sub_text = 2131625091;
    public static final int photo_trim_button = 2131625055;
    public static final int photo_trim_button_gallery = 2131625056;
    public static final int photo_trim_button_more = 2131625057;
    public static final int photo_trim_button_trim = 2131625053;
    public static final int photo_trim_check = 2131625158;
    public static final int photo_trim_container = 2131624942;
    /**
     * The photo_trim_item_ names take the run 2131625150 to 2131625155 in the value order image,
     * cover, check, left, middle, right. The run continues with photo_trim_select_title
     * 2131625156, photo_trim_select_info 2131625157, photo_trim_check 2131625158,
     * photo_trim_loading_icon 2131625159, photo_trim_loading_circle 2131625160 and
     * photo_trim_menu_list 2131625161, and then dialog_no and dialog_yes at 2131625162 and
     * 2131625163.
     */
    public static final int photo_trim_item_check = 2131625152;
    public static final int photo_trim_item_cover = 2131625151;
    public static final int photo_trim_item_image = 2131625150;
    public static final int photo_trim_item_left = 2131625153;
    public static final int photo_trim_item_middle = 2131625154;
    public static final int photo_trim_item_right = 2131625155;
    public static final int photo_trim_layout_select = 2131625050;
    public static final int photo_trim_loading_circle = 2131625160;
    public static final int photo_trim_loading_icon = 2131625159;
    public static final int photo_trim_menu_list = 2131625161;
    public static final int photo_trim_root_layout = 2131625047;
    public static final int photo_trim_scanning_loading = 2131625052;
    public static final int photo_trim_select_info = 2131625157;
    public static final int photo_trim_select_title = 2131625156;
    public static final int photo_trim_title = 2131625048;
    public static final int photo_trim_title_button = 2131625290;
    public static final int photo_trim_title_layout = 2131625289;
    public static final int photo_trim_title_text = 2131625288;
    public static final int photo_trim_tutorial = 2131625061;
    public static final int photo_tv_current_state = 2131625147;
    public static final int photostrim_tag_any_network = 2131624953;
    public static final int photostrim_tag_iv_arrow = 2131624907;
    public static final int photostrim_tag_iv_big_add_icon = 2131624906;
    public static final int photostrim_tag_only_wifi = 2131624952;
    public static final int phototrim_stub = 2131625062;
    public static final int picture = 2131625177;
    public static final int picture_layout_left = 2131625179;
    public static final int picture_layout_middle = 2131625188;
    public static final int picture_layout_right = 2131625197;
    /**
     * picture_left, picture_middle and picture_right are 2131625180, 2131625189 and 2131625198,
     * each the second member of its nine-value side, one above the matching picture_layout_ field.
     */
    public static final int picture_left = 2131625180;
    public static final int picture_list_detail = 2131624943;
    public static final int picture_middle = 2131625189;
    public static final int picture_right = 2131625198;
    public static final int popup_window_content = 2131625112;
    public static final int position_1 = 2131625165;
    public static final int position_2 = 2131625166;
    public static final int position_3 = 2131625167;
    public static final int position_4 = 2131625168;
    public static final int position_5 = 2131625170;
    public static final int position_6 = 2131625171;
    public static final int position_7 = 2131625172;
    public static final int position_8 = 2131625173;
    public static final int progress_bar = 2131625284;
    /**
     * progress_bar_1 and progress_bar_2, at 2131624985 and 2131624986, come directly after
     * cm_progress_bar_layout at 2131624984. The cloud_progress_ names sit just below, at
     * 2131624980 to 2131624983, with cloud_progress_layout lowest and cloud_progress_top highest.
     */
    public static final int progress_bar_1 = 2131624985;
    public static final int progress_bar_2 = 2131624986;
    public static final int progress_bar_bg_layout = 2131625224;
    /**
     * Each progress_running_fake_ field is exactly one below the progress_running_ field of the
     * same side: 2131625186 and 2131625187 on the left, 2131625195 and 2131625196 in the middle,
     * 2131625204 and 2131625205 on the right. These are the last two slots of each nine-value
     * side, so the right pair closes the whole run at 2131625205.
     */
    public static final int progress_running_fake_left = 2131625186;
    public static final int progress_running_fake_middle = 2131625195;
    public static final int progress_running_fake_right = 2131625204;
    public static final int progress_running_left = 2131625187;
    public static final int progress_running_middle = 2131625196;
    public static final int progress_running_right = 2131625205;
    public static final int redPointLeftTop = 2131624989;
    public static final int relative_layout = 2131624951;
    public static final int right = 2131623959;
    public static final int right_bottom = 2131623967;
    public static final int right_top = 2131623968;
    public static final int rl_icon = 2131625271;
    public static final int rl_item_layout = 2131625270;
    public static final int rl_right_content = 2131625174;
    public static final int root = 2131625128;
    public static final int root_layout = 2131624072;
    /**
     * running_progress_view_layout 2131625222, height_controller_view 2131625223,
     * progress_bar_bg_layout 2131625224, running_progress_bar_blue 2131625225,
     * running_progress_bar_red 2131625226 and running_progress_bar_bg 2131625227 form one
     * consecutive run. It ends one below saftbox_drawer_top_layout at 2131625228, where the drawer
     * run begins.
     */
    public static final int running_progress_bar_bg = 2131625227;
    public static final int running_progress_bar_blue = 2131625225;
    public static final int running_progress_bar_red = 2131625226;
    public static final int running_progress_view_layout = 2131625222;
    public static final int safe_box_btn_question_mark = 2131624928;
    public static final int safe_box_btn_show_menu = 2131624927;
    public static final int safe_box_cloud_icon = 2131624930;
    /**
     * The drawer names fill the unbroken run 2131625228 to 2131625269. The first ten values go to
     * the top area: saftbox_drawer_top_layout, user_avatar_layout, safebox_iv_user_avatar,
     * safebox_tv_user_name, safebox_tv_user_email, drawer_add_space_btn, cloud_info_layout,
     * space_info_progress_bar, tv_cloud and tv_user_space_info. The entries then follow in
     * container, icon, text triples from anti_theft at 2131625238 to logout at 2131625266, and
     * tv_version_text closes the run at 2131625269.
     */
    public static final int safebox_drawer_anti_theft_layout = 2131625238;
    public static final int safebox_drawer_backup_contacts_layout = 2131625244;
    public static final int safebox_drawer_backup_photos_layout = 2131625241;
    public static final int safebox_drawer_content = 2131624926;
    /**
     * The expand_space entry takes four values instead of three:
     * safebox_drawer_expand_space_layout 2131625250, iv_drawer_expand_space 2131625251,
     * tv_drawer_expand_space 2131625252 and view_expand_space_red_dot 2131625253. The next entry,
     * safebox_drawer_setting_layout, therefore begins at 2131625254, one later than the
     * three-value pattern alone would give.
     */
    public static final int safebox_drawer_expand_space_layout = 2131625250;
    public static final int safebox_drawer_feedback_layout = 2131625263;
    /**
     * safebox_drawer_logout and safebox_drawer_manage_account lack the _layout suffix of their
     * siblings, yet hold the same first slot of their triples. manage_account is 2131625260, with
     * iv_drawer_manage_account at 2131625261 and tv_drawer_manage_account at 2131625262; logout is
     * 2131625266, with iv_drawer_logout_ic at 2131625267 and tv_drawer_logout_text at 2131625268.
     */
    public static final int safebox_drawer_logout = 2131625266;
    public static final int safebox_drawer_manage_account = 2131625260;
    /**
     * The private_photos triple pairs safebox_drawer_private_photos_layout 2131625247 with
     * icftv_drawer_private_photos 2131625248 in the icon slot, where other entries use an
     * iv_drawer_ name, and tv_drawer_private_photos 2131625249 in the text slot.
     */
    public static final int safebox_drawer_private_photos_layout = 2131625247;
    public static final int safebox_drawer_resetpw_layout = 2131625257;
    public static final int safebox_drawer_setting_layout = 2131625254;
    public static final int safebox_iv_user_avatar = 2131625230;
    public static final int safebox_tv_user_email = 2131625232;
    public static final int safebox_tv_user_name = 2131625231;
    public static final int saftbox_drawer_top_layout = 2131625228;
    public static final int scan_safe_result_applock_promotion_root = 2131624764;
    public static final int screenShotImageView = 2131624924;
    public static final int screenShotLinearLayout = 2131624923;
    public static final int scrollView = 2131624866;
    public static final int scrollView_two = 2131625106;
    public static final int scroll_view = 2131624909;
    public static final int second_layout = 2131625169;
    public static final int select = 2131625212;
    public static final int select_backup_item_layout = 2131625276;
    public static final int select_backup_item_title = 2131624956;
    public static final int select_dialog_listview = 2131624004;
    public static final int select_state_img = 2131625277;
    public static final int selecte_backupitemview_bottom_btn_ok = 2131624959;
    public static final int sidebar = 2131624899;
    public static final int sidebar_touch_area = 2131624898;
    public static final int size = 2131625025;
    public static final int slim_empty_circle = 2131625058;
    public static final int slim_empty_info = 2131625060;
    public static final int slim_empty_title = 2131625059;
    public static final int slim_tutorial = 2131625096;
    public static final int slim_tutorial_arrow = 2131625099;
    public static final int slim_tutorial_target = 2131625097;
    public static final int small = 2131623985;
    public static final int space_add_btn = 2131624932;
    public static final int space_add_btn_dot = 2131624933;
    public static final int space_info_progress_bar = 2131625235;
    public static final int space_use_sate_bar = 2131624931;
    public static final int splite_Feedback = 2131625216;
    public static final int standard = 2131623976;
    /**
     * Within each side, status_text, status_layout and status_img take three consecutive values in
     * that order, for example 2131625183, 2131625184 and 2131625185 on the left. This is not the
     * alphabetical order of the names, so the listing shows status_img first.
     */
    public static final int status_img_left = 2131625185;
    public static final int status_img_middle = 2131625194;
    public static final int status_img_right = 2131625203;
    public static final int status_layout_left = 2131625184;
    public static final int status_layout_middle = 2131625193;
    public static final int status_layout_right = 2131625202;
    public static final int status_text_left = 2131625183;
    public static final int status_text_middle = 2131625192;
    public static final int status_text_right = 2131625201;
    public static final int sub_content_title = 2131624957;
    public static final int sub_text = 2131625090;
    public static final int tab_done = 2131625089;
    public static final int tab_task = 2131625088;
    public static final int text = 2131624077;
    public static final int text1 = 2131624580;
    public static final int textViewHint = 2131624918;
    public static final int text_calllog_count = 2131625004;
    public static final int text_calllog_name = 2131625003;
    public static final int text_calllog_time = 2131625006;
    public static final int text_check_info = 2131625207;
    public static final int text_contact_name = 2131625008;
    public static final int text_contact_number = 2131625010;
    public static final int text_count = 2131625018;
    public static final int text_menu = 2131624883;
    public static final int text_name = 2131625017;
    public static final int text_sms_content = 2131625014;
    public static final int text_sms_count = 2131625013;
    public static final int text_sms_name = 2131625012;
    public static final int text_title = 2131625206;
    public static final int third_part_login_layout = 2131624008;
    public static final int title = 2131624076;
    public static final int titleLayout = 2131625218;
    public static final int title_check_box = 2131625000;
    public static final int title_label = 2131624703;
    public static final int title_layout = 2131624017;
    public static final int title_template = 2131625101;
    public static final int title_text_count = 2131625001;
    public static final int title_text_count1 = 2131625046;
    public static final int top = 2131623979;
    public static final int topPanel = 2131624863;
    public static final int top_bar = 2131624881;
    public static final int top_webview_container = 2131624960;
    public static final int tutorial_title = 2131625098;
    public static final int tvCardContent = 2131624812;
    public static final int tvCardTitle = 2131624642;
    public static final int tv_addcount = 2131625274;
    public static final int tv_check_box_hint = 2131625073;
    public static final int tv_check_box_tips = 2131625074;
    public static final int tv_cloud = 2131625236;
    public static final int tv_dlg_desc = 2131625071;
    public static final int tv_dlg_subtitle = 2131625070;
    public static final int tv_dlg_title = 2131625069;
    /**
     * Each tv_drawer_ value is exactly two above its container and one above its icon; for example
     * tv_drawer_feedback is 2131625265, safebox_drawer_feedback_layout is 2131625263 and
     * iv_drawer_feedback is 2131625264.
     */
    public static final int tv_drawer_anti_theft = 2131625240;
    public static final int tv_drawer_backup_contacts = 2131625246;
    public static final int tv_drawer_backup_photos = 2131625243;
    public static final int tv_drawer_expand_space = 2131625252;
    public static final int tv_drawer_feedback = 2131625265;
    public static final int tv_drawer_logout_text = 2131625268;
    public static final int tv_drawer_manage_account = 2131625262;
    public static final int tv_drawer_private_photos = 2131625249;
    public static final int tv_drawer_resetpw = 2131625259;
    public static final int tv_drawer_setting = 2131625256;
    public static final int tv_encrypt_data = 2131624948;
    public static final int tv_error = 2131625285;
    public static final int tv_fail_count = 2131625139;
    public static final int tv_fail_reason = 2131625140;
    public static final int tv_full_image = 2131625211;
    public static final int tv_get_free_space = 2131624947;
    public static final int tv_message = 2131624994;
    public static final int tv_multi_select_tips = 2131625054;
    /**
     * tv_photo_result_title 2131625220 falls between img_back 2131625219 and img_photo_result_menu
     * 2131625221, while titleLayout is 2131625218. The photo_result_ names listed elsewhere use a
     * separate earlier run, from photo_result_top at 2131625145 to photo_result_list at
     * 2131625149.
     */
    public static final int tv_photo_result_title = 2131625220;
    public static final int tv_privent_data_lost_title = 2131624944;
    public static final int tv_progress_and_success_count = 2131625138;
    public static final int tv_safe_browsing_dialog_button_top_divider = 2131624475;
    public static final int tv_safe_browsing_dialog_header_layout = 2131624487;
    public static final int tv_screen_shot_hint = 2131624921;
    public static final int tv_second = 2131624901;
    public static final int tv_size = 2131625282;
    public static final int tv_space_total_size = 2131625143;
    public static final int tv_space_used_size = 2131625142;
    public static final int tv_subtitle = 2131624058;
    public static final int tv_time = 2131625287;
    public static final int tv_tips = 2131624971;
    public static final int tv_tips_for_slim = 2131625178;
    /**
     * tv_title, tv_subtitle and line take the consecutive values 2131624057, 2131624058 and
     * 2131624059, far below tv_time and most other tv_ names near 2131625280.
     */
    public static final int tv_title = 2131624057;
    public static final int tv_under_title = 2131624939;
    public static final int tv_under_title2 = 2131624940;
    public static final int tv_upder_txt = 2131624970;
    public static final int tv_user_space_info = 2131625237;
    public static final int tv_version_text = 2131625269;
    public static final int txt_add_space = 2131625129;
    public static final int txt_cmb_icon = 2131625133;
    public static final int txt_original_icon = 2131625137;
    public static final int txt_result_cloud_msg = 2131625134;
    public static final int txt_result_msg = 2131625130;
    public static final int underline = 2131625019;
    public static final int unknown = 2131623973;
    /**
     * up is 2131623961, one above down at 2131623960; just below them, left and right are
     * 2131623958 and 2131623959.
     */
    public static final int up = 2131623961;
    public static final int upline = 2131625015;
    public static final int user_avatar_layout = 2131625229;
    public static final int view_expand_space_red_dot = 2131625253;
    public static final int view_pager = 2131624887;
    /**
     * webview_main_id 2131624961 sits one above top_webview_container at 2131624960 and directly
     * below arrow_left at 2131624962. login_webview, at 2131625092, is outside that group.
     */
    public static final int webview_main_id = 2131624961;
}
