/*
 * Collects Android dimension resource ids from R.dimen into public static final int fields so
 * other code can use them by name. Most fields are set inline; seven are blank finals filled in by
 * two static blocks. All of them are assigned once, at class initialization. The class has no
 * methods or state, and each value is an id to pass to Resources, not a pixel size.
 */
package com.drarivik.cmbackupsdk;

/**
 * 维护需要动态使用的尺寸.
 */
public final class DimenResources {

    /**
     * Resolve with Resources.getDimensionPixelSize for an int that is rounded and at least 1 px
     * when nonzero, with getDimensionPixelOffset for a truncated int, or with getDimension for the
     * raw float. A value of 1.5 px gives 2, 1 and 1.5 respectively.
     */
    public static final int custom_title_height = R.dimen.custom_title_height;
    /**
     * Blank final, assigned in the static block below. Java requires exactly one assignment there,
     * so removing it fails compilation.
     */
    public static final int picture_dir_detail_item_padding;
    public static final int picture_dir_detail_item_divider;
    public static final int picture_dir_detail_item_divider_large;
    public static final int picture_dir_item_padding;
    /**
     * Unlike the four fields above it, this picture_dir id is set inline; once the class is
     * initialized both forms give the same value.
     */
    public static final int picture_dir_detail_item_height = R.dimen.picture_dir_detail_item_height;

    static {
        // Assigns the four picture_dir blank finals in a different order from their declarations,
        // which is allowed because none of the assignments reads another field.
        picture_dir_detail_item_divider = R.dimen.picture_dir_detail_item_divider;
        picture_dir_detail_item_divider_large = R.dimen.picture_dir_detail_item_divider_large;
        picture_dir_detail_item_padding = R.dimen.picture_dir_detail_item_padding;
        picture_dir_item_padding = R.dimen.picture_dir_item_padding;
    }

    public static final int select_backup_item_gridview_margin_top = R.dimen.select_backup_item_gridview_margin_top;

    public static final int detail_group_count_text_with_checkbox_margin_right = R.dimen.detail_group_count_text_with_checkbox_margin_right;
    public static final int detail_group_count_text_no_checkbox_margin_right = R.dimen.detail_group_count_text_no_checkbox_margin_right;

    /**
     * For text size ids like this one, TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
     * resources.getDimension(id)) applies the size in pixels. The one-argument setTextSize takes
     * sp and would scale an already converted value a second time.
     */
    public static final int cloud_view_list_main_text_size = R.dimen.cloud_view_list_main_text_size;

    public static final int photo_trim_result_third_item_add_cloud_space_btn_height = R.dimen.photo_trim_result_third_item_add_cloud_space_btn_height;


    public static final int photostrim_tag_intl_general_text_dialog_title_size = R.dimen.photostrim_tag_intl_general_text_dialog_title_size;
    public static final int photostrim_tag_intl_general_text_dialog_content_size = R.dimen.photostrim_tag_intl_general_text_dialog_content_size;
    public static final int photostrim_tag_intl_general_text_dialog_button_size = R.dimen.photostrim_tag_intl_general_text_dialog_button_size;

    public static final int photostrim_tag_intl_general_dialog_header_icon_bg_size_width = R.dimen.photostrim_tag_intl_general_dialog_header_icon_bg_size_width;
    public static final int photostrim_tag_intl_general_dialog_header_icon_bg_size_height = R.dimen.photostrim_tag_intl_general_dialog_header_icon_bg_size_height;

    public static final int photostrim_tag_intl_ok_btn_corner_radius = R.dimen.photostrim_tag_intl_ok_btn_corner_radius;
    public static final int photostrim_tag_intl_ok_btn_corner_radius_zero = R.dimen.photostrim_tag_intl_ok_btn_corner_radius_zero;

    public static final int photostrim_tag_result_page_margin_center_state = R.dimen.photostrim_tag_result_page_margin_center_state;


    public static final int photostrim_tag_title_count_text_with_checkbox_margin_right = R.dimen.photostrim_tag_title_count_text_with_checkbox_margin_right;

    /**
     * These two result page margins and the progress bar width below are blank finals set by the
     * second static block.
     */
    public static final int photostrim_tag_result_page_center_view_margin_bottom;
    public static final int photostrim_tag_result_page_center_view_margin_top;

    public static final int main_top_view_running_progress_bar_width;

    static {
        // Second static block: each line copies one R.dimen id into the blank final of the same
        // name, and the fields are independent, so their order is free.
        photostrim_tag_result_page_center_view_margin_bottom = R.dimen.photostrim_tag_result_page_center_view_margin_bottom;

        photostrim_tag_result_page_center_view_margin_top = R.dimen.photostrim_tag_result_page_center_view_margin_top;

        main_top_view_running_progress_bar_width = R.dimen.main_top_view_running_progress_bar_width;
    }

    public static final int contact_detail_center_height = R.dimen.contact_detail_center_height;
    public static final int contact_detail_center_width = R.dimen.contact_detail_center_width;
    public static final int contact_detail_sidebar_marginRight = R.dimen.contact_detail_sidebar_marginRight;
    public static final int contact_cloud_detail_sidebar_marginBottom = R.dimen.contact_cloud_detail_sidebar_marginBottom;
    public static final int contact_cloud_detail_sidebar_marginTop = R.dimen.contact_cloud_detail_sidebar_marginTop;
    public static final int detail_activity_no_data_layout_margin_top = R.dimen.detail_activity_no_data_layout_margin_top;

    public static final int pinned_header_listview_group_item_height = R.dimen.pinned_header_listview_group_item_height;

    public static final int item_touch_helper_max_drag_scroll_per_frame = R.dimen.item_touch_helper_max_drag_scroll_per_frame;


    public static final int pinned_header_listview_child_item_double_line_height = R.dimen.pinned_header_listview_child_item_double_line_height;
    public static final int contact_photo_height = R.dimen.contact_photo_height;

    public static final int contact_photo_width = R.dimen.contact_photo_width;

    public static final int bottom_delete_btn_height = R.dimen.bottom_delete_btn_height;
    /**
     * main_text_size, sub_text_size and next_button_text_size are text sizes too, so the
     * pixel-unit note on setTextSize above applies to them as well.
     */
    public static final int main_text_size = R.dimen.main_text_size;
    public static final int sub_text_size = R.dimen.sub_text_size;
    public static final int next_button_text_size = R.dimen.next_button_text_size;

    /**
     * The fab_ group is copied inline like the rest; each value still has to be resolved through
     * Resources before it can size a view.
     */
    public static final int fab_labels_margin = R.dimen.fab_labels_margin;
    public static final int fab_icon_size = R.dimen.fab_icon_size;
    public static final int fab_plus_icon_size = R.dimen.fab_plus_icon_size;
    public static final int fab_plus_icon_stroke = R.dimen.fab_plus_icon_stroke;
    public static final int fab_shadow_offset = R.dimen.fab_shadow_offset;
    public static final int fab_shadow_radius = R.dimen.fab_shadow_radius;
    public static final int fab_size_mini = R.dimen.fab_size_mini;
    public static final int fab_size_normal = R.dimen.fab_size_normal;
    public static final int fab_stroke_width = R.dimen.fab_stroke_width;
    public static final int fab_actions_spacing = R.dimen.fab_actions_spacing;

    /**
     * Each task_list_ field only mirrors one resource id, so changing a dimension means editing
     * the resource value, not this class.
     */
    public static final int task_list_done_item_title_margin_top = R.dimen.task_list_done_item_title_margin_top;
    public static final int task_list_done_item_size_text_width = R.dimen.task_list_done_item_size_text_width;
    public static final int task_list_done_item_size_text_margin_top = R.dimen.task_list_done_item_size_text_margin_top;
    public static final int task_list_done_item_right_icon_width = R.dimen.task_list_done_item_right_icon_width;
    public static final int task_list_done_item_time_text_margin_right = R.dimen.task_list_done_item_time_text_margin_right;

    public static final int task_list_group_item_height = R.dimen.task_list_group_item_height;
    public static final int task_list_group_item_title_padding_left = R.dimen.task_list_group_item_title_padding_left;
    public static final int task_list_group_item_text_size = R.dimen.task_list_group_item_text_size;

    public static final int task_list_item_left_icon_width = R.dimen.task_list_item_left_icon_width;
    public static final int task_list_item_pasue_icon_width = R.dimen.task_list_item_pasue_icon_width;
    public static final int task_list_item_margin_right = R.dimen.task_list_item_margin_right;
    public static final int task_list_item_left_icon_margin = R.dimen.task_list_item_left_icon_margin;
    public static final int task_list_item_progress_bar_height = R.dimen.task_list_item_progress_bar_height;
    public static final int task_list_item_progress_bar_margin_top = R.dimen.task_list_item_progress_bar_margin_top;
    public static final int task_list_item_error_text_size = R.dimen.task_list_item_error_text_size;

    public static final int task_list_item_title_text_size = R.dimen.task_list_item_title_text_size;
    public static final int task_list_item_sub_title_text_size = R.dimen.task_list_item_sub_title_text_size;
    public static final int task_list_tab_height = R.dimen.task_list_tab_height;
    public static final int task_list_item_footer_height = R.dimen.task_list_item_footer_height;
    public static final int task_list_footer_text_size = R.dimen.task_list_footer_text_size;

    /**
     * This initializer is split across two lines, but it is still a single inline assignment of
     * the R.dimen id.
     */
    public static final int com_facebook_tooltip_horizontal_padding =
            R.dimen.com_facebook_tooltip_horizontal_padding;
    public static final int com_facebook_likeboxcountview_caret_height = R.dimen.com_facebook_likeboxcountview_caret_height;
    public static final int com_facebook_likeboxcountview_caret_width = R.dimen.com_facebook_likeboxcountview_caret_width;
    public static final int com_facebook_likeboxcountview_border_radius = R.dimen.com_facebook_likeboxcountview_border_radius;
    public static final int com_facebook_likeboxcountview_border_width = R.dimen.com_facebook_likeboxcountview_border_width;
    public static final int com_facebook_likeboxcountview_text_padding = R.dimen.com_facebook_likeboxcountview_text_padding;
    public static final int com_facebook_likeboxcountview_text_size = R.dimen.com_facebook_likeboxcountview_text_size;
    public static final int com_facebook_likeview_edge_padding = R.dimen.com_facebook_likeview_edge_padding;
    public static final int com_facebook_likeview_internal_padding = R.dimen.com_facebook_likeview_internal_padding;
    public static final int com_facebook_likeview_text_size = R.dimen.com_facebook_likeview_text_size;
    public static final int com_facebook_profilepictureview_preset_size_large = R.dimen.com_facebook_profilepictureview_preset_size_large;
    public static final int com_facebook_profilepictureview_preset_size_normal = R.dimen.com_facebook_profilepictureview_preset_size_normal;
    public static final int com_facebook_profilepictureview_preset_size_small = R.dimen.com_facebook_profilepictureview_preset_size_small;
    public static final int com_facebook_share_button_compound_drawable_padding = R.dimen.com_facebook_share_button_compound_drawable_padding;
    public static final int com_facebook_share_button_padding_bottom = R.dimen.com_facebook_share_button_padding_bottom;
    public static final int com_facebook_share_button_padding_left = R.dimen.com_facebook_share_button_padding_left;
    public static final int com_facebook_share_button_padding_right = R.dimen.com_facebook_share_button_padding_right;
    public static final int com_facebook_share_button_padding_top = R.dimen.com_facebook_share_button_padding_top;
    /**
     * Last field. As with the other resource classes, an instance is empty because every member is
     * static.
     */
    public static final int com_facebook_share_button_text_size = R.dimen.com_facebook_share_button_text_size;

}
