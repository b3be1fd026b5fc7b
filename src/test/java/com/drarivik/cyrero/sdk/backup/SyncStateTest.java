package com.drarivik.cyrero.sdk.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.DataTypeSpec;
import com.drarivik.cyrero.sdk.http.request.PathList;
import com.drarivik.cyrero.sdk.user.CodecUtil;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyncStateTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** A write on the server shows in the version check; recording that version ends the change. */
    @Test
    public void versionCheckReportsServerChangesUntilRecorded() {
        BackupManager manager = new BackupManager(context);
        assertTrue(manager.isContactChanged());

        PathList written = new PathList();
        assertEquals(0, manager.downloadForm(CodecUtil.buildParams(new String[] {"list", "user"},
                new String[] {"[{\"key\":\"k1\",\"name\":\"Ada\"}]", SdkTestHost.USER}), written, null));

        List<DataTypeSpec> changed = new ArrayList<DataTypeSpec>();
        assertEquals(0, manager.uploadChanged(changed));
        DataTypeSpec contact = null;
        for (DataTypeSpec spec : changed) {
            if (DataTypeSpec.CONTACT.equals(spec.getKey())) {
                contact = spec;
            }
        }
        assertEquals(written.getName(), contact.getLabel());
        assertEquals("k1", contact.getItems().get(0).name);

        manager.setServerTime(contact.getLabel(), DataType.TYPE_CONTACT);
        manager.setLocalTime(contact.getLabel(), DataType.TYPE_CONTACT);
        assertFalse(manager.isContactChanged());
    }

    /** Without a network the listing and the uploads answer -3 and send nothing. */
    @Test
    public void offlineRequestsAnswerNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        BackupManager manager = new BackupManager(context);
        int before = StubServer.get().requests().size();

        assertEquals(-3, manager.listContacts("", null, new AttributeGroup<ContactItem>()));
        assertEquals(-3, manager.downloadForm(new ArrayList<BasicNameValuePair>(), new PathList(), null));
        assertEquals(before, StubServer.get().requests().size());
    }

    @Test
    public void nameResolutionComesFromTheServer() {
        StringBuffer ip = new StringBuffer();
        assertEquals(0, new DnsResolveClient(context).resolveDns(ip, "storage.service.example", 0, "", 8));
        assertEquals("storage.service.example", ip.toString());
    }
}
