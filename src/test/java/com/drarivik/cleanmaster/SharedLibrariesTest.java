package com.drarivik.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.locker.sdk.logic.service.UserMigrateUtil;
import com.drarivik.c.layout.LocaleUtils;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultAdapter;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cmbackupsdk.phototrims.ui.CmlResultItem;
import com.drarivik.cyrero.util.NetworkChecker;
import com.drarivik.font.FontHolder;
import com.drarivik.font.FontProvider;
import com.headsup.dismiss.DialogButtonHandler;
import com.headsup.dismiss.ListViewInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.config.ConfigManager;
import ks.cm.antivirus.notification.NotificationCenter;
import ks.cm.antivirus.notification.NotificationSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The small shared libraries as the program uses them: toast, result cards and their font, locale, locker notice. */
@RunWith(RobolectricTestRunner.class)
public class SharedLibrariesTest {

    @Test
    public void offlineActionShowsTheNoNetworkToast() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new NetworkChecker(screen, null).checkNetworkAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(screen.getString(com.cmsecurity.cloudspace.R.string.photostrim_tag_toast_no_network_to_operate),
                message.getText().toString());
    }

    @Test
    public void resultCardTakesTheFontAndCountsOneClick() {
        final List<String> fonts = new ArrayList<String>();
        FontHolder.setProvider(new FontProvider() {
            public Typeface createTypeface(Context context, String fontName) {
                fonts.add(fontName);
                return Typeface.MONOSPACE;
            }

            public String getFontName() {
                return "";
            }

            public String getFontVariant() {
                return "";
            }
        });
        Activity screen = Robolectric.setupActivity(Activity.class);
        final List<Object> taps = new ArrayList<Object>();
        List<ResultItem> items = new ArrayList<ResultItem>();
        items.add(new CmlResultItem(screen, new View.OnClickListener() {
            public void onClick(View v) {
                taps.add(v.getTag());
            }
        }));
        ListView list = new ListView(screen);
        ResultAdapter adapter = new ResultAdapter(list, items, screen);
        View card = adapter.getView(0, null, list);

        Button action = (Button) card.findViewById(com.drarivik.cmbackupsdk.ViewIds.btn_download_cmb);
        assertSame(Typeface.MONOSPACE, action.getTypeface());
        assertEquals("[OPENSANS_REGULAR.TTF]", fonts.toString());
        assertTrue(items.get(0).last);
        action.performClick();
        assertEquals("[btn_download_cml]", taps.toString());
        card.performClick();
        card.performClick();
        assertEquals(1, items.get(0).clicked);
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicAndHebrewReadRightToLeft() {
        assertTrue(LocaleUtils.isRightToLeft());
        RuntimeEnvironment.setQualifiers("iw");
        assertTrue(LocaleUtils.isRightToLeft());
        RuntimeEnvironment.setQualifiers("uk");
        assertFalse(LocaleUtils.isRightToLeft());
        assertEquals("uk", LocaleUtils.getCurrentLocale().getLanguage());
    }

    @Test
    public void lockerUpgradeNoticeShowsOnceThenStaysAsANotification() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app).setUserMigrateFlag(1);
        UserMigrateUtil.checkToShowHeadsUpNotificationOnce();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(0, ConfigManager.getInstance(app).getUserMigrateFlag());

        // Its heads-up goes after ten seconds and the notice stays in the shade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(nm).getNotification(1104));
        assertNotNull(shadowOf(nm).getNotification(1105));
        UserMigrateUtil.checkToShowHeadsUpNotificationOnce();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aNewerHeadsUpStaysItsOwnTimeAfterAnEarlierOne() {
        Context app = RuntimeEnvironment.getApplication();
        final List<ListViewInitializer> dismissed = new ArrayList<ListViewInitializer>();
        NotificationSpec first = new NotificationSpec();
        first.title = "first";
        first.iconRes = com.cmsecurity.cloudspace.R.drawable.main_icon;
        first.timeout = 10L;
        first.listener = new DialogButtonHandler() {
            public void onDismiss(ListViewInitializer action) {
                dismissed.add(action);
            }
        };
        NotificationCenter.show(app, first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        NotificationSpec second = new NotificationSpec();
        second.title = "second";
        second.iconRes = first.iconRes;
        second.timeout = 10L;
        NotificationCenter.show(app, second);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1104));
        assertTrue(dismissed.isEmpty());
    }
}
