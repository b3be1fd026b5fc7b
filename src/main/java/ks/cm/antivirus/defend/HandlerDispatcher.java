/*
 * Answers a request, named by a method group and a number, with a JSON reply. dispatch creates one
 * shared instance on first use and builds a name from the group and number. Only group "GetVars"
 * with method 1 yields "handleGetVars1" and gets a device-info object. Any other pair gets an
 * error reply with code 1, and an exception thrown while building the reply gets code 2.
 */
package ks.cm.antivirus.defend;

import android.content.Context;
import android.os.Build;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.common.kinfoc.KInfocClient;

import java.util.Locale;

import ks.cm.antivirus.common.ChannelHelper;
import ks.cm.antivirus.common.utils.LocaleUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerDispatcher {
    protected HandlerDispatcher(){};

    public static Object dispatch(String methodGroup, int method, JSONObject params) {
        // The class lock ensures that concurrent first calls create only one instance.
        synchronized (HandlerDispatcher.class)
        {
            if(instance == null)
                instance = new HandlerDispatcher();
        }

        // Locale.US keeps the digits ASCII so the handler name can be matched
        String methodName = String.format(Locale.US, "handle%s%d", methodGroup, method);
        JSONObject res = null;
        try
        {
            if(methodName.equals("handleGetVars1"))
                res = instance.buildDeviceInfo(methodGroup, method, params);
            else
                res = instance.buildErrorResponse(methodGroup, method, params, 1);
        }
        catch(Exception e)
        {
            res = instance.buildErrorResponse(methodGroup, method, params, 2);
        }

        return res;
    }

    /**
     * The reply holds the numeric code under "error" and echoes the request parameters under
     * "parameters"; a JSONException is swallowed and returns whatever was put so far.
     */
    public JSONObject buildErrorResponse(String methodGroup, int method, JSONObject params, int error) {
        JSONObject res = new JSONObject();

        try {
            res.put("error", error);
            res.put("parameters", params);
        } catch (JSONException e) {
        }

        return res;

    }

    /**
     * Collects device and app identifiers for the reply; a JSONException stops the filling and
     * returns the fields added up to that point.
     */
    public JSONObject buildDeviceInfo(String methodGroup, int method, JSONObject params) {
        JSONObject res = new JSONObject();

        try {
            Context context = MobileDubaApplication.getInstance();
            res.put("uuid", DeviceUtils.getUuid(context));
            // The report level is joined to an empty string so it is stored as text, not a number.
            res.put("product", ""+ KInfocClient.getInstance(context).getReportLevel());
            res.put("version", com.drarivik.common.util.DeviceInfo.getVersionName(context));
            res.put("channel", ChannelHelper.getChannelId());
            String userName = null;
            if(userName != null)
                res.put("user", userName);
            // Both paths are built by string joining from app directories; whether the files exist
            // is not checked.
            res.put("kinfoc_lib", context.getApplicationInfo().dataDir + "/lib/libkinfoc.so");
            res.put("kinfoc_fmt", StorageUtils.getFilesDirPath(context) + "/kfmt.dat");
            String str = DeviceUtils.getMcc(MobileDubaApplication.getInstance().getApplicationContext());
            // A null MCC becomes an empty string so the "mcc" key is still present.
            if(str == null)
                str = "";
            res.put("mcc", str);
            res.put("mnc", "");
            res.put("osver", Build.VERSION.RELEASE);
            str = LocaleUtils.getLanguage();
            // A null language likewise becomes an empty string for "lang".
            if(str == null)
                str = "";
            res.put("lang", str);

            res.put("pkg_channel", ChannelHelper.getChannelId());
            res.put("gp_channel", GlobalPref.getInstance().getGpChannel());
        } catch (JSONException e) {
        }

        return res;
    }

    /**
     * Set on the first dispatch and reused by every later call.
     */
    private static HandlerDispatcher instance = null;
}
