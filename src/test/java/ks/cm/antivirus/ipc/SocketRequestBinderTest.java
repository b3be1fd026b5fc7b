package ks.cm.antivirus.ipc;

import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call forwarded over the IPC server's local socket. */
@RunWith(RobolectricTestRunner.class)
public class SocketRequestBinderTest {

    @Test
    public void callWithNoServerIsNotReportedAsDone() {
        Parcel data = Parcel.obtain();
        data.writeString("antitheft");
        assertFalse(new SocketRequestBinder().transact(1, data, Parcel.obtain(), 0));
    }
}
