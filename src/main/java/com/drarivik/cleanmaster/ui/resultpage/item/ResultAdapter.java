/*
 * List adapter over its own copy of a ResultItem list, where each item builds its own row view and
 * handles its own click. The constructor stamps every item with the first item's posId as its
 * section and flags the final item so that its padding includes the bottom. A DelayHandler
 * subclass calls notifyDataSetChanged when its timeout fires. getView also records items by posId
 * as they are shown.
 */
package com.drarivik.cleanmaster.ui.resultpage.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drarivik.cleanmaster.ui.delay.DelayHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultAdapter extends BaseAdapter {

    private Context context;
    private List<ResultItem> items = new ArrayList<ResultItem>();
    private Map<Integer, ResultItem> itemsById = new HashMap<Integer, ResultItem>();
    private LayoutInflater inflater;
    private DelayHandler refreshHandler;
    private boolean eagerLoad = false;
    /**
     * Largest position drawn so far while eager loading is off.
     */
    private int maxPosition = 1;

    public ResultAdapter(ListView container, List<ResultItem> items, Context context) {
        this.context = context;

        refreshHandler = new DelayHandler(context) {

            @Override
            protected void onTimeout() {
                ResultAdapter.this.notifyDataSetChanged();
            }
        };

        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            applyGroupId();
        }
        
        inflater = LayoutInflater.from(this.context);
        
        markLastItem();
    }

    private void applyGroupId() {
        if (items.size() > 0) {
            int sectionPosId = items.get(0).posId;
            for (ResultItem item : items) {
                item.sectionPosId = sectionPosId;
            }
        }
    }  
    private void markLastItem() {
        if(!items.isEmpty()) {
            ResultItem lastItem = items.get(items.size() - 1);
            if(lastItem != null) {
                lastItem.last = true;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ResultItem getItemAt(int position) {
        // An out-of-range position gives null, which getView treats as nothing to bind.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With the shown values maxViewType is 0, so the list uses one view type.
        return ResultItem.maxViewType + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ResultItem item = items.get(position);
        return item != null ? item.viewType : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ResultItem item = getItemAt(position);
        if (item != null) {
            
            item.bound = true;
            convertView = item.inflateView(inflater, convertView);
            // A recycled row may carry another item's visibility, layout params or running
            // animation, so all three are reset on every bind.
            convertView.setVisibility(View.VISIBLE);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.clearAnimation();
            //click事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	item.click();
                }
            });

            // With eagerLoad false, as it starts, only position 0 is recorded here.
            if (eagerLoad || position == 0) {
                putItem(item);
            }
            if(!eagerLoad && maxPosition < position) maxPosition = position;
        }

        return convertView;
    }

    protected void putItem(ResultItem item) {
        // The first item for a posId wins; later items with the same posId are ignored.
        if (item != null && !itemsById.containsKey(item.posId))
            itemsById.put(item.posId, item);
    }
}
