package com.drarivik.cyrero.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.drarivik.cyrero.activity.CloudDetailActivity;
import com.drarivik.cyrero.activity.ContactCloudDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 1: the launcher opens the contact screen for type 1 and CloudDetailActivity for SMS. */
@RunWith(RobolectricTestRunner.class)
public class CloudDetailLauncherTest {

    @Test
    public void launchOpensDetailScreenByType() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        CloudDetailLauncher.launch(caller, 1);
        Intent contacts = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ContactCloudDetailActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(1, contacts.getIntExtra("detail_type", -1));

        CloudDetailLauncher.launch(caller, 2, 5, true);
        Intent sms = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(CloudDetailActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(5, sms.getIntExtra("page_source", -1));
        assertEquals(true, sms.getBooleanExtra("is_restore", false));
    }
}
