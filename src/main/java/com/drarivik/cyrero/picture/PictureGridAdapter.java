/*
 * Binds dated picture groups as a header plus rows of up to three pictures, in either a browse
 * layout or an edit layout with checkboxes. Subclasses decide which pictures can be picked
 * (getPictureUrl), what a group checkbox tap does (selectGroup) and what a picture checkbox tap
 * does (togglePicture). This class only draws that state and routes taps to those methods.
 * setEditMode changes the shared editMode flag and redraws every row, so both bind methods read
 * the same mode.
 */
package com.drarivik.cyrero.picture;

import android.view.View;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.List;

public abstract class PictureGridAdapter extends PictureListAdapter{
    /**
     * Read by both bind methods on every bind; change it through setEditMode so rows already shown
     * are redrawn.
     */
    protected boolean editMode;

    public PictureGridAdapter(List<? extends PictureGroup> dataGroups, boolean editMode) {
        super(dataGroups);
        this.editMode = editMode;
    }

    public void setEditMode(boolean editable){
    	
        editMode = editable;
        // Without this, rows already on screen would keep the old layout until they were scrolled
        // away and bound again.
        notifyDataSetChanged();
    }
    
    /**
     * Counts the pictures in the group that getPictureUrl accepts, that is, those that can be
     * picked in edit mode; a group of 5 pictures with 3 accepted gives 3.
     */
    private int countSelected2(int groupPosition) {
        
        int count = 0;
        List<Picture> pictures = getGroupItem(groupPosition).pictures;
        for(Picture picture : pictures){
            if(getPictureUrl(picture)){
                count++;
            }
        }
        return count;
    }

    @Override
    protected void bindGroupView(final int groupPosition,PictureGroup dataGroup,HeaderViewHolder viewHolder) {
        
        // Groups passed here must be DatedPictureGroup, or the cast throws ClassCastException.
        final DatedPictureGroup group=(DatedPictureGroup)dataGroup;

        viewHolder.titleText.setText(formatTime(group.timestamp));
        long selected = countSelected(groupPosition)[0];
        // total is the pickable count, not the group size, so the header counter and the "all
        // selected" test ignore pictures that cannot be picked.
        int total = countSelected2(groupPosition);

        if (editMode) {
            // A group with no pickable pictures gets no counter and no checkbox, so there is
            // nothing to tap.
            if(total>0){
                viewHolder.countText.setText(selected+"/"+total);
                viewHolder.countText.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                
                // Written during binding: with 3 of 3 pickable pictures chosen the group is marked
                // selected, and with 2 of 3 the mark is cleared.
                group.selected=(selected==total);
                viewHolder.icon.setImageResource(getCheckboxState(selected,total));
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        selectGroup(groupPosition);
                    }
                });
            }else{
                
                viewHolder.countText.setVisibility(View.INVISIBLE);
                viewHolder.icon.setVisibility(View.INVISIBLE);
                // Header views are reused, so the listener from an earlier edit-mode bind must be
                // removed here and in the browse branch.
                viewHolder.icon.setOnClickListener(null);
            }
            viewHolder.subtitleText.setVisibility(View.INVISIBLE);
        } else {
            // In browse mode the subtitle shows the pickable count, not the full group size.
            viewHolder.subtitleText.setText(String.valueOf(total));
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.countText.setVisibility(View.INVISIBLE);
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.icon.setOnClickListener(null);
        }
    }

    @Override
    protected void bindChildView(final int groupPosition, final int childPosition,DetailViewHolder viewHolder,List<Picture> pictures) {
        
    	final int length = pictures.size();
    	// Every row has exactly three slots; the row's picture list may hold fewer, and the extra
    	// slots are hidden.
    	for (int i = 0; i < 3; i++) {
        	if(i < length){
        		final Picture picture = pictures.get(i);
        		
        		viewHolder.itemViews.get(i).setVisibility(View.VISIBLE);
        		bindPicture(viewHolder.pictureViews.get(i), picture);
        		
        		if(!editMode){
        			// childPosition and slot index i together identify which picture was tapped.
        			viewHolder.pictureViews.get(i).setOnClickListener(new PictureClickListener(this, groupPosition,childPosition, i, picture));
        			
                    viewHolder.extraViews.get(i).setVisibility(View.GONE);
                    viewHolder.imageViews.get(i).setVisibility(View.GONE);
                    viewHolder.imageViews.get(i).setOnClickListener(null);
                    
        			// 未处于编辑状态，把遮罩层隐藏
        			viewHolder.overlayViews.get(i).setVisibility(View.GONE);
        		}else{
        		    // In edit mode an unpickable picture is covered by the overlay, has no
        		    // checkbox and ignores taps; continue skips the checkbox setup below.
        		    if(!getPictureUrl(picture)){
                        viewHolder.extraViews.get(i).setVisibility(View.GONE);
                        viewHolder.imageViews.get(i).setVisibility(View.INVISIBLE);
                        viewHolder.overlayViews.get(i).setVisibility(View.VISIBLE);
                        viewHolder.imageViews.get(i).setOnClickListener(null);
                        viewHolder.pictureViews.get(i).setOnClickListener(null);
        		        continue;
        		    }
        		    viewHolder.overlayViews.get(i).setVisibility(View.INVISIBLE);
        			// In edit mode a tap on the picture itself still goes to PictureClickListener;
        			// only the checkbox image toggles selection.
        			viewHolder.pictureViews.get(i).setOnClickListener(new PictureClickListener(this, groupPosition,childPosition, i, picture));
        			
        			// 处于编辑状态，选中的图片显示打勾遮罩
        			final boolean checked = isPictureChecked(picture);
        			viewHolder.extraViews.get(i).setVisibility(checked?View.VISIBLE:View.GONE);
                    viewHolder.imageViews.get(i).setVisibility(View.VISIBLE);
        			viewHolder.imageViews.get(i).setImageResource(getDetailCheckbox(checked));
    		        viewHolder.imageViews.get(i).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							togglePicture(picture);
						}
					});
                    
        		}
        		
        	}else{
        		// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
        		viewHolder.itemViews.get(i).setVisibility(View.INVISIBLE);
        		// Clears a checkbox listener left over from an earlier bind of this reused row.
        		viewHolder.imageViews.get(i).setOnClickListener(null);
        	}
        }
    }

    /**
     * 点击分组勾选框时调用
     */
    protected abstract void selectGroup(int groupPosition);
    
    /**
     * 点击图片勾选框时调用
     */
    protected abstract void togglePicture(Picture picture);
    
    /**
     * 编辑状态下图片是否可选
     */
    protected abstract boolean getPictureUrl(Picture picture);
    
    @Override
    protected HeaderViewHolder createGroupHolder() {
        return new PictureGroupHolder();
    }

    @Override
    protected DetailViewHolder createChildHolder(View groupView) {
        return new PictureChildHolder();
    }

}
