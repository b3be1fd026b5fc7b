/*
 * Base expandable-list adapter that shows grouped SelectItem rows with optional checkboxes and
 * keeps group and child selection in step. Groups and child lists sit in two SparseArrays keyed by
 * group position, and most lookups use get(position), so keys are expected to run 0 to size-1.
 * Subclasses supply the row holder and its binding through createViewHolder and bindChild, and
 * getChildView reuses holders through the view tag. Toggling a group (onGroupScroll,
 * setAllChecked) pushes its checked state down to the children in updateGroupSelection. Clicking a
 * child recomputes the group's flag and selectedSize in refreshGroupState, and both paths report
 * to the SelectionListener.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableExpandableAdapter extends SelectableAdapterBase {

    /**
     * When false, getChildView hides the checkbox and skips every selection step.
     */
    protected  boolean checkable = false;
    protected SparseArray<? extends GroupInfo> groups;
    /**
     * Child items per group, keyed like groups; a missing key counts as no children in
     * getChildrenCount.
     */
    protected SparseArray<? extends List<? extends SelectItem>> childLists;
    protected ImageCache imageLoader;
    protected int cachedGroupCount = 0;
    /**
     * Checkboxes show only in edit mode; setEditMode redraws so the change takes effect.
     */
    protected boolean editMode = false;
    /**
     * When true, items whose selectable flag is false can't be selected and show existsText
     * instead of a checkbox.
     */
    protected boolean limitToEnabled = false;
    protected Context context = BackupSdk.appContext;
    protected SelectionListener selectionListener;

    public CheckableExpandableAdapter(SparseArray<? extends GroupInfo> groups, SparseArray<? extends List<? extends SelectItem>> childLists, boolean checkable) {
        this.groups = groups;
        this.childLists = childLists;
        this.checkable = checkable;
    }

    /**
     * Sums totalSize over every group and reports whether the sum is positive, so the result
     * follows content size, not which items are selected: totals 0 and 3 give 3, so true.
     */
    public boolean hasCheckedItems() {
        if (groups == null || groups.size() == 0) {
            return false;
        }
        int num = 0;
        for (int i = 0; i < groups.size(); i++) {
            num += groups.get(i).totalSize;
        }

        return num > 0;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public SparseArray<? extends GroupInfo> getGroups() {
        return groups;
    }

    public SparseArray<? extends List<? extends SelectItem>> getChildLists() {
        return childLists;
    }

    /**
     * Removes each given item by equals from every group's child list and decrements that group's
     * childCount once per actual removal. An item present in several groups is removed from each.
     * totalSize and selectedSize are left as they are, and nothing is redrawn. The cast requires
     * the child lists to be ArrayLists.
     */
    public void removeItems(ArrayList<TaskListItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        if (childLists != null) {
            int groupCount = getGroupCount();
            for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
                ArrayList<? extends SelectItem> choiceItems = (ArrayList<? extends SelectItem>) childLists.get(groupPosition);
                if (choiceItems == null) {
                    continue;
                }
                GroupInfo group = groups.get(groupPosition);
                for (TaskListItem item : items) {
                    if (item != null) {
                        if (choiceItems.remove(item)) {
                            group.childCount--;
                        }
                    }
                }
            }
        }
    }

    /** Shows this adapter in listView with every group expanded. */
    public void attachListView(ExpandableListView listView) {
        listView.setAdapter(this);
        // expandGroup acts on the adapter just set, so it has to follow setAdapter.
        expandAllGroups(listView);
    }

    public void expandAllGroups(ExpandableListView listView) {
        if (listView == null || groups == null) {
            return;
        }

        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Walks groups by index (valueAt), so it works whatever the keys are. The units are whatever
     * each group's selectedSize holds: paths or items.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                GroupInfo group = groups.valueAt(i);
                selectedCount += group.selectedSize;
            }
        }
        return selectedCount;
    }

    public void setLimitToEnabled(boolean limit) {
        limitToEnabled = limit;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses or inflates the row, binds it through getViewHolder, then picks checkbox and
     * existsText visibility from checkable, editMode and limitToEnabled.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SelectItem child = (SelectItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflateView(LayoutResourceIds.photostrim_tag_detail_list_item);
        }

        // Without a group record the row comes back before any binding.
        if ((GroupInfo)getGroup(groupPosition) == null) {
            return convertView;
        }

        ItemViewHolder holder = getViewHolder(convertView, child);
        if (!checkable) {
            holder.checkBox.setVisibility(View.GONE);
            return convertView;
        }

        if (editMode) {
            // With limitToEnabled off, every row counts as selectable.
            final boolean selectable = limitToEnabled ? child.selectable : true;
            holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.existsText.setVisibility(selectable ? View.GONE : View.VISIBLE);
            if (selectable) {
                // Listeners are re-attached on every bind because a recycled row still carries the
                // previous child's listeners.
                attachCheckBox(holder, child, groupPosition);
            } else {
                // Only clickArea loses its listener; the checkbox is hidden, so its old listener
                // can't be clicked.
                clearAttached(holder);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.existsText.setVisibility(View.GONE);
            clearAttached(holder);
        }

        return convertView;
    }

    @Override
    public void onGroupScroll(View view, float x, float y, int groupPosition) {
        if (view != null){
            CheckBox groupCheckBox = (CheckBox)view.findViewById(ViewIds.check_box);
            Rect outRect = new Rect();
            groupCheckBox.getHitRect(outRect);
            if (outRect.contains((int)x,(int)y)){
                GroupInfo groupInfo = (GroupInfo)getGroup(groupPosition);
                groupInfo.checked = !groupCheckBox.isChecked();
                groupCheckBox.setChecked(groupInfo.checked);
                updateGroupSelection(groupInfo,groupPosition);
            }
        }
    }

    @Override
    public void bindGroupView(View view , int groupPosition){

    }

    @Override
    public int getFlatPosition(int groupPosition, int childPosition){
        return groups.size() == 0 ? 0 : 2;
    }
    public boolean hasStableIds() {
        return false;
    }


    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        List<? extends SelectItem> items = childLists.get(groupPosition);
        return items == null ? 0 : items.size();
    }

    public int getChildTypeCount() {
        return 2;
    }

    public int getGroupTypeCount() {
        return 2;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        List<? extends SelectItem> items = childLists.get(groupPosition);
        return (items == null || childPosition >=  items.size()) ? null : items.get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        GroupInfo group = groups.get(groupPosition);
        return group == null ? 0 :group.id;
    }

    /**
     * Uses the item's first id as the row id. A missing list, an out-of-range position, a null
     * item or an item with no ids gives 0. hasStableIds returns false, so these ids don't have to
     * be unique.
     */
    public long getChildId(int groupPosition, int childPosition) {
        List<? extends SelectItem> items = childLists.get(groupPosition);
        if (items == null || childPosition >= items.size()) {
            return 0;
        } else {
            SelectItem item = items.get(childPosition);
            if (item == null || item.ids.isEmpty()) {
                return 0;
            }

            return item.ids.get(0);
        }
    }

    /**
     * Returns the view it is handed and inflates nothing, so a null convertView yields null.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return convertView;
    }

    protected View inflateView(int resId) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout root's own layout params are dropped.
        View v = vi.inflate(resId, null);
        return v;
    }

    /**
     * Clears flags only. selectedSize, listeners and the display are untouched, so sizes need a
     * separate reset such as clearSelectedSizes.
     */
    public void deselectAll() {
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).checked = false;
        }

        for (int i = 0; i < childLists.size(); i++) {
            List<? extends SelectItem> items = childLists.get(i);
            for (int j = 0; j < items.size(); j++) {
                items.get(j).selected = false;
            }
        }
    }

    /**
     * Selects each item only if selectable, whatever limitToEnabled says. A group can therefore be
     * checked while some of its children stay unselected.
     */
    public void selectAll() {
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).checked = true;
        }

        for (int i = 0; i < childLists.size(); i++) {
            List<? extends SelectItem> items = childLists.get(i);
            for (int j = 0; j < items.size(); j++) {
                SelectItem item = items.get(j);
                item.selected = item.selectable;
            }
        }
    }

    /**
     * Changes sizes only; child selected flags stay as they are.
     */
    public void resetSelectedToTotal() {
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) getGroup(i);
            groupInfo.selectedSize = groupInfo.totalSize;
        }
    }

    public void clearSelectedSizes() {
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) getGroup(i);
            groupInfo.selectedSize = 0;
        }
    }

    public void setImageLoader(ImageCache loader) {
        imageLoader = loader;
    }

    /**
     * Applies checked to every group through updateGroupSelection, which fires listener callbacks
     * once per group, then redraws once at the end.
     */
    public void setAllChecked(boolean checked) {
        int count = getGroupCount();
        if (count < 0) {
            count = 0;
        }

        for (int i = 0; i < count; i++) {
            GroupInfo groupInfo = (GroupInfo) getGroup(i);
            groupInfo.checked = checked;
            updateGroupSelection(groupInfo, i);
        }

        notifyDataSetChanged();
    }

    /**
     * Pushes groupInfo.checked to each child and collects paths only from children whose flag
     * actually changed, so the listener receives the delta. For example, checking a group whose
     * children are [selected, unselected] reports only the second child's paths. With
     * limitToEnabled, non-selectable children are forced unselected and never reported. The status
     * here is only ever 0 or 1.
     */
    protected void updateGroupSelection(GroupInfo groupInfo, int groupPosition) {
        List<? extends SelectItem> items = childLists.get(groupPosition);
        if (items == null) {
            return;
        }

        // group state: 0 = none selected, 1 = all selected
        int status = 0;
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            SelectItem item = items.get(i);
            if (limitToEnabled && !item.selectable) {
                item.selected = false;
            } else {
                if (item.selected != groupInfo.checked) {
                    paths.addAll(item.paths);
                    item.selected = groupInfo.checked;
                }
            }

        }

        if (groupInfo.checked) {
            // A checked group takes totalSize under limitToEnabled and childCount otherwise.
            groupInfo.selectedSize = limitToEnabled ? groupInfo.totalSize : groupInfo.childCount;
            status = 1;
        } else {
            groupInfo.selectedSize = 0;
        }

        // Nothing is redrawn here; setAllChecked redraws after its loop.
        if (selectionListener != null) {
            selectionListener.onSelectStateChanged(groupPosition, status);
            selectionListener.onItemSelectChanged(paths, groupInfo.checked);
        }

    }

    protected abstract ItemViewHolder createViewHolder(View v);
    protected abstract void bindChild(ItemViewHolder holder, SelectItem child);

    /**
     * Builds the holder once per row view and caches it in the tag, finding the base views by
     * fixed ids after the subclass's createViewHolder runs. Each bind makes the checkbox visible
     * and syncs it to item.selected before getChildView adjusts visibility, so item must be
     * non-null.
     */
    private ItemViewHolder getViewHolder(View convertView, SelectItem item) {
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        if (holder == null) {
            holder = createViewHolder(convertView);
            holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.check_box);
            holder.existsText = (TextView) convertView.findViewById(ViewIds.item_local_exists_tv);
            holder.underline = convertView.findViewById(ViewIds.underline);
            convertView.setTag(holder);
        }
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(item.selected);
        bindChild(holder, item);
        return holder;
    }

    private void attachCheckBox(final ItemViewHolder holder, final SelectItem child, final int groupPosition) {
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The checkbox has already toggled when its click arrives, so its new state is
                // copied.
                child.selected = holder.checkBox.isChecked();
                refreshGroupState(child, groupPosition);
            }
        });

        if (holder.clickArea != null) {
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A clickArea click leaves the checkbox unchanged, so the inverse of its state
                    // is taken. The redraw in refreshGroupState then re-syncs the box.
                    child.selected = !holder.checkBox.isChecked();
                    refreshGroupState(child, groupPosition);
                }
            });
        }
    }

    /**
     * Recounts the whole group. When countBodySize is set, selectedSize counts paths, otherwise
     * items: children with 2, 1 and 4 paths, first and third selected, give 6 with the flag and 2
     * without. Status is 1 when no child is unchecked, 2 when some are, and 0 when all are. An
     * empty list has zero unchecked, so it ends checked with status 1.
     */
    private void refreshGroupState(SelectItem item, int groupPosition) {
        // group state: 0 = none selected, 1 = all selected, 2 = some selected
        int status = 0;
        List<? extends SelectItem> items = childLists.get(groupPosition);
        GroupInfo groupInfo = groups.get(groupPosition);
        if (items == null || groupInfo == null) {
            return;
        }

        int uncheckedCount = 0;
        int selectedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            SelectItem child = items.get(i);
            if (child.selected) {
                if (groupInfo.countBodySize) {
                    selectedCount += child.paths.size();
                } else {
                    selectedCount++;
                }
            } else {
                uncheckedCount++;
            }
        }

        groupInfo.selectedSize = selectedCount;
        if (uncheckedCount == 0) {
            groupInfo.checked = true;
            status = 1;
        } else {
            groupInfo.checked = false;
            if (uncheckedCount != items.size()) {
                status = 2;
            }
        }

        // Redraws before notifying, so listeners see an updated list.
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectStateChanged(groupPosition, status);
            // Reports only the clicked item's paths and new state, then the item itself.
            selectionListener.onItemSelectChanged(item.paths, item.selected);
            selectionListener.onItemSelectChanged(item);
        }
    }

    private void clearAttached(ItemViewHolder holder) {
        if (holder != null) {
            if (holder.clickArea != null) {
                holder.clickArea.setOnClickListener(null);
            }
        }
    }

}
