/*
 * Maps each style and theme name to a fixed int value in the same way the layout constants do.
 * Every field is a static final int literal, so callers receive a copy of the number when they are
 * compiled. Fields are listed in name order rather than value order, which matters when reading
 * the numbers.
 */
package com.drarivik.cmbackupsdk;

/**
 * Holds only static constants, so an instance made through the default constructor would carry no
 * state.
 */
public final class ViewStyleResourceIds {
    /**
     * The six Main entries take consecutive values 2131361842 to 2131361847.
     */
    public static final int MainDrawerContent = 2131361842;
    public static final int MainDrawerContent_ItemLayout = 2131361843;
    public static final int MainDrawerContent_MainText = 2131361844;
    public static final int MainInfoBtn = 2131361845;
    public static final int MainInfoBtnImage = 2131361846;
    public static final int MainInfoBtnText = 2131361847;
    /**
     * MessengerButton is 2131361851, but the next line jumps to 2131361858, because the listing is
     * sorted by name and MessengerButtonText sorts before MessengerButton_Blue.
     */
    public static final int MessengerButton = 2131361851;
    public static final int MessengerButtonText = 2131361858;
    public static final int MessengerButtonText_Blue = 2131361859;
    public static final int MessengerButtonText_Blue_Large = 2131361860;
    public static final int MessengerButtonText_Blue_Small = 2131361861;
    public static final int MessengerButtonText_White = 2131361862;
    public static final int MessengerButtonText_White_Large = 2131361863;
    public static final int MessengerButtonText_White_Small = 2131361864;
    /**
     * These six entries fill the values 2131361852 to 2131361857 that sit between MessengerButton
     * and MessengerButtonText in number.
     */
    public static final int MessengerButton_Blue = 2131361852;
    public static final int MessengerButton_Blue_Large = 2131361853;
    public static final int MessengerButton_Blue_Small = 2131361854;
    public static final int MessengerButton_White = 2131361855;
    public static final int MessengerButton_White_Large = 2131361856;
    public static final int MessengerButton_White_Small = 2131361857;
    /**
     * The nineteen PhotosTrim entries run without a break from 2131361872 to 2131361890.
     */
    public static final int PhotosTrimAlertDialog = 2131361872;
    public static final int PhotosTrimAliDialog = 2131361873;
    public static final int PhotosTrimAsyncTaskMenuItem = 2131361874;
    public static final int PhotosTrimDialog = 2131361875;
    public static final int PhotosTrimDialogButtonOk_V3 = 2131361876;
    public static final int PhotosTrimDialogTitle = 2131361877;
    public static final int PhotosTrimDialogTitleStyle_V3 = 2131361878;
    public static final int PhotosTrimDialogTitleText = 2131361879;
    public static final int PhotosTrimDialogWindowTitle = 2131361880;
    public static final int PhotosTrimMenuItemSplit = 2131361881;
    public static final int PhotosTrimMenuItemStyle = 2131361882;
    public static final int PhotosTrimMenuShow = 2131361883;
    public static final int PhotosTrimTextAppearanceDialogWindowTitle = 2131361884;
    public static final int PhotosTrimTextDialogMessageContent = 2131361885;
    public static final int PhotosTrimTitleBarText = 2131361886;
    public static final int PhotosTrimTransparentDialog = 2131361887;
    public static final int PhotosTrimVirusDialogContent = 2131361888;
    public static final int PhotosTrimVirusDialogTitleBg = 2131361889;
    public static final int PhotosTrimVirusDialogTitleText = 2131361890;
    /**
     * The dialog-animation entry takes the value right after Theme_Transparent.
     */
    public static final int Theme_Transparent = 2131361919;
    public static final int Theme_Transparent_DialogAnimation = 2131361920;
    /**
     * The four User entries run from 2131361927 to 2131361930, one per line.
     */
    public static final int User = 2131361927;
    public static final int User_EditText = 2131361928;
    public static final int User_EditText_Email = 2131361929;
    public static final int User_EditText_Password = 2131361930;
    /**
     * The six com_facebook_ entries run from 2131361946 to 2131361951.
     */
    public static final int com_facebook_button = 2131361946;
    public static final int com_facebook_button_like = 2131361947;
    public static final int com_facebook_button_send = 2131361948;
    public static final int com_facebook_button_share = 2131361949;
    public static final int com_facebook_loginview_default_style = 2131361950;
    public static final int com_facebook_loginview_silver_style = 2131361951;
    /**
     * This prefix is phototrim_, not the photostrim_ used in the layout constants; both names
     * stand as written.
     */
    public static final int phototrim_done_network_option_warn = 2131361965;
    public static final int phototrim_tag_done_network_option_radiobtn = 2131361966;
    /**
     * The last two values, 2131361971 and 2131361972, are consecutive.
     */
    public static final int tooltip_bubble_text = 2131361971;
    public static final int top_right_tips = 2131361972;
}
