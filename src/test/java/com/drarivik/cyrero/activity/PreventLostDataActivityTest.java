package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The "prevent data loss" page is started by its helper and opens. */
@RunWith(RobolectricTestRunner.class)
public class PreventLostDataActivityTest {

    @Test
    public void startOpensPreventLostDataPage() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PreventLostDataActivity.startPreventLostDataActivity(caller, 2);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(PreventLostDataActivity.class.getName(), intent.getComponent().getClassName());

        PreventLostDataActivity page = Robolectric.buildActivity(PreventLostDataActivity.class, intent)
                .setup().get();
        assertFalse(page.isFinishing());
    }

    /** The photo page (type 12) is titled and described for photos. */
    @Test
    public void photoPageReadsPhotos() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PreventLostDataActivity.startPreventLostDataActivity(caller, 12);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PreventLostDataActivity page = Robolectric.buildActivity(PreventLostDataActivity.class, intent)
                .setup().get();

        assertEquals("Photos", ((TextView) page.findViewById(ViewIds.tv_privent_data_lost_title)).getText().toString());
        assertEquals("Back up your Photos so you never lose them",
                ((TextView) page.findViewById(ViewIds.content_title)).getText().toString());
    }
}
