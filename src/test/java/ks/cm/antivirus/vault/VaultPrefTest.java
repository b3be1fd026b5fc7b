package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ks.cm.antivirus.vault.util.VaultPref;

/**
 * The unseen-photo counter is written and read under one key (setCounterN used to write another).
 */
@RunWith(RobolectricTestRunner.class)
public class VaultPrefTest {
    @Test
    public void unseenPhotoCounterIsReadAsWritten() throws Exception {
        VaultTestHost.start();
        VaultPref.getInstance().setCounterN(2);
        VaultPref.getInstance().addCounterN(3);
        assertEquals(5, VaultPref.getInstance().getCounterN());
    }
}
