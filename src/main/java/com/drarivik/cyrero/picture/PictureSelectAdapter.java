/*
 * Grid adapter whose selection mode sets edit mode and decides which pictures can be chosen. Each
 * mode change starts a fresh CheckHelper seeded with the given totals. Picture toggles, group
 * toggles and select-all go through it and report the new totals to the listener.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends PictureGridAdapter {
	protected CheckHelper selector;
	
	private boolean defaultSelected;

    private SelectionChangeListener listener;

    private boolean hideBackedUp = false;

    // 0 leaves edit mode, 1 and 2 enter it
    private int mode = 0;
    
    public PictureSelectAdapter(List<? extends PictureGroup> groups, boolean restore, SelectionChangeListener listener) {
        super(groups, restore);
        this.listener = listener;
    }

    @Override
    protected void selectGroup(int groupPos) {
    	PictureGroup group = getGroupItem(groupPos);
    	group.selected = ! group.selected;
		// Only pictures allowed in the current mode are marked: in mode 1, a group of 5 with 2
		// flagged deleted marks 3.
		List<Picture> pictures = getGroupItem(groupPos).pictures;
		List<Picture> avail = new ArrayList<Picture>();
		for (Picture picture : pictures) {
			if (getPictureUrl(picture)) {
				avail.add(picture);
			}
		}
    	if (group.selected) {
    	    selector.markChecked(avail);
    	} else {
    		selector.markUnchecked(avail);
    	}

    	notifyDataSetChanged();
        listener.onCountChanged(selector.getCheckedCount(), selector.getCheckedSize());
    }

    /**
     * Does nothing when the mode is unchanged, so the selector stays null until the first switch
     * away from 0. Mode 1 also excludes pictures whose deleted flag is set, and mode 2 allows all.
     */
    public void setMode(int newMode, long selectedCount, long selectedSize) {
        if (mode != newMode) {
            mode = newMode;
            switch (mode) {
            case 0:
                setEditMode(false);
                break;
            case 1:
                setEditMode(true);
                hideBackedUp = true;
                break;
            case 2:
                setEditMode(true);
                hideBackedUp = false;
                break;
            }
            selector = new CheckHelper(selectedCount, selectedSize);
        }
    }

    public int getMode() {
        return mode;
    }
    
    @Override
	protected boolean isPictureChecked(Picture picture) {
		boolean checked = false;
		// Pictures not allowed in this mode, and all pictures while no selector exists, read as
		// unchecked.
		if (getPictureUrl(picture) && selector != null) {
			Boolean status = selector.isChecked(picture);
			if (status == null) {
				checked = defaultSelected ? picture.getHidden()
						: picture.getFavorite();
			} else {
				checked = status.booleanValue();
			}
		}
		return checked;
	}

    @Override
    protected boolean getPictureUrl(Picture picture) {
        return ! hideBackedUp || ! picture.isDeletedFlag();
    }
    
    /**
     * Without a selector nothing changes and the listener is not called.
     */
    public void selectAll(boolean select) {
    	if (selector != null) {
    		if (select) {
    			selector.selectAll();
    		} else {
    			selector.deselectAll();
    		}
    		notifyDataSetChanged();
            listener.onCountChanged(selector.getCheckedCount(), selector.getCheckedSize());
    	}
    }

	@Override
	protected void togglePicture(Picture picture) {
		togglePicture2(picture);
	}

	public void togglePicture2(Picture picture) {
		boolean check = !isPictureChecked(picture);
        if (check) {
        	selector.checkPicture(picture);
        } else {
        	selector.uncheckPicture(picture);
        }

    	notifyDataSetChanged();
        listener.onCountChanged(selector.getCheckedCount(), selector.getCheckedSize());
	}

    /**
     * Requires a selector, which exists only after a mode change.
     */
    public CheckState getSelection() {
    	return selector.getState();
    }

	public long getSelectedSize() {
		return selector == null ? 0 : selector.getCheckedCount();
	}

	/**
	 * Clears the choices without refreshing the views or calling the listener.
	 */
	public void clearSelection() {
		if (selector != null) {
			selector.deselectAll();
		}
	}

}
