/*
 * Groups arrays of attribute ids per view name. Each constant with that name as prefix is a
 * zero-based position into its array, in the order the entries are listed.
 */
package com.drarivik.cmbackupsdk;

public final class StyleableIds {

    /**
     * One entry, so its only index is 0.
     */
    public static final int[] AddFloatingActionButton = { 2130771975 };
    public static final int AddFloatingActionButton_fab_plusIconColor = 0;

    /**
     * Four entries; indices 0 to 3 follow the listed order, so onlyDefaultSupported = 3 selects
     * the last id.
     */
    public static final int[] AntitheftBackupItemView = { 2130771976, 2130771977, 2130771978, 2130771979 };
    public static final int AntitheftBackupItemView_needProgress = 0;
    public static final int AntitheftBackupItemView_editable = 1;
    public static final int AntitheftBackupItemView_needItemClickCallback = 2;
    public static final int AntitheftBackupItemView_onlyDefaultSupported = 3;

    /**
     * Three entries; gravity = 2 selects 2130771987.
     */
    public static final int[] CenterGridView = { 2130771985, 2130771986, 2130771987 };
    public static final int CenterGridView_columnWidth = 0;
    public static final int CenterGridView_horizontalSpacing = 1;
    public static final int CenterGridView_gravity = 2;

    /**
     * Three entries; border_width and border_color select the first and second.
     */
    public static final int[] CircleImageView = { 2130771988, 2130771989, 2130771990 };
    public static final int CircleImageView_border_width = 0;
    public static final int CircleImageView_border_color = 1;

    /**
     * Seven entries spread over two lines; fab_size = 4 selects 2130771995, the first entry on the
     * second line.
     */
    public static final int[] FloatingActionButton = { 2130771991, 2130771992, 2130771993, 2130771994,
            2130771995, 2130771996, 2130771997 };
    public static final int FloatingActionButton_fab_colorPressed = 0;
    public static final int FloatingActionButton_fab_colorDisabled = 1;
    public static final int FloatingActionButton_fab_colorNormal = 2;
    public static final int FloatingActionButton_fab_icon = 3;
    public static final int FloatingActionButton_fab_size = 4;
    public static final int FloatingActionButton_fab_title = 5;
    public static final int FloatingActionButton_fab_stroke_visible = 6;

    /**
     * Eight entries; fab_expandDirection = 7 selects the last one, 2130772005.
     */
    public static final int[] FloatingActionsMenu = { 2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005 };
    public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
    public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
    public static final int FloatingActionsMenu_fab_addButtonSize = 2;
    public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
    public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
    public static final int FloatingActionsMenu_fab_labelStyle = 5;
    public static final int FloatingActionsMenu_fab_labelsPosition = 6;
    public static final int FloatingActionsMenu_fab_expandDirection = 7;

    /**
     * Single-entry arrays; each index is 0.
     */
    public static final int[] FrameRotateAnimationView = { 2130772006 };
    public static final int FrameRotateAnimationView_rotate_src = 0;

    public static final int[] NumTipsAnimaView = { 2130772019 };
    public static final int NumTipsAnimaView_background = 0;

    /**
     * Ten entries; indices 0 to 9 run in listed order, so barWidth = 8 selects 2130772038.
     */
    public static final int[] ProgressWheel = { 2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
            2130772035, 2130772036, 2130772037, 2130772038, 2130772039 };
    public static final int ProgressWheel_progressIndeterminate = 0;
    public static final int ProgressWheel_barColor = 1;
    public static final int ProgressWheel_rimColor = 2;
    public static final int ProgressWheel_rimWidth = 3;
    public static final int ProgressWheel_spinSpeed = 4;
    public static final int ProgressWheel_barSpinCycleTime = 5;
    public static final int ProgressWheel_circleRadius = 6;
    public static final int ProgressWheel_fillRadius = 7;
    public static final int ProgressWheel_barWidth = 8;
    public static final int ProgressWheel_linearProgress = 9;

    /**
     * Five entries; android_orientation = 0 selects the first one, 16842948, and the other four
     * indices follow in order.
     */
    public static final int[] RecyclerView = { 16842948, 2130772040, 2130772041, 2130772042, 2130772043 };
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_spanCount = 2;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_stackFromEnd = 4;

    /**
     * Three entries; roundRange = 2 selects the last.
     */
    public static final int[] RoundAngleImageView = { 2130772046, 2130772047, 2130772048 };
    public static final int RoundAngleImageView_roundWidth = 0;
    public static final int RoundAngleImageView_roundHeight = 1;
    public static final int RoundAngleImageView_roundRange = 2;

    /**
     * Six entries on two lines; index 4 selects 2130772078, the first on the second line.
     */
    public static final int[] com_facebook_like_view = { 2130772074, 2130772075, 2130772076, 2130772077,
            2130772078, 2130772079 };
    public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
    public static final int com_facebook_like_view_com_facebook_object_id = 1;
    public static final int com_facebook_like_view_com_facebook_object_type = 2;
    public static final int com_facebook_like_view_com_facebook_style = 3;
    public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
    public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;

    /**
     * Four entries; tooltip_mode = 3 selects the last.
     */
    public static final int[] com_facebook_login_view = { 2130772080, 2130772081, 2130772082, 2130772083 };
    public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
    public static final int com_facebook_login_view_com_facebook_login_text = 1;
    public static final int com_facebook_login_view_com_facebook_logout_text = 2;
    public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

    /**
     * Two entries; preset_size is 0 and is_cropped is 1.
     */
    public static final int[] com_facebook_profile_picture_view = { 2130772084, 2130772085 };
    public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

    /**
     * Three entries; topHightLightForeground = 2 selects the last.
     */
    public static final int[] viewgroupForeground = { 2130772089, 2130772090, 2130772091 };
    public static final int viewgroupForeground_topForeground = 0;
    public static final int viewgroupForeground_bottomForeground = 1;
    public static final int viewgroupForeground_topHightLightForeground = 2;
}
