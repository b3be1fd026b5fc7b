package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The alarm that a scream order (2001) sets off, and the stop order (2002) that ends it. */
@RunWith(RobolectricTestRunner.class)
public class ScreamRemoteActivityTest {

    @Test
    public void screamPlaysLoudUntilTheStopOrder() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) env.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // At full volume before, so that stop() has no step down to take (the shadow does not lower it).
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        AntitheftController.getInstance().startScream();
        Intent order = shadowOf((Application) env.app).getNextStartedActivity();

        ActivityController<ScreamRemoteActivity> screen =
                Robolectric.buildActivity(ScreamRemoteActivity.class, order).setup();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < max);

        AntitheftController.getInstance().stopScream();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
