package com.drarivik.cmbackupsdk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.AnimResources;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids held in CmBackupSdkResourceIds, LayoutResourceIds, DrawableIds, ViewIds and the
 * R-backed tables reach real resources: a safe box row and the space bar are built from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest {

    @Test
    public void safeBoxRowAndSpaceBarResolveTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        List<SafeBoxItem> items = new ArrayList<SafeBoxItem>();
        SafeBoxItem sms = new SafeBoxItem(SafeBoxItem.TYPE_SMS, 5, 0);
        sms.setSelected(true);
        items.add(sms);
        SafeBoxItem photos = new SafeBoxItem(SafeBoxItem.TYPE_PHOTOS, 0, 0);
        photos.setSelected(true);
        items.add(photos);
        SafeBoxItemAdapter adapter = new SafeBoxItemAdapter(context, items);
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("Messages", ((TextView) row.findViewById(ViewIds.tv_title)).getText().toString());
        assertEquals("5 messages in the cloud", ((TextView) row.findViewById(ViewIds.tv_subtitle)).getText().toString());
        assertEquals(View.GONE, row.findViewById(ViewIds.iv_warnning_icon).getVisibility());
        View empty = adapter.getView(1, null, parent);
        assertEquals("No photos backed up yet", ((TextView) empty.findViewById(ViewIds.tv_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(ViewIds.iv_warnning_icon).getVisibility());

        RunningProgressBar bar = new RunningProgressBar(context);
        bar.setProgress(80f);
        assertEquals(View.VISIBLE, bar.findViewById(ViewIds.running_progress_bar_red).getVisibility());
        assertEquals(View.GONE, bar.findViewById(ViewIds.running_progress_bar_blue).getVisibility());

        assertEquals(0xFFFFFFFF, context.getResources().getColor(ColorResources.white));
        assertNotNull(AnimationUtils.loadAnimation(context, AnimResources.menu_in));
    }
}
