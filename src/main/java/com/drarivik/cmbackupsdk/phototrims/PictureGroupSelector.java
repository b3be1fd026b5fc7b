/*
 * Tracks which pictures are checked across a list of picture groups, each group tied by its group
 * id to a PictureSelection, and keeps running totals of selected count and size. The constructor
 * sums those totals once from the selections; after that selectPicture, deselectPicture,
 * refreshGroup and clearGroup change a selection and adjust the totals by the difference, so a
 * PictureSelection changed from outside leaves the totals stale. Methods take a group's position
 * in pictureObjs and reach its selection through getGroupId. It also fills group title and count
 * views, and getSelectedIds gathers the chosen picture ids from all groups.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.util.SparseArray;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.CheckState;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.CheckView;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.PictureSelection;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.SelectionState;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureGroupSelector {
	/**
	 * Keyed by group id, not by position in pictureObjs; must not be null, since the constructor
	 * iterates it.
	 */
	private SparseArray<PictureSelection> groupCheckers;
	private List<PictureObj> pictureObjs;
	/**
	 * getSelectedIds may overwrite this with the number of ids it actually gathered.
	 */
	private int selectedCount;
	private long selectedSize;
	private long totalSize;
	/**
	 * Maps group ids 0 to 8 to string resource ids; setGroupTitle falls back to the entry for 8
	 * for any other id.
	 */
	private final static Map<Integer, Integer> timeLabels = new HashMap<Integer, Integer>();
	
	static {
		timeLabels.put(0, CmBackupSdkResourceIds.photostrim_tag_time_in_month1);
		timeLabels.put(1, CmBackupSdkResourceIds.photostrim_tag_time_out_month1);
		timeLabels.put(2, CmBackupSdkResourceIds.photostrim_tag_time_out_month3);
		timeLabels.put(3, CmBackupSdkResourceIds.photostrim_tag_time_out_month6);
		timeLabels.put(4, CmBackupSdkResourceIds.photostrim_tag_time_out_year1);
		timeLabels.put(5, CmBackupSdkResourceIds.photostrim_tag_time_out_year2);
		timeLabels.put(6, CmBackupSdkResourceIds.photostrim_tag_time_out_year3);
		timeLabels.put(7, CmBackupSdkResourceIds.photostrim_tag_time_out_year4);
		timeLabels.put(8, CmBackupSdkResourceIds.photostrim_tag_time_out_year5);
	}

	public PictureGroupSelector(List<PictureObj> pictureObjs, SparseArray<PictureSelection> groupCheckers) {
		this.pictureObjs = pictureObjs;
		this.groupCheckers = groupCheckers;
		computeTotalSize();
		computeSelectedStats();
	}

	private void computeTotalSize() {
		// With a null list, totalSize stays at its default of zero.
		if (pictureObjs != null) {
			totalSize = 0;
			for (PictureObj pictureObj : pictureObjs) {
				totalSize += pictureObj.getDateModified();
			}
		}
	}

	private void computeSelectedStats() {
		PictureSelection selection;
		selectedCount = 0;
		selectedSize = 0;
		// Sums over all entries in groupCheckers, including selections whose group id matches no
		// group in pictureObjs.
		for (int i = 0; i < groupCheckers.size(); i++) {
			selection = groupCheckers.valueAt(i);
			selectedCount += selection.getSelectedCount();
			selectedSize += selection.getSelectedSize();
		}
	}

	public int getGroupCount() {
		return pictureObjs == null ? 0 : pictureObjs.size();
	}

	public long getSelectedSize() {
		return selectedSize;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void selectPicture(int pictureObjGroupIndex,
			int pictureObjPictureIndex) {
		// Only the upper bound is checked, so a negative group index throws, and the picture index
		// is not checked at all.
		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			if (pictureObj != null) {
				PictureSelection pictureSelection = groupCheckers.get(pictureObj.getGroupId());
				if (pictureSelection != null) {
					Picture picture = pictureObj.getPictures().get(pictureObjPictureIndex);
					// The totals rise whatever the toggle does, so this must only be called for a
					// currently unchecked picture, as togglePicture ensures.
					pictureSelection.togglePicture(picture);
					selectedCount++;
					selectedSize += picture.getModifiedTime2();
				}
			}
		}
	}

	public void refreshGroup(int pictureObjGroupIndex) {
		PictureSelection selection = getGroupChecker(pictureObjGroupIndex);
		if (selection != null) {
			// Totals move by the group's change: with 10 selected overall and 3 in this group,
			// selectAll leaving 8 gives 10 - 3 + 8 = 15.
			long oldSelectedCount = selection.getSelectedCount();
			long oldSelectedSize = selection.getSelectedSize();
			selection.selectAll();
			selectedCount = (int) (selectedCount - oldSelectedCount + selection.getSelectedCount());
			selectedSize = selectedSize - oldSelectedSize + selection.getSelectedSize();
		}
	}

	private PictureSelection getGroupChecker(int pictureObjGroupIndex) {
		PictureSelection selection = null;
		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			// A null group yields null, so callers quietly do nothing.
			selection = pictureObj == null ? null : groupCheckers.get(pictureObj.getGroupId());
		}
		return selection;
	}

	public void clearGroup(int pictureObjGroupIndex) {
		PictureSelection selection = getGroupChecker(pictureObjGroupIndex);
		if (selection != null) {
			long oldSelectedSize = selection.getSelectedSize();
			long oldSelectedCount = selection.getSelectedCount();
			selection.deselectAll();
			// Subtracting the group's old share drops its contribution to zero; for example 15
			// selected with 8 here leaves 7.
			selectedSize -= oldSelectedSize;
			selectedCount = (int) (selectedCount - oldSelectedCount);
		}
	}

	public void deselectPicture(int pictureObjGroupIndex,
			int pictureObjPictureIndex) {
		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			if (pictureObj != null) {
				PictureSelection pictureSelection = groupCheckers.get(pictureObj.getGroupId());
				if (pictureSelection != null) {
					Picture picture = pictureObj.getPictures().get(pictureObjPictureIndex);
					// Mirrors selectPicture: the totals drop unconditionally, so this must only be
					// called for a currently checked picture.
					pictureSelection.excludePicture(picture);
					selectedSize -= picture.getModifiedTime2();
					selectedCount--;
				}
			}
		}
	}

	public boolean isPictureChecked(int pictureObjGroupIndex, Picture picture) {
		boolean result = false;
		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			if (pictureObj == null) {
				result = false;
			}
			else {
				PictureSelection selection = groupCheckers.get(pictureObj.getGroupId());
				if (selection != null) {
					Boolean checked = selection.isPictureChecked(picture);
					// A null answer from the selection counts as checked, as does a group with no
					// selection; an out-of-range or null group counts as unchecked.
					result =  checked == null ? true : checked;
				}
				else {
					result = true;
				}
					
			}
		}
		return result;
	}

	/**
	 * Applies the same rule as isPictureChecked, but finds the picture by its position in the
	 * group.
	 */
	public boolean isPictureCheckedAt(int pictureObjGroupIndex,
			int pictureObjPictureIndex) {
		boolean result = false;

		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			if (pictureObj == null) {
				result = false;
			}
			else {
				PictureSelection selection = groupCheckers.get(pictureObj.getGroupId());
				if (selection != null) {
					Picture picture = pictureObj.getPictures().get(pictureObjPictureIndex);
					Boolean checked = selection.isPictureChecked(picture);
					result =  checked == null ? true : checked;
				}
				else {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * A true answer from isPictureCheckedAt means the picture is currently checked, so it is
	 * deselected; otherwise it is selected.
	 */
	public void togglePicture(int pictureObjGroupIndex, int pictureObjPictureIndex) {
		if (isPictureCheckedAt(pictureObjGroupIndex, pictureObjPictureIndex)) {
			deselectPicture(pictureObjGroupIndex, pictureObjPictureIndex);
		}
		else {
			selectPicture(pictureObjGroupIndex, pictureObjPictureIndex);
		}
	}

	public void toggleGroup(int pictureObjGroupIndex) {
		PictureSelection selection = getGroupChecker(pictureObjGroupIndex);
		if (selection != null) {
			SelectionState selectionState = selection.getSelection();
			// A fully checked group is cleared; every other state, empty or partial, goes through
			// refreshGroup and ends fully selected. The fullness test is the same one
			// updateGroupCheckState uses.
			if ((selectionState.checkState == CheckState.ALL_CHECK && selectionState.excludedSizes.size() == 0)
					|| (selectionState.checkState == CheckState.NOT_CHECK && selectionState.selectedSizes.size() == selection.getTotalCount())) {
				clearGroup(pictureObjGroupIndex);
			}
			else if ((selectionState.checkState == CheckState.NOT_CHECK && selectionState.selectedSizes.size() == 0)
					|| (selectionState.checkState == CheckState.ALL_CHECK && selectionState.excludedSizes.size() == selection.getTotalCount())) {
				refreshGroup(pictureObjGroupIndex);
			}
			else {
				refreshGroup(pictureObjGroupIndex);
			}
		}
	}

	public void updateGroupCheckState(int pictureObjGroupIndex,
			CheckView groupCheckView) {
		PictureSelection selection = getGroupChecker(pictureObjGroupIndex);
		if (selection != null) {
			SelectionState selectionState = selection.getSelection();
			// Full means ALL_CHECK with nothing excluded or NOT_CHECK with every picture selected;
			// empty is the mirror image; anything else, such as ALL_CHECK with 2 of 5 excluded,
			// shows as NOT_ALL_CHECK.
			if ((selectionState.checkState == CheckState.ALL_CHECK && selectionState.excludedSizes.size() == 0)
					|| (selectionState.checkState == CheckState.NOT_CHECK && selectionState.selectedSizes.size() == selection.getTotalCount())) {
				groupCheckView.setCheckState(CheckState.ALL_CHECK);
			}
			else if ((selectionState.checkState == CheckState.NOT_CHECK && selectionState.selectedSizes.size() == 0)
					|| (selectionState.checkState == CheckState.ALL_CHECK && selectionState.excludedSizes.size() == selection.getTotalCount())) {
				groupCheckView.setCheckState(CheckState.NOT_CHECK);
			}
			else {
				groupCheckView.setCheckState(CheckState.NOT_ALL_CHECK);
			}
		}
	}

	public void setGroupTitle(int pictureObjGroupIndex,
			TextView pictureObjGroupTitle) {
		Integer txtId;
		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			if (pictureObj != null) {
				// The label follows the group id, not the position: id 3 shows
				// photostrim_tag_time_out_month6, and an id such as 12 gets the label for 8.
				int index = pictureObj.getGroupId();
				txtId = timeLabels.get(index);
				if (txtId != null) {
					pictureObjGroupTitle.setText(txtId);
				} else {
					pictureObjGroupTitle.setText(timeLabels.get(8));
				}
			}
		}
	}

	public void setGroupCountText(int pictureObjGroupIndex,
			TextView pictureObjGroupCountView) {
		PictureSelection selection = getGroupChecker(pictureObjGroupIndex);
		if (selection != null) {
			// Shows selected over total, e.g. "3/10"; with no selection the view keeps its old
			// text.
			pictureObjGroupCountView.setText(selection.getSelectedCount() + "/"
					+ selection.getTotalCount());
		}
	}

	public PictureObj getPictureObj(int pictureObjGroupIndex) {
		return pictureObjs != null && pictureObjGroupIndex < pictureObjs.size() ? pictureObjs
				.get(pictureObjGroupIndex) : null;
	}

	public long[] getSelectedIds() {
		long newIds[] = null;
		// Sized from the running count; the ids the groups actually yield decide the final length.
		long ids[] = new long[selectedCount];
		int index = 0;
		if (pictureObjs != null) {
			int pictureObjSize = pictureObjs.size();
			long groupIds[];
			for (int i = 0; i < pictureObjSize; i++) {
				groupIds = collectGroupIds(i);
				if (groupIds == null) {
					// A group whose ids can't be collected ends the scan and leaves later groups
					// out; the count check below then decides the result.
					break;
				}
				// With selectedCount 5 and groups giving 3 then 4 ids, the second group overflows,
				// so a 7-slot array replaces the old one and selectedCount becomes 7.
				if ((groupIds.length + index) > ids.length) {
					newIds = new long[groupIds.length + index];
					if (index > 0) {
						System.arraycopy(ids, 0, newIds, 0, index);
					}
					selectedCount = newIds.length;
					ids = newIds;
				}
				System.arraycopy(groupIds, 0, ids, index, groupIds.length);
				index += groupIds.length;

			}

			// Gathering fewer ids than expected, e.g. 4 against 5, returns null instead of an
			// array with zero-filled slots; with a null pictureObjs the zero-filled array of
			// length selectedCount is returned.
			if (index != selectedCount) {
				ids = null;
			}
		}

		return ids;
	}

	/**
	 * For an all-checked selection, keeps every picture whose int-cast getId is not in
	 * excludedSizes. Otherwise it returns the keys of selectedSizes. Returns null for a bad index,
	 * a null group or a missing selection.
	 */
	private long[] collectGroupIds(int pictureObjGroupIndex) {
		long groupIds[] = null;
		if (pictureObjs != null && pictureObjGroupIndex < pictureObjs.size()) {
			PictureObj pictureObj = pictureObjs.get(pictureObjGroupIndex);
			if (pictureObj == null) {
				groupIds = null;
			}
			else {
				PictureSelection selection = getGroupChecker(pictureObjGroupIndex);
				if (selection != null) {
					List<Picture> pictures = pictureObj.getPictures();
					if (selection.isAllChecked()) {
						// Excluded keys are int-cast picture ids; 10 pictures with 2 excluded
						// gives 8 slots.
						int length = pictures.size() - selection.selection.excludedSizes.size();
						groupIds = new long[length];
						int i = 0;
						for (Picture picture : pictures) {
							if (selection.selection.excludedSizes.get((int) picture.getId(), null) == null) {
								groupIds[i] = picture.getId();
								i++;
							}
						}
						// When the number of pictures kept differs from the expected length, null
						// is returned instead of a short array.
						if (length != i) {
							groupIds = null;
						}
					}
					else {
						SparseArray<Long> selectedKeyValues = selection.selection.selectedSizes;
						int length = selectedKeyValues.size();
						groupIds = new long[length];
						for (int i = 0; i < length; i++) {
							// Selected keys are int picture ids widened back to long, in
							// SparseArray's ascending key order.
							groupIds[i] = selectedKeyValues.keyAt(i);
						}
					}
				}

			}
		}

		return groupIds;
	}

}
