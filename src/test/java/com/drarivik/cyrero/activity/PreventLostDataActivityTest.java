package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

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
}
