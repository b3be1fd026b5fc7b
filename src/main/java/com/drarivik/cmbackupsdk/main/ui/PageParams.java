/*
 * Adds nothing to GroupInfo; TaskHistoryAdapter.create fills one as its only group.
 */
package com.drarivik.cmbackupsdk.main.ui;

public class PageParams extends GroupInfo {

}
