package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ks.cm.antivirus.antitheft.report.PushRegisterReport;
import ks.cm.antivirus.antitheft.report.RegisterIdReport;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.report.TokenTimeReport;
import ks.cm.antivirus.antitheft.request.CommandRequest;
import ks.cm.antivirus.antitheft.request.ExpiredCommandRequest;
import ks.cm.antivirus.antitheft.request.LogRequest;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.gcm.handler.GcmHandler;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DeviceAdminHelper;
import ks.cm.antivirus.utils.PasswordHasher;
import ks.cm.antivirus.utils.VersionUtils;

import org.json.JSONObject;

/**
 * 防盗相关的GCM处理代码，有延时任务，有汇报请求
 */
public class AntiTheftCommandReceiver implements GcmHandler {
    private static final String TAG = AntiTheftCommandReceiver.class.getSimpleName();

    /**
     * Highest batch number accepted so far for 3001/3002. It is static, so it is shared by every
     * receiver instance in the process. Example: once batch 7 is accepted, a redelivered 7 or an
     * older 5 returns early.
     */
    private static long lastAntiTheftBatch = 0;
    /**
     * Same repeat guard as lastAntiTheftBatch, kept separately for 2001/2002 so the two command
     * families do not block each other.
     */
    private static long lastLockBatch = 0;

    public static boolean enabled = false;
    /**
     * Main-looper handler; postAtFrontOfQueue puts lock, unlock and locate tasks ahead of any
     * main-thread messages already waiting.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * msgId and deviceId are overwritten by each message that reaches the token check, before that
     * command is dispatched and acknowledged.
     */
    String msgId = "";
    String deviceId = "";

    @Override
    public void onMessage(final Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        final long startTimestamp = System.currentTimeMillis();
        final String cmd = intent.getStringExtra("cmd");
        if (cmd == null) {
            return;
        }

        final String expired = intent.getStringExtra("expired");
        final long serverSyncTime = GlobalPref.getInstance().getAntitheftServerClientDiff();
        final String version = intent.getStringExtra("ver");
        String batchString = intent.getStringExtra("batch_num");

        // A missing or non-numeric batch_num is swallowed and leaves 0. Since the last-batch
        // fields start at 0 and only grow, such a batched command fails the <= check and is
        // dropped.
        long batch = 0;
        try {
            batch = Long.parseLong(batchString);
        } catch (Throwable e) {
        }

        // 防重发。
        boolean hasBatchId = !TextUtils.isEmpty(version) && VersionUtils.compareVersions(version, "1.3.1.888") > 0;
        if (hasBatchId) {

            if ("3001".equals(cmd) || "3002".equals(cmd)) {// 防盗指令
                if (batch <= lastAntiTheftBatch) {// 旧 BATCH
                    return;
                } else {
                    lastAntiTheftBatch = batch;
                }
            } else if ("2001".equals(cmd) || "2002".equals(cmd)) {// 寻机指令
                if (batch <= lastLockBatch) {// 旧 BATCH
                    return;
                } else {
                    lastLockBatch = batch;
                }
            }


            // 检查指令过期时间
            long expiredTimestamp = 0;
            try {
                // "expired" is read as seconds and scaled to milliseconds. A missing or
                // unparseable value leaves 0, which the check below treats as never expiring.
                expiredTimestamp = Long.parseLong(expired) * 1000;
            } catch (Throwable e) {
            }

            // The local clock is shifted by the stored server-client difference so it can be
            // compared with the server-issued expiry. Example: expired=1000 gives 1,000,000 ms,
            // and a shifted now of 1,000,001 ms counts as expired.
            long now = System.currentTimeMillis() + serverSyncTime;
            if (expiredTimestamp != 0 && (now - expiredTimestamp) > 0) {// 过期则跳出
                // CommandResultCallback handles the expired command, and nothing below runs for
                // it.
                new ExpiredCommandRequest().send(new CommandResultCallback(this, cmd, intent, context, startTimestamp));
                return;
            }

        }

        // 处理注册、切换等消息
        if ("4001".equals(cmd)) {

            // For "register", the time since the stored token time is reported; other types take
            // no action here.
            String token_type = intent.getStringExtra("type");
            intent.getStringExtra("token");
            // register类型
            if ("register".equals(token_type)) {
                reportRegisterEvent();
                // switch类型
            } else if ("switch".equals(token_type)) {
            }
        } else if ("0".equals(cmd)) {

            String log = intent.getStringExtra("log");
            // The "0" log command forwards the "log" extra with the bound email and the current
            // registration id, with no token check and no result callback.
            new LogRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), log,
                    com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())).send(null);

        } else {

            if (!GlobalPref.getInstance().isGcmTheftActive()) {
            }


            String msgContent = intent.getStringExtra("msg");
            String tokenFromRequest = null;
            try {
                // If "msg" is missing or is not JSON with a "token" key, tokenFromRequest stays
                // null, the equals check fails and no command runs.
                JSONObject json = new JSONObject(msgContent);
                tokenFromRequest = json.getString("token");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The expected token hashes the registration id concatenated with the bound email, so
            // changing either one makes previously issued tokens stop matching.
            String tk = PasswordHasher.hash(com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())
                    + GlobalPref.getInstance().getAntiThiefGcmEmail());
            deviceId = intent.getStringExtra("deviceid");
            msgId = intent.getStringExtra("msgid");
            // 比对 token
            if (tk.equals(tokenFromRequest)) {

                // 处理警报指令
                if ("1001".equals(cmd)) {

                    // 寻机
                    LocationObject locationObject = new LocationObject(context);
                    locationObject.stop();
                    // The location session is tagged with this message's msgId and deviceId.
                    locationObject.start(msgId, deviceId, false);

                } else if ("2001".equals(cmd)) {

                    // 手机报警
                    AntitheftController.getInstance().startScream();

                } else if ("2002".equals(cmd)) {

                    // 停止报警
                    AntitheftController.getInstance().stopScream();

                } else if ("3001".equals(cmd)) {

                    // 锁定设备逻辑需要立即执行，在UI线程执行
                    mainHandler.postAtFrontOfQueue(new ApplyConfigTask(this, msgContent));

                } else if ("3002".equals(cmd)) {

                    // 解锁逻辑需要立即执行，在UI线程执行
                    mainHandler.postAtFrontOfQueue(new StopAntitheftTask(this));

                } else if ("5001".equals(cmd)) {


                    // 5001 unbinds the device: clearing the email also makes
                    // ReportUploader.syncTokenIfChanged return early from then on.
                    GlobalPref.getInstance().setAntiThiefGcmEmail("");
                    GlobalPref.getInstance().setGcmTheftActive(false);
                    GlobalPref.getInstance().setAntiThiefDeleteDev(true);
                } else if ("6001".equals(cmd)) {


                    DeviceAdminHelper helper = new DeviceAdminHelper(context);
                    // If device admin is already active, 6001 acknowledges with status "1" and
                    // passes the result to RemoteLocateCallback. Otherwise it posts LocateRunnable
                    // to the main thread and reports "-1" with no callback.
                    if (helper.isActive()) {
                        CommandRequest commandRequest = new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), cmd,
                                com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance()), msgId, deviceId, "1", true);

                        commandRequest.send(new RemoteLocateCallback(this, context, startTimestamp));

                    } else {

                        // 由于是UI任务，需要立即执行
                        LocateRunnable deviceAdminFallbackTask =
                                new LocateRunnable(this, context, startTimestamp);
                        mainHandler.postAtFrontOfQueue(deviceAdminFallbackTask);

                        CommandRequest commandRequest = new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), cmd,
                                com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance()), msgId, deviceId, "-1", true);
                        commandRequest.send(null);
                    }
                }


                // 业务汇报，过滤一些不需要上报的指令：
                // 1001：远程定位
                // 0：日志指令
                // 6001：远程设置Device Admin
                if (!"1001".equals(cmd)
                        && !"0".equals(cmd)
                        && !"6001".equals(cmd)) {

                    // 汇报指令已执行
                    CommandRequest commandRequest = new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), cmd,
                            com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance()), msgId, deviceId, "1", true);

                    // The acknowledgement is fire-and-forget; its result is not checked.
                    commandRequest.send(null);
                }
            }

        }
    }

    @Override
    public void onRegistered(Context context, String regId) {

        // The first registration timestamp takes precedence, so at most one timing report is sent
        // per registration. Each report method zeroes its own timestamp.
        if (GlobalPref.getInstance().getGcmRegisterTime() != 0L) {
            reportScreenOnEvent();
        } else if (GlobalPref.getInstance().getGcmRegisterTime2() != 0L) {
            reportScreenOffEvent();
        }
        AccountRegistrar.registerAccount(regId);
    }

    @Override
    public void onUnregistered(Context context, String regId) {
        // Clearing the bound email means no later message can pass the token check until an
        // account is registered again.
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
    }

    /**
     * 推送注册耗时报告
     */
    private void reportScreenOffEvent() {
        RegisterIdReport registerIdReport = new RegisterIdReport();
        registerIdReport.type = 1;
        // Elapsed time is measured from the second stored registration timestamp and cast to int.
        registerIdReport.elapsed = (int) (System.currentTimeMillis() - GlobalPref
                .getInstance().getGcmRegisterTime2());
        // The timestamp is cleared before the size check, so an over-long wait is discarded rather
        // than reported on a later registration.
        GlobalPref.getInstance().setGcmRegisterTime2(
                0L);
        // Only waits up to 120 000 ms (two minutes) are reported. Example: 90 s gives elapsed
        // 90000 and is reported; 150 s is dropped.
        if (registerIdReport.elapsed <= 120 * 1000) {
            ReportFactory.create().report(registerIdReport);
        }

    }

    /**
     * 推送注册耗时报告
     */
    private void reportScreenOnEvent() {
        PushRegisterReport pushRegisterReport = new PushRegisterReport();
        pushRegisterReport.type = 0;
        pushRegisterReport.elapsed = (int) (System.currentTimeMillis() - GlobalPref
                .getInstance().getGcmRegisterTime());
        // As in reportScreenOffEvent, the stamp is cleared first and only elapsed values up to two
        // minutes are reported.
        GlobalPref.getInstance().setGcmRegisterTime(0L);
        if (pushRegisterReport.elapsed <= 120 * 1000) {
            ReportFactory.create().report(pushRegisterReport);
        }
    }

    /**
     * 发送注册完成的报告
     */
    private void reportRegisterEvent() {
        TokenTimeReport report = new TokenTimeReport();
        report.type = 1;
        // Unlike the two registration reports, this one has no two-minute cap and does not clear
        // the stored token time.
        report.elapsed = (int) (System.currentTimeMillis() - GlobalPref.getInstance().getGcmTokenTime());
        ReportFactory.create().report(report);
    }

}
