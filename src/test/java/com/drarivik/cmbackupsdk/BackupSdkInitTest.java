package com.drarivik.cmbackupsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the SDK bootstrap as CyreRoBridge runs it (context, init, then the host's setters). */
@RunWith(RobolectricTestRunner.class)
public class BackupSdkInitTest {

    @Test
    public void initWiresRegistryAndSettersReachTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessRole.checkProcessName(app.getPackageName() + ":DefendService");
        BackupSdk.appContext = app;
        BackupSdk.init();

        assertSame(app, SdkRegistry.getContextProvider().getContext());
        assertSame(CmbSdkPrefs.getInstance(), SdkRegistry.getConfigStore());
        CmbSdkPrefs.getInstance().setPhototrimToken("token-1");
        assertEquals("token-1", SdkRegistry.getPlatformInfo().getPlatformId());

        final boolean[] asked = {false};
        BackupSdk.setActivityCallback(new BackupCallback() {
            @Override
            public boolean checkAvailable(Activity activity, int operateType) {
                asked[0] = true;
                return true;
            }

            @Override
            public void startFlow(Activity activity) {
            }

            @Override
            public String getLabel() {
                return "";
            }

            @Override
            public void cancel() {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BackupManager.getInstance().checkAvailable(activity, 0));
        assertTrue(asked[0]);
    }
}
