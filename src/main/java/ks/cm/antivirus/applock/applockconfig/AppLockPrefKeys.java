/*
 * Declares a flat table of string constants, one per named setting or counter, loosely grouped by
 * blank lines. Every member is a public static String and there are no methods, so the class only
 * supplies fixed text that other code reads by field name. Most values begin with "applock_", but
 * several begin with "applcok_", two with "statistics_" and one with "intl_pb_". Any code that
 * selects entries by a leading string must allow for each of these spellings. Fields whose names
 * end in "Prefix" hold values ending in an underscore, ready to take an appended suffix.
 */
package ks.cm.antivirus.applock.applockconfig;

/**
 * None of the fields is final, so an assignment anywhere in the program changes the value every
 * later reader sees. A new field needs a string that no other field here uses, since two fields
 * with the same value would name the same entry.
 */
public class AppLockPrefKeys {
    /**
     * This value is also the leading part of applockActivatedTime's value, so a match on values
     * starting with this string picks up both.
     */
    public static String applockActivated = "applock_activated";
    public static String applockUsePasscode = "applock_use_passcode";
    public static String applockAccount = "applock_account";
    public static String applockIntruderSelfieAccount = "applock_intruderselfie_account";
    public static String applockGlobalLockMode = "applock_global_lock_mode";
    public static String applockMasterMode = "applock_master_mode";
    public static String applockPackageList = "applock_package_list";
    public static String applockPasscode = "applock_passcode";
    public static String applockNotificationShown = "applock_notification_shown";
    public static String applockNotificationCount = "applock_notification_count";
    public static String applockAppsToBeLocked = "applock_apps_to_be_locked";
    public static String applockInvisiablePatternPath = "applock_invisiable_pattern_path";
    public static String applockSafeScreen = "applock_safe_screen";
    /**
     * The value begins with "applcok_", not "applock_"; keep it exactly as written, since any
     * other spelling is a different string. It is also the leading part of the values of the next
     * three fields, and of applockIntruderSelfieAutoSave, applockIntruderSelfieTimesItemShownTimes
     * and applockIntruderSelfieAutoSendMailItemShownTimes.
     */
    public static String applockIntruderSelfie = "applcok_intruder_selfie";
    public static String applockIntruderSelfieEmailPic = "applcok_intruder_selfie_email_pic";
    public static String applockIntruderSelfieEmailFunction = "applcok_intruder_selfie_email_function";
    /**
     * This value is also the leading part of applockIntruderSelfieTimesItemShownTimes' value.
     */
    public static String applockIntruderSelfieTimes = "applcok_intruder_selfie_times";

    public static String applockIntruderSelfieAutoSave = "applcok_intruder_selfie_auto_save";
    /**
     * These values use "applock_intruder_" while the keyguard and mode entries below use
     * "applcok_intruder_", so the two groups share no common leading string.
     */
    public static String applockIntruderAppList = "applock_intruder_app_list";
    public static String applockIntruderRemovePackage = "applock_intruder_remove_package";
    /**
     * This value is the leading part of the next field's value, which only adds "_user".
     */
    public static String applockIntruderSysKeyguard = "applcok_intruder_sys_keyguard";
    public static String applockIntruderSysKeyguardUser = "applcok_intruder_sys_keyguard_user";
    public static String applockIntruderMode = "applcok_intruder_mode";
    public static String applockReportSuccess = "applock_report_success";
    public static String applockTakePicTime = "applock_take_pic_time";
    public static String applockTakePicErr = "applock_take_pic_err";
    public static String applockPicPkgname = "applock_pic_pkgname";
    public static String applockIsNeedToShowPic = "applock_is_need_to_show_pic";
    public static String applockIsNeedToShowIntruderHint = "applock_is_need_to_show_intruder_hint";
    public static String applockShouldShowMiuiWindowModeGuidePopup = "applock_should_show_miui_window_mode_guide_popup";
    public static String applockShouldShowMiuiWindowModeGuideBanner = "applock_should_show_miui_window_mode_guide_banner";
    public static String applockIsUniversalMode = "applock_is_universal_mode";
    public static String applockTempUnlockHint = "applock_temp_unlock_hint";
    public static String applockWidgetEnable = "applock_widget_enable";
    public static String applockIntruderTimelineVersioning = "applock_intruder_timeline_versioning";
    public static String applockIntruderSelfieViewerOnTop = "applock_intruder_selfie_viewer_on_top";
    public static String applockIntruderSelfieViewerBaseApp = "applock_intruder_selfie_viewer_base_app";

    /**
     * These three values share the leading string "applock_syslock_", and no other value in this
     * class starts with it.
     */
    public static String applockSyslockWifiLocked = "applock_syslock_wifi_locked";
    public static String applockSyslockMobileDataLocked = "applock_syslock_mobile_data_locked";
    public static String applockSyslockBluetoothLocked = "applock_syslock_bluetooth_locked";

    public static String applockHandlingSyslock = "applock_handling_syslock";
    public static String applockTimestampGuideInstallCmLocker = "applock_timestamp_guide_install_cm_locker";
    public static String applockEnableSystemLock = "applock_enable_system_lock";

    public static String applockSdkEnabledHost = "applock_sdk_enabled_host";
    public static String applockShouldPopupSecretBoxDebutDialog = "applock_should_popup_secret_box_debut_dialog";
    public static String applockUseRandomKeypad = "applock_use_random_keypad";
    public static String applockCustomBackgroundSetTime = "applock_custom_background_set_time";
    public static String applockIsUsingDefaultPasscode = "applock_is_using_default_passcode";
    public static String applockEnableSecretboxLock = "applock_enable_secretbox_lock";

    public static String applockEnableFakeIcon = "applock_enable_fake_icon";
    public static String applockRecommendBookmarkIgnoreWeb = "applock_recommend_bookmark_ignore_web";

    public static String applockLockScreenShownTimestamp = "applock_lock_screen_shown_timestamp";
    /**
     * This value starts with "applcok_", yet applockIntruderSelfieAutoSendMailShow two fields
     * below starts with "applock_". A lookup by leading string has to try both spellings to reach
     * this whole group.
     */
    public static String applockIntruderSelfieTimesItemShownTimes = "applcok_intruder_selfie_times_item_shown_times";
    public static String applockIntruderSelfieAutoSendMailItemShownTimes = "applcok_intruder_selfie_auto_send_mail_item_shown_times";
    public static String applockIntruderSelfieAutoSendMailShow = "applock_intruder_selfie_auto_send_mail_show";
    public static String applockIntruderSelfieEmptyHead = "applock_intruder_selfie_empty_head";

    public static String applockActiveSdkHostPkg = "applock_active_sdk_host_pkg";

    /**
     * The value ends with an underscore and takes an appended suffix; for example, the suffix "3"
     * yields "applock_hidden_notification_count_3". No fixed value in this class starts with this
     * string, so a composed key cannot equal one of them.
     */
    public static String applockHiddenNotificationCountPrefix = "applock_hidden_notification_count_";

    public static String applockSafeQuestionSet = "applock_safe_question_set";
    /**
     * This value is the leading part of the values of the set, answer and id fields around it, so
     * a starts-with match on it reaches all four.
     */
    public static String applockSafeQuestion = "applock_safe_question";

    public static String applockSafeQuestionAnswer = "applock_safe_question_answer";
    public static String applockSafeQuestionId = "applock_safe_question_id";
    public static String applockUsingBdayQuestion = "applock_using_bday_question";

    public static String applockUnlockedApp = "applock_unlocked_app";
    public static String applockRecommendByStatisticsAppList = "applock_recommend_by_statistics_app_list"; //By Statistics
    public static String applockRecommendByInstallMonitorAppList = "applock_recommend_by_install_monitor_app_list";//New Install
    public static String applockRecommendByInstallMonitorEnforceDialogAppList = "applock_recommend_by_install_monitor_enforce_dialog_app_list"; //New Install
    /**
     * The value begins with "statistics_" rather than "applock_", and it is the leading part of
     * statisticsRecommDialogShowTime's value.
     */
    public static String statisticsRecommDialogShow = "statistics_recomm_dialog_show";

    public static String statisticsRecommDialogShowTime = "statistics_recomm_dialog_show_time";

    public static String applockRejectRecommendStaticis = "applock_reject_recommend_staticis";
    public static String applockUserUnlockStaticRecommApp = "applock_user_unlock_static_recomm_app";

    //applock orignal guide page dialog show
    public static String applockOrigGuideLockDialogShow = "applock_orig_guide_lock_dialog_show";
    public static String applockLockScrnShowTimes = "applock_lock_scrn_show_times";
    public static String applockRecommendTokenTimestamp = "applock_recommend_token_timestamp";

    public static String applockCountShowUsageStatsPermReminder = "applock_count_show_usage_stats_perm_reminder";

    public static String applockNotiAcceStatus = "applock_noti_acce_status";

    public static String applockAutoShowNotiAcceDialog = "applock_auto_show_noti_acce_dialog";

    public static String applockActivatedTime = "applock_activated_time";

    public static String applockReportIntruderHistory = "applock_report_intruder_history";

    public static String applockAccessibilityEnableBefore = "applock_accessibility_enable_before";

    public static String applockRecommendInstalledForceDialogPrecentate = "applock_recommend_installed_force_dialog_precentate";
    /**
     * This value ends in upper-case "IGNORE_TIME", and the next one in "IGNORE_DATE". String
     * matches are case-sensitive, so the lower-case forms would name different entries.
     */
    public static String applockRecommendInstalledForceDialogIgnoreTime = "applock_recommend_installed_force_dialog_IGNORE_TIME";
    public static String applockRecommendInstalledForceDialogIgnoreDate = "applock_recommend_installed_force_dialog_IGNORE_DATE";
    public static String applockDisableForceDialogOldUser = "applock_disable_force_dialog_old_user";

    public static String applockDisableForceDialogNewUser = "applock_disable_force_dialog_new_user";
    public static String applockShowingForceDialog = "applock_showing_force_dialog";

    public static String applockTotalUpgradeNotiTimes = "applock_total_upgrade_noti_times";

    public static String applockUpgradeBootCompleteNoti = "applock_upgrade_boot_complete_noti";

    public static String applockUpgradeNotiShownOnScreenOff = "applock_upgrade_noti_shown_on_screen_off";

    public static String applockMonitorThreadCrashStatus = "applock_monitor_thread_crash_status";
    public static String applockMonitorThreadState = "applock_monitor_thread_state";

    public static String applockWeatherUpdateTimingId = "applock_weather_update_timing_id";
    public static String applockWeatherUpdateCountByDay = "applock_weather_update_count_by_day";
    public static String applockWeatherUpdateCheckDay = "applock_weather_update_check_day";

    public static String applockRecommendPackageList = "applock_recommend_package_list";

    public static String applockRecommendCount = "applock_recommend_count";

    public static String applockStartTime = "applock_start_time";
    public static String applockMenuClicked = "applock_menu_clicked";

    public static String applockSystemLauncherApp = "applock_system_launcher_app";
    public static String applockLauncherApps = "applock_launcher_apps";
    public static String applockNotifiedApps = "applock_notified_apps";

    public static String applockDate = "applock_date";
    public static String applockLockTime = "applock_lock_time";

    /**
     * This is another underscore-ended prefix. No fixed value here starts with it, or with either
     * of the two prefixes after it.
     */
    public static String applockAppLastAccessPrefix = "applock_app_last_access_";

    public static String applockAppLockedPrefix = "applock_app_locked_";

    public static String applockAppIconMainColorPrefix = "applock_app_icon_main_color_";

    public static String applockEnableVersion = "applock_enable_version";

    public static String applockCheckToShowTempUnlockGuide = "applock_check_to_show_temp_unlock_guide";
    public static String applockFirstTimeShownPic = "applock_first_time_shown_pic";
    public static String applockShownPicTimes = "applock_shown_pic_times";
    public static String applockClickTitleHint = "applock_click_title_hint";
    public static String applockNeedToShowIntruderNotice = "applock_need_to_show_intruder_notice";
    /**
     * This value is the leading part of applockCmRecommendDialog's value, so a leading-string
     * match on it also reaches that one.
     */
    public static String applockCmRecommend = "applock_cm_recommend";
    public static String applockCmRecommendDialog = "applock_cm_recommend_dialog";
    public static String applockFirstLunch = "applock_first_lunch";
    public static String applockAdShowDate = "applock_ad_show_date";
    public static String applockAdShowAdNumberOfDay = "applock_ad_show_ad_number_of_day";
    public static String applockAdPicksFullscreenDisplayedTimes = "applock_ad_picks_fullscreen_displayed_times";
    public static String applockAdPicksFullscreenDisplayedIntervalTimes = "applock_ad_picks_fullscreen_displayed_interval_times";
    public static String applockAdPicksFullscreenDisplayedIntervalHour = "applock_ad_picks_fullscreen_displayed_interval_hour";
    public static String applockCmFamilyHighlightedItems = "applock_cm_family_highlighted_items";
    public static String applockSplashRecommendShouldShow = "applock_splash_recommend_should_show";
    public static String applockSplashRecommendCheckTime = "applock_splash_recommend_check_time";
    public static String applockSplashRecommendDisplayed = "applock_splash_recommend_displayed";

    public static String applockSecretboxState = "applock_secretbox_state";

    public static String applockTriggerInstallShortcut = "applock_trigger_install_shortcut";
    public static String applockTriggerInstallShortcutTime = "applock_trigger_install_shortcut_time";
    public static String applockSecretboxShortcutExist = "applock_secretbox_shortcut_exist";

    public static String applockSecretboxShowScanAnimationTime = "applock_secretbox_show_scan_animation_time";
    public static String applockSecretboxAlwaysLockedWithoutConfirm = "applock_secretbox_always_locked_without_confirm";

    public static String applockSecretboxBookmarksClicked = "applock_secretbox_bookmarks_clicked";
    public static String applockSecretboxRedPointShown = "applock_secretbox_red_point_shown";

    public static String applockHasClickedRateUsCard = "applock_has_clicked_rate_us_card";
    public static String applockRateUsCardDisplayTimes = "applock_rate_us_card_display_times";

    /**
     * This value is the leading part of the dialog field's value on the next line.
     */
    public static String applockIntruderSelfieExperience = "applock_intruder_selfie_experience";
    public static String applockIntruderSelfieExperienceDialogNeedToShow = "applock_intruder_selfie_experience_dialog_need_to_show";

    public static String applockBusinessReportClick = "applock_business_report_click";

    public static String applockLockScreenMiuiAutoStartPointVisible = "applock_lock_screen_miui_auto_start_point_visible";
    public static String applockShouldShowPasswordHintOnLockScreen = "applock_should_show_password_hint_on_lock_screen";
    public static String applockRecommendInstalledAppByDilaogShowTime = "applock_recommend_installed_app_by_dilaog_show_time";
    /**
     * This value is the leading part of applockRecommendInstalledAppByDilaogShowTime's value on
     * the line above.
     */
    public static String applockRecommendInstalledApp = "applock_recommend_installed_app";

    public static String applockReportListOrderByUse = "applock_report_list_order_by_use";
    public static String applockReportRecommendListOrderByUse = "applock_report_recommend_list_order_by_use";
    public static String applockUnlockAllAppsDialogShowTime = "applock_unlock_all_apps_dialog_show_time";
    public static String applockLeaveRecommendDialogShowTime = "applock_leave_recommend_dialog_show_time";

    public static String applockFingerPrintSuccessTimes = "applock_finger_print_success_times";
    public static String applockUserSetFingerPrinterUnlock = "applock_user_set_finger_printer_unlock";

    public static String applockUserAgreeFingerPrinterUnlock = "applock_user_agree_finger_printer_unlock";
    public static String applockUserAgreeFingerPrinterTime = "applock_user_agree_finger_printer_time";
    public static String applockFingerPrintShowGuide = "applock_finger_print_show_guide";
    public static String applockFingerPrintShowLockscreenTimes = "applock_finger_print_show_lockscreen_times";

    public static String applockUnlockTimes = "applock_unlock_times";
    public static String applockEntryDisplayCount = "applock_entry_display_count";

    public static String applockCanShowSplashRecommendNoti = "applock_can_show_splash_recommend_noti";
    public static String applockIpDialogShowed = "applock_ip_dialog_showed";

    public static String applockPasswordTypePrev = "applock_password_type_prev";
    public static String applockShowMaskedNotificationTime = "applock_show_masked_notification_time";

    /**
     * This prefix and the one below take a per-type suffix, e.g. "applock_ad_error_times_type_2".
     * The disabled variant does not extend this one, because its value inserts "disabled_" before
     * "times".
     */
    public static String applockAdErrorTimesTypePrefix = "applock_ad_error_times_type_";
    public static String applockAdErrorDisabledTimesTypePrefix = "applock_ad_error_disabled_times_type_";
    public static String applockRedDotCountForAccessibilityPerm = "applock_red_dot_count_for_accessibility_perm";

    public static String applockActivationSource = "applock_activation_source";
    public static String applockAdRecommendCmLockerShowCount = "applock_ad_recommend_cm_locker_show_count";
    public static String applockAdRecommendCmLockerShowTime = "applock_ad_recommend_cm_locker_show_time";
    public static String applockAdRecommendCmLockerClickCount = "applock_ad_recommend_cm_locker_click_count";

    public static String applockShouldPromoteHiddenNotificationWhenLeavingIm = "applock_should_promote_hidden_notification_when_leaving_im";
    public static String applockShowForgotPasswordTimes = "applock_show_forgot_password_times";

    public static String applockSentiveAppXmlVersion = "applock_sentive_app_xml_version";

    public static String applockRecommendAppIndex = "applock_recommend_app_index";
    public static String applockRecommendAppShowCount = "applock_recommend_app_show_count";
    public static String applockContentnewsfeedCardDisplayTime = "applock_contentnewsfeed_card_display_time";
    public static String applockFocusOnAd = "applock_focus_on_ad";

    public static String applockAdDebet = "applock_ad_debet";
    public static String applockAdDebtToggle = "applock_ad_debt_toggle";

    public static String applockNewsfeedStatDate = "applock_newsfeed_stat_date";
    public static String applockNewsfeedStatPageShowCount = "applock_newsfeed_stat_page_show_count";
    public static String applockNewsfeedStatAdShowCount = "applock_newsfeed_stat_ad_show_count";
    public static String applockNewsfeedFirstImpressionTime = "applock_newsfeed_first_impression_time";

    public static String applockPrivateBrowsingScanHistorySwitch = "applock_private_browsing_scan_history_switch";
    public static String applockPrivateBrowsingItemRedPointShown = "applock_private_browsing_item_red_point_shown";
    /**
     * This is the only value here that begins with "intl_pb_", so it shares no leading string with
     * the others.
     */
    public static String intlPbOneMoreStep = "intl_pb_one_more_step";
    public static String applockVaultTabRedPointShown = "applock_vault_tab_red_point_shown";

    public static String applockMainpageUsageTutorialShowed = "applock_mainpage_usage_tutorial_showed";

    public static String applockLastLocationUpdateTime = "applock_last_location_update_time";

    public static String applockShowActivationIncompleteHint = "applock_show_activation_incomplete_hint";

    public static String applockTipCardDisplayTime = "applock_tip_card_display_time";
    public static String applockRequireUsagePermForSpecificDevices = "applock_require_usage_perm_for_specific_devices";

    public static String applockCustomBackgroundChangedInLockScreen = "applock_custom_background_changed_in_lock_screen";
    public static String applockCustomBackgroundChangedInApplockMain = "applock_custom_background_changed_in_applock_main";
    public static String applockThemePreviewCustomBackgroundChanged = "applock_theme_preview_custom_background_changed";
    public static String applockThemeLockscreenPreviewCustomBackgroundChanged = "applock_theme_lockscreen_preview_custom_background_changed";

    public static String applockCloudThemeCardFocusTimes = "applock_cloud_theme_card_focus_times";
}
