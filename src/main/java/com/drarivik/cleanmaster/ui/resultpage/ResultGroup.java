/*
 * Plain data holder for a titled group of result items, expanded by default.
 */
package com.drarivik.cleanmaster.ui.resultpage;

import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;

import java.util.List;

public class ResultGroup {
    
    public int id;
    public String title;
    public int count;
    public List<ResultItem> items;
    public boolean expanded = true;
}
