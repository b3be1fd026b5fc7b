package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.KPhotoResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The result page's stub becomes the result view with the parts KPhotoResultView looks up. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTrimLayoutsTest {

    @Test
    public void resultPageStubInflatesTheResultView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View page = inflater.inflate(LayoutResourceIds.photostrim_tag_fragment_phototrim_result, null);
        KPhotoResultView result = (KPhotoResultView) ((ViewStub) page.findViewById(ViewIds.phototrim_stub)).inflate();
        for (int id : new int[]{ViewIds.photo_result_list, ViewIds.photo_iv_current_state,
                ViewIds.photo_tv_current_state, ViewIds.photo_list_bg_safe, ViewIds.photo_result_top}) {
            assertNotNull(result.findViewById(id));
        }
        for (int layout : new int[]{LayoutResourceIds.photostrim_tag_fragment_phototrim_main,
                LayoutResourceIds.photostrim_tag_photo_trim_item, LayoutResourceIds.photostrim_tag_photo_result_first_item,
                LayoutResourceIds.photostrim_tag_activity_webview_main, LayoutResourceIds.photostrim_tag_layout_login_webview,
                LayoutResourceIds.photostrim_tag_activity_loading}) {
            assertNotNull(inflater.inflate(layout, null));
        }
    }
}
