/*
 * Mutable per-group record holding the selection flag and the counts the adapter updates.
 */
package com.drarivik.cmbackupsdk.main.ui;

public class GroupInfo {
    public String name;
    public long id;
    public boolean checked;
    public boolean countBodySize;
    public int childCount;
    public int totalSize;
    public long selectedSize;

}
