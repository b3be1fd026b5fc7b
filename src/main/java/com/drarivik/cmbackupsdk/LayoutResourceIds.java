/*
 * Maps each layout name to a fixed int value, which other code reads by name through the static
 * fields. Every field is a public static final int initialised with a literal, so Java treats each
 * one as a compile-time constant. Referencing classes get the value copied into them when they are
 * compiled, so changing a number here reaches a caller only after that caller is recompiled too.
 * The class shares no mutable state and needs no call order, because nothing here runs at runtime
 * beyond the field initialisers.
 */
package com.drarivik.cmbackupsdk;

/**
 * Final, so it cannot be subclassed. With no constructor declared, Java supplies the default
 * public one, but an instance would carry no state because every member is static.
 */
public final class LayoutResourceIds {
    /**
     * The three com_facebook_ entries take consecutive values 2130903057 to 2130903059, well apart
     * from the other groups below.
     */
    public static final int com_facebook_activity_layout = 2130903057;
    public static final int com_facebook_login_fragment = 2130903058;
    public static final int com_facebook_tooltip_bubble = 2130903059;
    /**
     * The six messenger_button_send_ entries run without a break from 2130903210 to 2130903215:
     * blue large, round and small, then white large, round and small.
     */
    public static final int messenger_button_send_blue_large = 2130903210;
    public static final int messenger_button_send_blue_round = 2130903211;
    public static final int messenger_button_send_blue_small = 2130903212;
    public static final int messenger_button_send_white_large = 2130903213;
    public static final int messenger_button_send_white_round = 2130903214;
    public static final int messenger_button_send_white_small = 2130903215;
    /**
     * From here to the end of the class, each line's value is one more than the line before,
     * except for the single jump noted further down.
     */
    public static final int photostrim_tag_activity_async_detail = 2130903220;
    public static final int photostrim_tag_activity_base_cloud_detail = 2130903221;
    public static final int photostrim_tag_activity_base_detail_title = 2130903222;
    public static final int photostrim_tag_activity_cloud_detail = 2130903223;
    public static final int photostrim_tag_activity_cloud_picture_detail = 2130903224;
    public static final int photostrim_tag_activity_feedback = 2130903225;
    /**
     * Names are kept exactly as written, spelling included, because other code refers to these
     * identifiers and a rename would have to change every reference with it.
     */
    public static final int photostrim_tag_activity_feedback_screemshot = 2130903226;
    public static final int photostrim_tag_activity_layout_safebox_root = 2130903227;
    public static final int photostrim_tag_activity_loading = 2130903228;
    public static final int photostrim_tag_activity_phototrim_main = 2130903229;
    public static final int photostrim_tag_activity_picture_cloud_detail = 2130903230;
    public static final int photostrim_tag_activity_prevent_lost_data = 2130903231;
    public static final int photostrim_tag_activity_safe_box_setting = 2130903232;
    public static final int photostrim_tag_activity_selectbackupitem = 2130903233;
    public static final int photostrim_tag_activity_webview_main = 2130903234;
    public static final int photostrim_tag_arrow_animation_layout = 2130903235;
    public static final int photostrim_tag_backup_main_item = 2130903236;
    public static final int photostrim_tag_bottom_btn_delete_layout = 2130903237;
    public static final int photostrim_tag_cloud_space_layout = 2130903238;
    public static final int photostrim_tag_cm_progress_bar = 2130903239;
    public static final int photostrim_tag_contact_cloud_detail_menu = 2130903240;
    public static final int photostrim_tag_custom_dialog_with_two_bottom_btn = 2130903241;
    public static final int photostrim_tag_delete_cloud_dlg_message_layout = 2130903242;
    public static final int photostrim_tag_detail_activity_title_layout = 2130903243;
    public static final int photostrim_tag_detail_activity_title_right_layout = 2130903244;
    public static final int photostrim_tag_detail_layout_calllog = 2130903245;
    public static final int photostrim_tag_detail_layout_contact = 2130903246;
    public static final int photostrim_tag_detail_layout_sms = 2130903247;
    public static final int photostrim_tag_detail_list_group = 2130903248;
    public static final int photostrim_tag_detail_list_item = 2130903249;
    public static final int photostrim_tag_detail_list_item_empty_content_layout = 2130903250;
    public static final int photostrim_tag_dialog_cloud_detail_activity_cannot_restore = 2130903251;
    public static final int photostrim_tag_dialog_lackspace_buyspace = 2130903252;
    public static final int photostrim_tag_facebook_login_error_dialog = 2130903253;
    public static final int photostrim_tag_facebook_no_logged_in_dialog = 2130903254;
    public static final int photostrim_tag_facebook_no_network_dialog = 2130903255;
    public static final int photostrim_tag_feedback_dialog = 2130903256;
    public static final int photostrim_tag_feedback_dialog_item = 2130903257;
    public static final int photostrim_tag_feedback_title_layout = 2130903258;
    public static final int photostrim_tag_fragment_phototrim_main = 2130903259;
    public static final int photostrim_tag_fragment_phototrim_result = 2130903260;
    /**
     * The next value is 2130903263, so no field in this class holds 2130903262; adding one with
     * that number would not clash with an existing field here.
     */
    public static final int photostrim_tag_fragment_task_list = 2130903261;
    /**
     * Values pick up after the jump and rise by one per line again, e.g. 2130903263, 2130903264,
     * 2130903265 for the next three entries.
     */
    public static final int photostrim_tag_intl_dialog_guide_google_wallet = 2130903263;
    public static final int photostrim_tag_intl_dialog_moblie_network_wraning_layout = 2130903264;
    public static final int photostrim_tag_intl_dialog_vault_message = 2130903265;
    public static final int photostrim_tag_layout_async_bottom_button = 2130903266;
    public static final int photostrim_tag_layout_async_task_tabs = 2130903267;
    public static final int photostrim_tag_layout_cloud_no_data = 2130903268;
    public static final int photostrim_tag_layout_login_webview = 2130903269;
    public static final int photostrim_tag_layout_menu_async_activity = 2130903270;
    public static final int photostrim_tag_layout_slim_tutorial = 2130903271;
    public static final int photostrim_tag_layout_task_list_footer = 2130903272;
    /**
     * This entry and the next sit in the same run of values as the layouts around them, even
     * though their names speak of a background and a text colour.
     */
    public static final int photostrim_tag_menu_radio_bg_btn = 2130903273;
    public static final int photostrim_tag_menu_radiotext_color = 2130903274;
    public static final int photostrim_tag_my_alert_dialog = 2130903275;
    public static final int photostrim_tag_new_guide_popup_window_layout = 2130903276;
    public static final int photostrim_tag_photo_can_not_backup = 2130903277;
    public static final int photostrim_tag_photo_cloud_first = 2130903278;
    public static final int photostrim_tag_photo_gallery_download = 2130903279;
    public static final int photostrim_tag_photo_network_setting = 2130903280;
    public static final int photostrim_tag_photo_result_add_space_item = 2130903281;
    public static final int photostrim_tag_photo_result_cmb_item = 2130903282;
    public static final int photostrim_tag_photo_result_cml_item = 2130903283;
    public static final int photostrim_tag_photo_result_first_item = 2130903284;
    public static final int photostrim_tag_photo_result_view = 2130903285;
    public static final int photostrim_tag_photo_trim_image_item = 2130903286;
    public static final int photostrim_tag_photo_trim_item = 2130903287;
    public static final int photostrim_tag_photo_trim_item_group = 2130903288;
    public static final int photostrim_tag_photo_trim_loading_view = 2130903289;
    public static final int photostrim_tag_photo_trim_menu = 2130903290;
    public static final int photostrim_tag_photo_trim_menu_item = 2130903291;
    public static final int photostrim_tag_photo_trim_select_warn_dialog_layout = 2130903292;
    /**
     * Values stay strictly increasing here, so no two fields share a number; a new entry would
     * need a value that none of these already use.
     */
    public static final int photostrim_tag_picture_combine = 2130903293;
    public static final int photostrim_tag_picture_dir_child_item = 2130903294;
    public static final int photostrim_tag_picture_dir_detail_child_item = 2130903295;
    public static final int photostrim_tag_picture_dir_detail_group_item = 2130903296;
    public static final int photostrim_tag_picture_preview_activity = 2130903297;
    public static final int photostrim_tag_picture_preview_item_pager_image = 2130903298;
    public static final int photostrim_tag_picture_preview_menu_activity = 2130903299;
    public static final int photostrim_tag_result_listview_header = 2130903300;
    public static final int photostrim_tag_result_title = 2130903301;
    public static final int photostrim_tag_running_progress_view = 2130903302;
    public static final int photostrim_tag_safebox_drawer_content_layout = 2130903303;
    public static final int photostrim_tag_safebox_list_item = 2130903304;
    public static final int photostrim_tag_safebox_question_mask_tips_layout = 2130903305;
    public static final int photostrim_tag_select_backup_item_layout = 2130903306;
    public static final int photostrim_tag_select_dialog = 2130903307;
    public static final int photostrim_tag_select_dialog_item = 2130903308;
    public static final int photostrim_tag_select_dialog_multichoice = 2130903309;
    public static final int photostrim_tag_select_dialog_singlechoice = 2130903310;
    public static final int photostrim_tag_task_doing_list_group_item = 2130903311;
    public static final int photostrim_tag_task_doing_list_item = 2130903312;
    public static final int photostrim_tag_task_done_list_item = 2130903313;
    public static final int photostrim_tag_title_layout_phototrim_title = 2130903314;
    /**
     * Last value of the photostrim_tag_ run. Lines from 2130903220 to 2130903315 span 96 values;
     * minus the one skipped value, that gives the 95 fields in this block.
     */
    public static final int photostrim_tag_view_tabwidget = 2130903315;
}
