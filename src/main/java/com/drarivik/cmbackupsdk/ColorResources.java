/*
 * Gathers Android color resource ids from the generated R.color class into public static final int
 * fields, some grouped under section comments. The class has no methods and no mutable state; it
 * only holds these ids. Most fields get their id inline, and the rest are blank finals filled in
 * by five static blocks. All of them are set once, during class initialization, in source order.
 * Each value is a resource id, not a color, so callers resolve it through Resources or a Context
 * before use.
 */
package com.drarivik.cmbackupsdk;

/**
 * 维护需要动态使用的颜色资源.
 */
public final class ColorResources {

    /**
     * Holds the same int as R.color.tab_text_unselected. Resolve it with Resources.getColor or
     * Context.getColor to get the ARGB value, because drawing with the id itself would use the id
     * number as a color.
     */
    public static final int tab_text_unselected = R.color.tab_text_unselected;
    public static final int white = R.color.white;
    public static final int gray = R.color.gray;
    public static final int black = R.color.black;

    public static final int intl_menu_item_color_black = R.color.intl_menu_item_color_black;

    /**
     * Inline initializers like this one run during class initialization in source order,
     * interleaved with the static blocks below. Each value is read straight from R and none
     * depends on another field here, so moving a declaration does not change any value.
     */
    public static final int main_bg = R.color.main_bg;
    public static final int main_backup_view_bottom_bg = R.color.main_backup_view_bottom_bg;
    public static final int gen_notificationred_2 = R.color.gen_notificationred_2;
    public static final int gen_dulanblue = R.color.gen_dulanblue;
    public static final int gen_primarygreen_pressed = R.color.gen_primarygreen_pressed;
    public static final int gen_primarygreen_30pa = R.color.gen_primarygreen_30pa;
    public static final int gen_symboldark = R.color.gen_symboldark;
    public static final int gen_txt_highlightpink = R.color.gen_txt_highlightpink;
    public static final int gen_txt_highlightred = R.color.gen_txt_highlightred;
    public static final int main_text_color_pressed = R.color.main_text_color_pressed;
    public static final int photo_trim_result_green_text = R.color.photo_trim_result_green_text;

    /**
     * Declared apart from the other gen_ colors but initialized the same way, so its position in
     * the class has no effect on its value.
     */
    public static final int gen_primarygreen = R.color.gen_primarygreen;

    // AlertDialog 部分
    public static final int dialog_btn_color;
    /**
     * Blank final: it has no initializer here and gets its id in the static block below. Java
     * requires every blank static final to be assigned exactly once in a static initializer, so
     * deleting that assignment, or adding a second one, is a compile error.
     */
    public static final int dialog_text_disable;
    public static final int dialog_text_normal;
    public static final int dialog_title_color;



    // Dialog
    public static final int alert_dialog_btn_pressed = R.color.alert_dialog_btn_pressed;
    /**
     * These dialog ids use inline initializers, while the four fields above use the static block;
     * once the class is initialized both forms yield the same id.
     */
    public static final int alert_dialog_split_line_color = R.color.alert_dialog_split_line_color;
    public static final int dialog_button_normal = R.color.dialog_button_normal;

    static {
        // First of the five static blocks; it fills the four dialog blank finals declared above,
        // each with the R.color id of the same name.
        dialog_btn_color = R.color.dialog_btn_color;
        dialog_text_disable = R.color.dialog_text_disable;
        dialog_text_normal = R.color.dialog_text_normal;
        dialog_title_color = R.color.dialog_title_color;
    }

    public static final int cmbackup_auto_backup_result_card_warning_text = R.color.cmbackup_auto_backup_result_card_warning_text;

    public static final int scanresult_item_list_item_pressed = R.color.scanresult_item_list_item_pressed;
    public static final int scanresult_item_subtitle = R.color.scanresult_item_subtitle;

    public static final int async_task_progress_bar_bg = R.color.async_task_progress_bar_bg;
    public static final int async_task_progress_bar_fg = R.color.async_task_progress_bar_fg;

    /*
    云盘中的空间比例
     */
    public static final int cloud_space_process_total = R.color.cloud_space_process_total;
    /**
     * The cloud space ids are split between inline initializers and blank finals; the four without
     * an initializer here are filled in by the next static block.
     */
    public static final int cloud_space_process_used = R.color.cloud_space_process_used;
    public static final int cloud_space_process_over ;

    public static final int cloud_space_process_selected ;
    public static final int cloud_space_process_over_text ;
    public static final int cloud_space_title_dark ;

    static {
        // Assigns in a different order from the declarations, with title_dark before selected and
        // over_text. That is allowed because the compiler only checks that each blank final is
        // definitely assigned once by the end of the block.
        cloud_space_process_over = R.color.cloud_space_process_over;
        cloud_space_title_dark = R.color.cloud_space_title_dark;

        cloud_space_process_selected = R.color.cloud_space_process_selected;
        cloud_space_process_over_text = R.color.cloud_space_process_over_text;
    }


    public static final int child_item_divider_color = R.color.child_item_divider_color;

    public static final int group_item_text_color = R.color.group_item_text_color;


    /**
     * These three button text colors are left blank here and set at the top of the third static
     * block; the description, title, gray and red dialog text ids below are inline.
     */
    public static final int photostrim_tag_intl_dialog_button_text_color_red ;
    public static final int photostrim_tag_intl_dialog_button_text_color_green ;
    public static final int photostrim_tag_intl_dialog_button_text_color_normal ;
    public static final int photostrim_tag_intl_dialog_text_description_color = R.color.photostrim_tag_intl_dialog_text_description_color;
    public static final int photostrim_tag_intl_dialog_text_title_color = R.color.photostrim_tag_intl_dialog_text_title_color;
    public static final int photostrim_tag_intl_dialog_text_gray = R.color.photostrim_tag_intl_dialog_text_gray;
    public static final int photostrim_tag_intl_dialog_text_red_color = R.color.photostrim_tag_intl_dialog_text_red_color;
    /**
     * All six background ids here and the feedback check color are blank finals. This samsung_safe
     * one is declared first but assigned last in its block, and the order inside the block does
     * not matter because no assignment reads another field.
     */
    public static final int photostrim_tag_intl_backgroud_color_samsung_safe ;
    public static final int photostrim_tag_intl_backgroud_color_safe ;
    public static final int photostrim_tag_intl_backgroud_color_safe_grad_edge ;
    public static final int photostrim_tag_intl_backgroud_color_safe_grad_center ;
    public static final int photostrim_tag_intl_backgroud_color_safe_grad_edge_samsung ;
    public static final int photostrim_tag_intl_backgroud_color_safe_grad_center_samsung ;
    public static final int photostrim_tag_feedback_item_checkcolor ;
    public static final int picture_slim_trans_black = R.color.picture_slim_trans_black;

    static {
        // Third static block: it sets all ten photostrim_tag blank finals declared above. A blank
        // final added there without a matching line here fails to compile.
        photostrim_tag_intl_dialog_button_text_color_red = R.color.photostrim_tag_intl_dialog_button_text_color_red;
        photostrim_tag_intl_dialog_button_text_color_green = R.color.photostrim_tag_intl_dialog_button_text_color_green;
        photostrim_tag_intl_dialog_button_text_color_normal = R.color.photostrim_tag_intl_dialog_button_text_color_normal;
        photostrim_tag_intl_backgroud_color_safe = R.color.photostrim_tag_intl_backgroud_color_safe;
        photostrim_tag_intl_backgroud_color_safe_grad_edge = R.color.photostrim_tag_intl_backgroud_color_safe_grad_edge;
        photostrim_tag_intl_backgroud_color_safe_grad_center = R.color.photostrim_tag_intl_backgroud_color_safe_grad_center;
        photostrim_tag_intl_backgroud_color_safe_grad_edge_samsung = R.color.photostrim_tag_intl_backgroud_color_safe_grad_edge_samsung;
        photostrim_tag_intl_backgroud_color_safe_grad_center_samsung = R.color.photostrim_tag_intl_backgroud_color_safe_grad_center_samsung;
        photostrim_tag_feedback_item_checkcolor = R.color.photostrim_tag_feedback_item_checkcolor;

        photostrim_tag_intl_backgroud_color_samsung_safe = R.color.photostrim_tag_intl_backgroud_color_samsung_safe;
    }


    public static final int photostrim_tag_intl_horizontal_divider_color_v3 = R.color.photostrim_tag_intl_horizontal_divider_color_v3;
    public static final int photostrim_tag_intl_tab_backgroud_color = R.color.photostrim_tag_intl_tab_backgroud_color;

    // tab相关的颜色
    public static final int tab_underline_selected = R.color.tab_underline_selected;
    public static final int tab_pressed_font_color = R.color.tab_pressed_font_color;

    public static final int gen_txt_subdesc_white = R.color.gen_txt_subdesc_white;

    public static final int applock_vault_action_textcolor_disabled = R.color.applock_vault_action_textcolor_disabled;
    public static final int applock_vault_select_dir_textcolor_disabled = R.color.applock_vault_select_dir_textcolor_disabled;

    public static final int photostrim_tag_intl_dialog_lint_color = R.color.photostrim_tag_intl_dialog_lint_color;

    public static final int safe_box_privacy_item_warnning_title_color = R.color.safe_box_privacy_item_warnning_title_color;

    public static final int item_background_normal = R.color.item_background_normal;

    public static final int item_background_selected = R.color.item_background_selected;

    public static final int child_item_backgroup = R.color.child_item_backgroup;

    public static final int detail_sub_view_contact_text_color = R.color.detail_sub_view_contact_text_color;

    public static final int child_item_backgroup_pressed = R.color.child_item_backgroup_pressed;
    public static final int category_item_press = R.color.category_item_press;

    public static final int intl_frame_divide_color = R.color.intl_frame_divide_color;

    public static final int light_gray_hint = R.color.light_gray_hint;
    public static final int light_gray = R.color.light_gray;
    public static final int gen_shade_white = R.color.gen_shade_white;
    public static final int gen_text_symble_white = R.color.gen_text_symble_white;
    public static final int gen_text_subdescription = R.color.gen_text_subdescription;
    public static final int gen_txt_symbol_white = R.color.gen_txt_symbol_white;

    /**
     * The com_facebook_ ids below are copied like the rest, so code in this package can reach them
     * through ColorResources instead of through R directly.
     */
    public static final int com_facebook_blue = R.color.com_facebook_blue;
    public static final int com_facebook_button_send_background_color = R.color.com_facebook_button_send_background_color;
    public static final int com_facebook_button_send_background_color_pressed = R.color.com_facebook_button_send_background_color_pressed;
    public static final int com_facebook_button_like_background_color_selected = R.color.com_facebook_button_like_background_color_selected;
    public static final int com_facebook_button_background_color = R.color.com_facebook_button_background_color;
    public static final int com_facebook_button_background_color_pressed = R.color.com_facebook_button_background_color_pressed;
    public static final int com_facebook_button_background_color_disabled = R.color.com_facebook_button_background_color_disabled;
    public static final int com_facebook_button_login_silver_background_color = R.color.com_facebook_button_login_silver_background_color;
    public static final int com_facebook_likeboxcountview_border_color = R.color.com_facebook_likeboxcountview_border_color;
    public static final int com_facebook_likeboxcountview_text_color = R.color.com_facebook_likeboxcountview_text_color;
    public static final int com_facebook_share_button_text_color = R.color.com_facebook_share_button_text_color;
    public static final int com_facebook_button_login_silver_background_color_pressed = R.color.com_facebook_button_login_silver_background_color_pressed;
    public static final int com_facebook_likeview_text_color = R.color.com_facebook_likeview_text_color;
    public static final int text_blue = R.color.text_blue;
    public static final int item_background_pressed = R.color.item_background_pressed;
    /**
     * Names ending in selector follow the same pattern. If such an id refers to a color state
     * list, Resources.getColorStateList returns the full list, while Resources.getColor returns
     * only its default color.
     */
    public static final int bottom_btn_text_selector = R.color.bottom_btn_text_selector;
    public static final int dialog_listcolor_selector = R.color.dialog_listcolor_selector;
    public static final int gen_btn_response_dimmed = R.color.gen_btn_response_dimmed;
    public static final int gen_card = R.color.gen_card;
    public static final int gen_card_background = R.color.gen_card_background;
    public static final int gen_card_safegreen = R.color.gen_card_safegreen;
    public static final int gen_card_warningorange = R.color.gen_card_warningorange;
    public static final int gen_gen_card_dimmed = R.color.gen_gen_card_dimmed;
    public static final int gen_riskyorange = R.color.gen_riskyorange;
    public static final int gen_text_headline = R.color.gen_text_headline;
    public static final int phototrim_done_network_option_text_selector = R.color.phototrim_done_network_option_text_selector;
    public static final int gen_divider = R.color.gen_divider;
    public static final int gen_bg_color_empty = R.color.gen_bg_color_empty;
    public static final int gen_bg_divider = R.color.gen_bg_divider;
    public static final int gen_bg_divider_ccc = R.color.gen_bg_divider_ccc;
    public static final int gen_smbl_lightgreen = R.color.gen_smbl_lightgreen;
    public static final int gen_txt_highlightgreen = R.color.gen_txt_highlightgreen;
    public static final int game_box_text_color_green = R.color.game_box_text_color_green;
    public static final int gen_dangerred = R.color.gen_dangerred;
    public static final int gen_dangerred_pressed = R.color.gen_dangerred_pressed;
    public static final int gen_txt_white_50pa = R.color.gen_txt_white_50pa;
    public static final int gen_pressed_white10 = R.color.gen_pressed_white10;
    public static final int gen_text_caption  = R.color.gen_text_caption;
    public static final int gen_edittxt_underline_normal  = R.color.gen_edittxt_underline_normal;
    public static final int gen_txt_desc_white  = R.color.gen_txt_desc_white;
    public static final int gen_text_highlightblue  = R.color.gen_text_highlightblue;
    public static final int gen_btn_response  = R.color.gen_btn_response;
    public static final int gen_dulanlightblue  = R.color.gen_dulanlightblue;
    public static final int gen_text_description  = R.color.gen_text_description;
    public static final int gen_shade_darkgrey  = R.color.gen_shade_darkgrey;
    public static final int gen_shade_darkgrey_bg  = R.color.gen_shade_darkgrey_bg;
    public static final int gen_symbolgray_30pa  = R.color.gen_symbolgray_30pa;
    public static final int intl_progress_wheel_bar_color  = R.color.intl_progress_wheel_bar_color;
    public static final int gen_symbolgray = R.color.gen_symbolgray;
    public static final int fab_default_normal = R.color.fab_default_normal;
    public static final int fab_default_pressed = R.color.fab_default_pressed;
    public static final int fab_default_disabled = R.color.fab_default_disabled;
    public static final int result_page_backgroud_color = R.color.result_page_backgroud_color;
    public static final int result_page_shadow_color = R.color.result_page_shadow_color;

    public static final int dark_text_color = R.color.dark_text_color;
    public static final int blue_text = R.color.blue_text;
    public static final int k_primary_text_dark = R.color.k_primary_text_dark;
    public static final int k_secondary_text_dark = R.color.k_secondary_text_dark;

    public static final int textColorPrimary = R.color.textColorPrimary;
    public static final int textRed = R.color.textRed;
    public static final int textColorPrimaryDark = R.color.textColorPrimaryDark;
    public static final int task_list_title_text = R.color.task_list_title_text;
    /**
     * Blank final filled by the fourth static block just below; the other task_list ids around it
     * are inline.
     */
    public static final int task_list_title_count_text;
    public static final int task_list_sub_title_text = R.color.task_list_sub_title_text;
    public static final int task_list_error_text = R.color.task_list_error_text;
    public static final int task_list_bg = R.color.task_list_bg;
    public static final int task_list_line = R.color.task_list_line;

    static {
        // The fourth static block holds a single assignment, which would behave the same written
        // inline, since both run during class initialization.
        task_list_title_count_text = R.color.task_list_title_count_text;
    }

    // 联系人
    public static final int contact_detail_letter_row_light ;
    /**
     * The light letter row color declared just above is a blank final set by the fifth static
     * block below, while this background id is inline.
     */
    public static final int contact_detail_letter_row_bg_color = R.color.contact_detail_letter_row_bg_color;

    static {
        contact_detail_letter_row_light = R.color.contact_detail_letter_row_light;
    }

    /**
     * R here is this package's own resource class, so this is the package's transparent id rather
     * than android.R.color.transparent. It still needs resolving like any other id.
     */
    public static final int transparent = R.color.transparent;
    public static final int text_gray3 = R.color.text_gray3;
    public static final int text_gray4 = R.color.text_gray4;
    public static final int text_sub = R.color.text_sub;
    public static final int list_backgroud_color_pressed = R.color.list_backgroud_color_pressed;

    /**
     * Last field. The class declares no constructor, so the implicit public one exists, but an
     * instance carries nothing because every member is static.
     */
    public static final int menu_selected_item_bkg_color = R.color.menu_selected_item_bkg_color;

}
