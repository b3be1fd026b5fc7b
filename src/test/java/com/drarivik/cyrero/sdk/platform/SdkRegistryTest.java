package com.drarivik.cyrero.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.SdkInitializer;
import com.drarivik.cyrero.sdk.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdkRegistryTest {

    @Test
    public void hostPartsAreRequiredThenInitializeLaysOutStorage() throws Exception {
        SdkRegistry.setContextProvider(null);
        SdkRegistry.setConfigStore(null);
        assertThrows(PortingException.class, SdkRegistry::getContextProvider);
        assertThrows(PortingException.class, SdkRegistry::getConfigStore);

        SdkTestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app, SdkRegistry.getContextProvider().getContext());
        assertEquals(SdkTestHost.USER, SdkRegistry.getPlatformInfo().getPlatformName());

        SdkInitializer.initialize();
        File mms = new File(app.getFilesDir(), "MMS");
        assertTrue(mms.isDirectory());
        assertEquals(mms.getAbsolutePath(), StoragePaths.mmsDir);
    }
}
