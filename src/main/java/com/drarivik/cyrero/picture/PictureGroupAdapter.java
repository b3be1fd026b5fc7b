/*
 * Grid adapter in which selecting a group checks or unchecks all of its pictures and toggling a
 * picture flips it, with the choices kept in a CheckHelper. A picture with no explicit choice
 * falls back to its hidden or favorite flag, and every picture counts as selectable.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.List;

public class PictureGroupAdapter extends PictureGridAdapter {
	protected CheckHelper selector;
	
	private boolean defaultSelected;

    private SelectionChangeListener listener;

    protected PictureGroupAdapter() {
        super(null, false);
    }

    @Override
    protected void selectGroup(int groupPos) {
    	PictureGroup group = getGroupItem(groupPos);
    	group.selected = ! group.selected;
    	List<Picture> pictures = getGroupItem(groupPos).pictures;
    	if (group.selected) {
    	    selector.markChecked(pictures);
    	} else {
    		selector.markUnchecked(pictures);
    	}
        
    	notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged(selector.getCheckedCount(), selector.getCheckedSize());
        }
    }

    @Override
    protected boolean isPictureChecked(Picture picture) {
        // The selector returns null when a picture was never checked or unchecked explicitly;
        // defaultSelected then picks the hidden flag, and otherwise the favorite flag is used.
        boolean checked = false;
        Boolean status = selector.isChecked(picture);
        if (status == null) {
            checked = defaultSelected ? picture.getHidden() : picture.getFavorite();
        } else {
            checked = status.booleanValue();
        }
        return checked;
    }

    @Override
    protected void togglePicture(Picture picture) {
        boolean check = !isPictureChecked(picture);
        if (check) {
        	selector.checkPicture(picture);
        } else {
        	selector.uncheckPicture(picture);
        }

    	notifyDataSetChanged();
        listener.onCountChanged(selector.getCheckedCount(), selector.getCheckedSize());
    }

    @Override
    protected boolean getPictureUrl(Picture picture) {
        return true;
    }
}
