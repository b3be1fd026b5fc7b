package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.drarivik.cmbackupsdk.phototrims.ui.widget.PictureSelection;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking photo groups and photos on the trim screen: counts, sizes and the ids to trim. */
@RunWith(RobolectricTestRunner.class)
public class PictureGroupSelectorTest {

    private static Picture picture(long id, long size) {
        Picture p = new Picture();
        p.setId(id);
        p.setModifiedTime2(size);
        return p;
    }

    private static PictureObj group(int groupId, boolean selected, Picture... pictures) {
        PictureObj g = new PictureObj();
        g.setGroupId(groupId);
        g.setPictures(Arrays.asList(pictures));
        long size = 0;
        for (Picture p : pictures) {
            size += p.getModifiedTime2();
        }
        g.setDateModified(size);
        g.setSelected(selected);
        return g;
    }

    @Test
    public void selectionFollowsGroupAndPhotoTaps() {
        List<PictureObj> groups = new ArrayList<PictureObj>();
        groups.add(group(1, true, picture(11, 100), picture(12, 200)));
        groups.add(group(2, false, picture(21, 300)));
        // As PhotoTrimsActivity.createCheckMapIfNeed builds them: a checked group starts all checked.
        SparseArray<PictureSelection> checks = new SparseArray<PictureSelection>();
        for (PictureObj g : groups) {
            PictureSelection s = new PictureSelection(g.getPictures().size(), g.getDateModified());
            if (g.getSelected()) {
                s.selectAll();
            }
            checks.put(g.getGroupId(), s);
        }
        PictureGroupSelector selector = new PictureGroupSelector(groups, checks);
        assertEquals(2, selector.getSelectedCount());
        assertEquals(300, selector.getSelectedSize());

        selector.togglePicture(0, 1);
        selector.togglePicture(1, 0);
        assertEquals(2, selector.getSelectedCount());
        assertEquals(400, selector.getSelectedSize());
        assertArrayEquals(new long[]{11, 21}, selector.getSelectedIds());

        // The second group is fully picked now, so tapping it clears it.
        selector.toggleGroup(1);
        assertEquals(1, selector.getSelectedCount());
        assertArrayEquals(new long[]{11}, selector.getSelectedIds());
    }
}
