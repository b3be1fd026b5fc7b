/*
 * Declares no methods; BuySpaceDialog.showDialog takes an instance and keeps it in a field.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

public interface BuySpaceListener {

}
