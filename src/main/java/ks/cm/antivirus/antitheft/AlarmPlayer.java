/*
 * Plays a looping alarm on the music stream and then restores the device's audio settings. start
 * records the ringer mode, ringer vibrate setting and music volume, and forces normal ringer mode.
 * It sets the music volume to 40% of the stream maximum and plays the bundled alarm, a copied file
 * or the default ringtone, while a timer raises the volume in steps. stop undoes this: it releases
 * the player, cancels the timer and puts back the saved ringer, vibrate and volume values. The
 * player, timer and currentVolume fields are shared between these calls and the timer thread.
 */
package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmPlayer {
	Timer loopTimer;
	MediaPlayer player;
	AudioManager audioManager;

	private int savedRingerMode;
	private int savedVibrateSetting;
	private int savedVolume;
	private int maxVolume;
	/**
	 * Volume index that the timer task raises; stop resets it to 0.
	 */
	int currentVolume = 0;
	private Context context;

	public AlarmPlayer(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void saveAudioState() {

		savedRingerMode = audioManager.getRingerMode();
		savedVibrateSetting = audioManager
				.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void start() {
		if (audioManager != null) {
			saveAudioState();
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			maxVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			final int streamMaxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			maxVolume = streamMaxVolume;
			// A stream maximum of 15 gives (int)(15 * 0.4) = 6 as the starting volume.
			currentVolume = (int) (maxVolume * 0.4);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

			try {
				// MediaPlayer.create returns null on many failures instead of throwing. In that
				// case the null check below picks the default ringtone, and playFallbackSound runs
				// only when create throws.
				player = MediaPlayer.create(context, R.raw.alarm);
			} catch (Exception e) {

				playFallbackSound(context);

			}
			try {
				if (player == null) {
					player = MediaPlayer.create(context, RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				}
			
				// MediaPlayer.create returns a prepared player, so the start runs at once.
				new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(final MediaPlayer mp) {
						player.setLooping(true);
						player.start();
						loopTimer = new Timer();
						// The first raise comes after 1000 ms, then one every 300 ms on the
						// timer's own thread until stop cancels the timer.
						loopTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								// The compound add truncates back to int: with a maximum of 15,
								// add is 1.2, so each tick moves 6 to 7, 7 to 8 and so on, capped
								// at 15.
								final double add = streamMaxVolume * 0.08;
								currentVolume += add;
								if (currentVolume > streamMaxVolume) {
									currentVolume = streamMaxVolume;
								}

								audioManager
										.setStreamVolume(
												AudioManager.STREAM_MUSIC,
												currentVolume,
												AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
							}
						}, 1000, 300);
					}
				}.onPrepared(player);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(final MediaPlayer mp) {
						try {
							player.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					// 当播放错误
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						try {
							player.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning false makes MediaPlayer also call the completion listener,
						// which releases the player again inside its own try.
						return false;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void playFallbackSound(final Context context) {
		try {
			String alarmPath = resolveAlarmPath(context);
			if (!TextUtils.isEmpty(alarmPath)) {
				Uri alarmUri = Uri.parse(alarmPath);
				player = MediaPlayer.create(context, alarmUri);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Copies the raw alarm resource once to files/alarm.aac under the app data directory and
	 * returns its absolute path. An existing file is reused as is. Any failure returns an empty
	 * string, which playFallbackSound treats as no file.
	 */
	private String resolveAlarmPath(final Context cx) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			PackageInfo packageInfo = cx.getPackageManager().getPackageInfo(
					cx.getPackageName(), 0);
			String filePath = packageInfo.applicationInfo.dataDir + "/files/alarm.aac";

			File f = new File(filePath);
			if (f.exists()) {
				// 文件已存在不用重新生成
				return f.getAbsolutePath();
			}
			try {
				outputStream = new FileOutputStream(f, false);

				inputStream = cx.getResources().openRawResource(R.raw.alarm);
				int read = 0;
				byte[] buff = new byte[1024];
				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				while ((read = inputStream.read(buff)) > 0) {
					outputStream.write(buff, 0, read);
				}
				return f.getAbsolutePath();
			} catch (Exception e) {

			} finally {
				// Both streams are closed here after success or failure; the path returned above
				// still stands.
				try {
					if (outputStream != null) {
						outputStream.close();
					}

					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					// ignore
				}
			}

		} catch (Exception e) {
			// ignore
		}
		return "";

	}

	/**
	 * With no player or timer, only the audio settings are restored; this relies on saveAudioState
	 * having run in start.
	 */
	public void stop() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}

				player.reset();
				player.release();
				player = null;
			} catch (Exception e) {
				player = null;
			}
		}

		if (loopTimer != null) {
			loopTimer.cancel();
		}
		if (audioManager != null) {
			audioManager.setRingerMode(savedRingerMode);
			try {
				audioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_RINGER, savedVibrateSetting);
			} catch (Exception e) {
			}

			maxVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Lowers the volume one step at a time, re-reading it each time, until it is at or
			// below the saved value. A saved 5 with a current 15 takes ten ADJUST_LOWER calls; a
			// volume already at or below the saved value is left as is.
			while (savedVolume < maxVolume) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, 0);
				maxVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
			}

		}
		currentVolume = 0;
	}
}
