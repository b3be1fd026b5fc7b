package com.cmsecurity.cloudspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's R and the numeric ids that the code holds reach the same resource package. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void layoutInflatesAndPinnedIdResolves() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(R.layout.notify_rcmd_layout, null);
        assertNotNull(view.findViewById(R.id.rcmd_img));
        TextView title = (TextView) view.findViewById(R.id.rcmd_title);
        assertNotNull(title);
        assertEquals("Cloud gallery", context.getString(CmBackupSdkResourceIds.cloud_gallery));
    }
}
