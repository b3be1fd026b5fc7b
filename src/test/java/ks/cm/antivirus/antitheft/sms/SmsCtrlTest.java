package ks.cm.antivirus.antitheft.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.antitheft.ui.ScreamRemoteActivity;
import ks.cm.antivirus.applock.lockpattern.PatternStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands that reach the phone by SMS, keyed with the lock pattern. */
@RunWith(RobolectricTestRunner.class)
public class SmsCtrlTest {
    private AntiTheftTestSupport env;
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new AntiTheftTestSupport();
        // The key of a pattern is every other one of the last 7 characters of its stored hash: "aceg".
        PatternStorage.getInstance().setLockPattern("0123456abcdefg");
    }

    @Test
    public void yellWithThePatternKeyScreamsAndReportsToTheServer() throws Exception {
        SmsCtrl.getInstance().handleIncoming(sms("+15550001", "YELL#aceg"), smsReceiver);

        Intent started = AntiTheftTestSupport.await(
                () -> shadowOf((Application) env.app).getNextStartedActivity());
        assertEquals(ScreamRemoteActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(shadowOf(smsReceiver).isBroadcastAborted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("2001", AntiTheftTestSupport.await(() -> env.server.last("2001")).get("cmd"));
    }

    @Test
    public void wrongKeyAndDisabledWipeAreLeftToOtherApps() throws Exception {
        SmsCtrl.getInstance().handleIncoming(sms("+15550001", "lock#zzzz"), smsReceiver);
        SmsCtrl.getInstance().handleIncoming(sms("+15550001", "wipe#aceg"), smsReceiver);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertFalse(shadowOf(smsReceiver).isBroadcastAborted());
        assertNull(env.server.last("3001"));
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet, as the radio hands it to the app. */
    public static Intent sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC
        pdu.write(0x04);                       // SMS-DELIVER
        String digits = from.replace("+", "");
        pdu.write(digits.length());
        pdu.write(0x91);                       // international number
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = digits.charAt(i) - '0';
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write((hi << 4) | lo);
        }
        pdu.write(0x00);                       // protocol id
        pdu.write(0x00);                       // GSM 7-bit
        pdu.write(new byte[] {0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
