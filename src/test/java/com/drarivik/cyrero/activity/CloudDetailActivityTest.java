package com.drarivik.cyrero.activity;

import static com.drarivik.cyrero.sdk.SdkTestHost.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.aidl.DataManager;
import com.drarivik.cmbackupsdk.aidl.DataManagerStub;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cyrero.sdk.CallLogProviderStub;
import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.SmsProviderStub;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.core.CallLogScanner;
import com.drarivik.cyrero.sdk.core.CallLogSyncTask;
import com.drarivik.cyrero.sdk.core.ContactsBackup;
import com.drarivik.cyrero.sdk.core.LocalContactSync;
import com.drarivik.cyrero.sdk.core.SmsSyncTask;
import com.drarivik.cyrero.sdk.core.SyncReporter;
import com.drarivik.cyrero.sdk.core.SyncResultImpl;
import com.drarivik.cyrero.util.CloudDetailLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowRoleManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backupserver.BackupServer;
import stubserver.AccountServerStub;
import stubserver.StubServer;

/**
 * Contacts backed up to the cloud are listed by the screen CloudDetailLauncher opens, with
 * their names and numbers; one deleted on the phone is restored from the cloud into the provider,
 * and one is deleted from the cloud, the screen handing its result back.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDetailActivityTest {
    private static final String DELETE = "Delete";
    private static final Uri SMS = Uri.parse("content://sms");
    private Application app;
    private BackupServer server;
    private ContentResolver resolver;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        ContactsProviderStub.register();
        resolver = app.getContentResolver();
        SdkTestHost.signInOnWifi();
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false); // signed out: the core starts no cloud scan of its own
        SdkTestHost.bindBackupServices();
        PhotoBackupManager.getInstance().bindCoreService();
        PhotoBackupManager.getInstance().bindEngineService();
        shadowOf(Looper.getMainLooper()).idle();
        // The core runs in its own process (":BackupService"): its answers reach the screens
        // marshalled, as copies, and not as the core's own objects.
        Field data = PhotoBackupManager.class.getDeclaredField("pictureService");
        data.setAccessible(true);
        final IBinder local = ((DataManager) data.get(PhotoBackupManager.getInstance())).asBinder();
        data.set(PhotoBackupManager.getInstance(), DataManagerStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
                return local.transact(code, in, out, flags);
            }
        }));
    }

    /** The backup client, core, engine and their caches are one per process: each test has its own. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        SdkTestHost.resetBackupClient();
        SdkTestHost.resetRapidClickGuard();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAreListedRestoredAndDeletedFromTheCloud() throws Exception {
        long ada = SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        LocalContactSync scanner = new LocalContactSync();
        ContactsBackup task = new ContactsBackup(quietListener(), new BackupManager(app));
        assertEquals(2, scanner.countItems(1, false));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(2, server.items(SdkTestHost.USER, "contact").size());
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, "_id = " + ada, null);
        scanner.countItems(1, false);

        Activity caller = Robolectric.setupActivity(Activity.class);
        ContactCloudDetailActivity screen = open(caller);
        ExpandableListView list = (ExpandableListView) screen.findViewById(ViewIds.list_detail);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        View first = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Ada Lovelace", text(first, ViewIds.text_contact_name));
        assertEquals("+442079460000", text(first, ViewIds.text_contact_number));
        assertEquals("Charles Babbage", text(adapter.getChildView(0, 1, false, null, list), ViewIds.text_contact_name));

        // Restore: the contact only in the cloud is selected, the one on the phone too is not.
        screen.findViewById(ViewIds.custom_title_right_btn_restore).performClick();
        assertEquals(View.VISIBLE, adapter.getChildView(0, 1, false, null, list)
                .findViewById(ViewIds.item_local_exists_tv).getVisibility());
        screen.findViewById(ViewIds.bottom_button_restore).performClick();
        long until = System.currentTimeMillis() + 20000;
        while (names().size() < 2 && System.currentTimeMillis() < until) {
            runFor(100);
        }
        assertEquals(2, names().size());
        assertTrue(names().contains("Ada Lovelace"));
        assertTrue(screen.isFinishing());

        // Delete: Charles is taken out of the cloud; the screen tells its caller.
        screen = open(caller);
        list = (ExpandableListView) screen.findViewById(ViewIds.list_detail);
        screen.findViewById(ViewIds.custom_title_right_menu).performClick();
        screen.mMenuPop.getContentView().findViewById(ViewIds.menu_item_delete_layout).performClick();
        adapter = list.getExpandableListAdapter();
        View charles = adapter.getChildView(0, 1, false, null, list);
        assertEquals("Charles Babbage", text(charles, ViewIds.text_contact_name));
        charles.findViewById(ViewIds.check_box).performClick();
        screen.findViewById(ViewIds.bottom_button_delete).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        ViewFinder.button(warning.getWindow().getDecorView(), DELETE).performClick();
        until = System.currentTimeMillis() + 20000;
        while (server.items(SdkTestHost.USER, "contact").size() > 1 && System.currentTimeMillis() < until) {
            runFor(100);
        }
        runFor(300);
        assertEquals(1, server.items(SdkTestHost.USER, "contact").size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("detail_type", 0));
        assertEquals(BaseCloudDetailActivity.RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM,
                result.getIntExtra(BaseCloudDetailActivity.CLOUD_DETAIL_ACTIVITY_RESULT_CODE, -1));
    }

    /** Signed in again with the same account (as after a token error), its cloud contacts stay listed. */
    @Test
    public void signingInAgainKeepsTheCloudContacts() throws Exception {
        AccountServerStub.install(StubServer.get());
        signIn("signUp");
        SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        new LocalContactSync().countItems(1, false);
        ContactsBackup task = new ContactsBackup(quietListener(), new BackupManager(app));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        signIn("login");
        ExpandableListView list = (ExpandableListView) open(Robolectric.setupActivity(Activity.class)).findViewById(ViewIds.list_detail);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** Signs up or in on the login page, and lets the scan that follows run. */
    private void signIn(String action) throws Exception {
        UserWebLoginActivity page = Robolectric.buildActivity(UserWebLoginActivity.class,
                UserWebLoginActivity.buildIntent(app)).setup().get();
        WebView web = (WebView) page.findViewById(ViewIds.login_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://" + action + "?email=tester%40example.org&password=secret");
        SdkTestHost.await(10000, page::isFinishing);
        runFor(2000);
    }

    /** With nothing in the cloud, the contacts screen shows its empty page offering a backup. */
    @Test
    public void emptyCloudShowsTheNoBackupPage() throws Exception {
        ContactCloudDetailActivity screen = open(Robolectric.setupActivity(Activity.class));
        // No action bar above the screen's own title row, which keeps its height.
        assertTrue(screen.findViewById(ViewIds.custom_title_label).getHeight() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.detail_activity_no_data_layout).getVisibility());
        ImageView picture = (ImageView) screen.findViewById(ViewIds.image);
        assertEquals(DrawableIds.photostrim_tag_no_data_layout_contact, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_no_data_btn),
                ((TextView) screen.findViewById(ViewIds.button)).getText().toString());
    }

    /** With no SMS in the cloud, the SMS screen stays open on its empty page offering anti-theft. */
    @Test
    public void emptySmsCloudStaysOnTheNoBackupPage() throws Exception {
        CloudDetailActivity screen = open(Robolectric.setupActivity(Activity.class), 2, CloudDetailActivity.class);
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.detail_activity_no_data_layout).getVisibility());
        assertEquals(screen.getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_no_data_btn_txt_go_to_antitheft),
                ((TextView) screen.findViewById(ViewIds.button)).getText().toString());
    }

    /**
     * SMS: the messages in the cloud are listed by number, or by the name of the contact the number
     * belongs to, and text; restoring asks to become the default SMS app first: declined, nothing
     * is restored; the restore starts once the system has made this app the default.
     */
    @Test
    @Config(shadows = DefaultSmsApp.class)
    public void smsRestoreAsksToBecomeTheDefaultSmsApp() throws Exception {
        SmsProviderStub.register();
        SdkTestHost.addContact("Ada Lovelace", "+15550100");
        new LocalContactSync().countItems(1, false);
        addSms("+15550100", 1400000000000L, "See you at noon");
        addSms("+15550111", 1400000002000L, "Running late");
        SyncReporter scanner = new SyncReporter();
        SmsSyncTask task = new SmsSyncTask(new BackupManager(app), quietListener());
        scanner.countItems(2, false);
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(2, server.items(SdkTestHost.USER, "sms").size());
        resolver.delete(SMS, "address = ?", new String[] {"+15550100"});
        scanner.countItems(2 | 16, false);

        Activity caller = Robolectric.setupActivity(Activity.class);
        CloudDetailActivity screen = open(caller, 2, CloudDetailActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(ViewIds.list_detail);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("+15550111", text(adapter.getChildView(0, 0, false, null, list), ViewIds.text_sms_name));
        View older = adapter.getChildView(0, 1, false, null, list);
        assertEquals("Ada Lovelace", text(older, ViewIds.text_sms_name));
        assertEquals("See you at noon", text(older, ViewIds.text_sms_content));
        assertEquals("1 items", text(older, ViewIds.text_sms_count));

        screen.findViewById(ViewIds.custom_title_right_btn_restore).performClick();
        screen.findViewById(ViewIds.bottom_button_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(CmBackupSdkResourceIds.photostrim_tag_dialog_title_change_sms),
                ((TextView) ask.findViewById(ViewIds.alertTitle)).getText().toString());
        ViewFinder.button(ask.getWindow().getDecorView(), "I know").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.intent.getAction());
        assertEquals(app.getPackageName(), request.intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        assertEquals(1, names(SMS, "body").size());

        // Declined: nothing is restored and the screen stays; asked again, the user agrees.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        runFor(900);
        assertEquals(1, names(SMS, "body").size());
        assertFalse(screen.isFinishing());
        screen.findViewById(ViewIds.bottom_button_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "I know").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(screen).getNextStartedActivityForResult();
        // The system makes this app the default SMS app and answers the request.
        ShadowRoleManager.addRoleHolder(RoleManager.ROLE_SMS, app.getPackageName(), Process.myUserHandle());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        long until = System.currentTimeMillis() + 20000;
        while (names(SMS, "body").size() < 2 && System.currentTimeMillis() < until) {
            runFor(100);
        }
        assertTrue(names(SMS, "body").contains("See you at noon"));
        assertTrue(screen.isFinishing());

        // Delete: the contact's message is taken out of the cloud.
        deleteOlderRow(caller, 2, ViewIds.text_sms_name, "sms");
        assertEquals("+15550111", server.items(SdkTestHost.USER, "sms").values().iterator().next()
                .getString("address"));
    }

    /** The platform's default SMS app, as the role holder Robolectric's RoleManager keeps. */
    @Implements(className = "com.android.internal.telephony.SmsApplication", isInAndroidSdk = false)
    public static class DefaultSmsApp {
        @Implementation
        protected static ComponentName getDefaultSmsApplication(Context context, boolean updateIfNeeded) {
            List<String> holders = context.getSystemService(RoleManager.class).getRoleHolders(RoleManager.ROLE_SMS);
            return holders.isEmpty() ? null : new ComponentName(holders.get(0), "SmsReceiver");
        }
    }

    /**
     * Call log: the calls in the cloud are listed by number, or by the name of the contact the
     * number belongs to, and how long ago they were made; the call deleted on the phone stays in
     * the cloud list and is restored into the call log, and the contact's call is deleted from the
     * cloud.
     */
    @Test
    public void callLogsAreListedRestoredAndDeletedFromTheCloud() throws Exception {
        CallLogProviderStub.register();
        SdkTestHost.addContact("Ada Lovelace", "+15550100");
        new LocalContactSync().countItems(1, false);
        long day = 24L * 3600 * 1000;
        addCall("+15550100", System.currentTimeMillis() - 5 * day, 60);
        addCall("+15550111", System.currentTimeMillis() - 2 * day, 5);
        CallLogScanner scanner = new CallLogScanner();
        CallLogSyncTask task = new CallLogSyncTask(new BackupManager(app), quietListener());
        scanner.countItems(4, false);
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(2, server.items(SdkTestHost.USER, "calllog").size());
        // Gone from the phone, the backed-up call is kept as a cloud item by the local scan.
        resolver.delete(CallLog.Calls.CONTENT_URI, "number = ?", new String[] {"+15550100"});
        scanner.countItems(4, false);

        Activity caller = Robolectric.setupActivity(Activity.class);
        CloudDetailActivity screen = open(caller, 3, CloudDetailActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(ViewIds.list_detail);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        View newer = adapter.getChildView(0, 0, false, null, list);
        assertEquals("+15550111", text(newer, ViewIds.text_calllog_name));
        assertEquals("2 days ago", text(newer, ViewIds.text_calllog_time));
        View older = adapter.getChildView(0, 1, false, null, list);
        assertEquals("Ada Lovelace", text(older, ViewIds.text_calllog_name));
        assertEquals("5 days ago", text(older, ViewIds.text_calllog_time));
        assertEquals("1 items", text(older, ViewIds.text_calllog_count));

        // Restore: the call only in the cloud comes back into the phone's call log.
        screen.findViewById(ViewIds.custom_title_right_btn_restore).performClick();
        screen.findViewById(ViewIds.bottom_button_restore).performClick();
        long until = System.currentTimeMillis() + 20000;
        while (names(CallLog.Calls.CONTENT_URI, "number").size() < 2 && System.currentTimeMillis() < until) {
            runFor(100);
        }
        assertTrue(names(CallLog.Calls.CONTENT_URI, "number").contains("+15550100"));
        assertTrue(screen.isFinishing());

        // Delete: the contact's call is taken out of the cloud.
        deleteOlderRow(caller, 3, ViewIds.text_calllog_name, "calllog");
        assertEquals("+15550111", server.items(SdkTestHost.USER, "calllog").values().iterator().next()
                .getString("number"));
    }

    /** Deletes the older of two rows, Ada Lovelace's, from the cloud through the screen's delete mode. */
    private void deleteOlderRow(Activity caller, int type, int nameId, String category) throws Exception {
        CloudDetailActivity screen = open(caller, type, CloudDetailActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(ViewIds.list_detail);
        screen.findViewById(ViewIds.custom_title_right_menu).performClick();
        screen.mMenuPop.getContentView().findViewById(ViewIds.menu_item_delete_layout).performClick();
        View older = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("Ada Lovelace", text(older, nameId));
        older.findViewById(ViewIds.check_box).performClick();
        screen.findViewById(ViewIds.bottom_button_delete).performClick();
        ViewFinder.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DELETE).performClick();
        long until = System.currentTimeMillis() + 20000;
        while (server.items(SdkTestHost.USER, category).size() > 1 && System.currentTimeMillis() < until) {
            runFor(100);
        }
    }

    private void addCall(String number, long date, int duration) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, 1);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, duration);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
    }

    private void addSms(String address, long date, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("date", date);
        sms.put("type", 1);
        sms.put("body", body);
        sms.put("read", 1);
        resolver.insert(SMS, sms);
    }

    private static TransferListener quietListener() {
        return (TransferListener) Proxy.newProxyInstance(TransferListener.class.getClassLoader(),
                new Class<?>[] {TransferListener.class}, (p, m, a) -> null);
    }

    private ContactCloudDetailActivity open(Activity caller) throws Exception {
        return open(caller, 1, ContactCloudDetailActivity.class);
    }

    /** Opens the screen of a type as its callers do, and waits for its list or its empty page. */
    private <T extends Activity> T open(Activity caller, int type, Class<T> screenClass) throws Exception {
        CloudDetailLauncher.launch(caller, type);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screenClass, intent).setup();
        opened.add(controller);
        T screen = controller.get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(ViewIds.list_detail);
        long until = System.currentTimeMillis() + 10000;
        View empty = screen.findViewById(ViewIds.detail_activity_no_data_layout);
        while (list.getExpandableListAdapter() == null && empty.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < until) {
            runFor(50);
        }
        return screen;
    }

    /** The names of the phone's contacts. */
    private List<String> names() {
        return names(ContactsContract.Data.CONTENT_URI, "data1", "mimetype = 'vnd.android.cursor.item/name'");
    }

    private List<String> names(Uri uri, String column, String... selection) {
        List<String> names = new ArrayList<String>();
        Cursor c = resolver.query(uri, new String[] {column}, selection.length > 0 ? selection[0] : null, null, null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }
}
