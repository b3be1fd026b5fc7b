/*
 * Declares counting items for an int selector and flag, and saving a list of ItemInfo with an int
 * restore argument.
 */
package com.drarivik.cyrero.sdk.core;

import java.util.List;

import com.drarivik.cyrero.sdk.http.request.ItemInfo;

public interface CallLogQuery {
    int countItems( int items, boolean extra );
    
    boolean saveItems( List<ItemInfo> list, int restore);
}
