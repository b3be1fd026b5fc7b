/*
 * Plain data for one menu row: title and iconRes are resource ids.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

public class MenuItem {
    public int title;
    public int iconRes;
    public int itemId;
}
