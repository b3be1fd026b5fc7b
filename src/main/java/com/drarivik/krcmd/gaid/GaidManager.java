package com.drarivik.krcmd.gaid;

import android.content.Context;

import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.thread.BackgroundHandler;

import java.lang.reflect.Method;

/**
 * The device's advertising id. It comes from Google Play services' AdvertisingIdClient when the
 * app carries it (looked up by name, since the library is optional); requestGaid asks for it in
 * the background and getGaid returns it once known, else null.
 */
public class GaidManager {
    static final String CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    private static final GaidManager sInstance = new GaidManager();

    private volatile String mGaid;

    public static GaidManager getInstance() {
        return sInstance;
    }

    public void requestGaid() {
        final Context context = AppEnv.getContext();
        if (context == null) {
            return;
        }
        BackgroundHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> client = Class.forName(CLIENT);
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Method getId = info.getClass().getMethod("getId");
                    mGaid = (String) getId.invoke(info);
                } catch (Throwable e) {
                    // Play services absent or not ready: no id.
                }
            }
        });
    }

    public String getGaid() {
        return mGaid;
    }
}
