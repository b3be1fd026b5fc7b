package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.AlarmPlayer;
import ks.cm.antivirus.antitheft.report.RemoteSource;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.report.ScreamReport;

/**
 * The scream the user sets off from the anti-theft screen to try it: the alarm plays at rising
 * volume until the stop button, the back key or the server's stop order.
 */
public class ScreamActivity extends Activity {

    AlarmPlayer alarmPlayer;
    long mStartScreamTime;
    private ScreamStopReceiver stopReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.intl_activity_antitheft_scream);
        findViewById(R.id.scream_stop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserTest(false, (int) ((System.currentTimeMillis() - mStartScreamTime) / 1000), 6);
                stopAlarm();
                finish();
            }
        });
        stopReceiver = new ScreamStopReceiver(this);
        registerReceiver(stopReceiver, new IntentFilter("action_server_stop_scream_order"), RECEIVER_NOT_EXPORTED);
        mStartScreamTime = System.currentTimeMillis();
        alarmPlayer = new AlarmPlayer(this);
        alarmPlayer.start();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(stopReceiver);
        stopAlarm();
        super.onDestroy();
    }

    void stopAlarm() {
        if (alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer = null;
        }
    }

    /**
     * @param byServer whether the server's stop order ended the scream
     * @param time     seconds reported as time1
     * @param click    the action code
     */
    void reportUserTest(boolean byServer, int time, int click) {
        ScreamReport report = new ScreamReport();
        report.click = click;
        report.time1 = time;
        report.source = (byServer ? RemoteSource.Remote : RemoteSource.Local).code;
        report.time2 = (int) ((System.currentTimeMillis() - mStartScreamTime) / 1000);
        ReportFactory.create().reportScream(report);
    }
}
