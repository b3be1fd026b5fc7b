/*
 * Passes system connectivity-change broadcasts to listeners kept in one static list that every
 * receiver instance shares. Callers add and remove listeners through the static methods. Each
 * broadcast reads the current network type once and hands that same value to every listener, in
 * registration order.
 */
package com.drarivik.cmbackupsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cleanmaster.security.util.NetworkUtil;

import java.util.ArrayList;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
	private static ArrayList<NetworkChangeListener> networkListeners = new ArrayList<NetworkChangeListener>();
	
	/**
	 * Listeners already present by equals are skipped, so each one is notified at most once per
	 * change.
	 */
	public static void registerNetworkListener(NetworkChangeListener listener) {
		if(!networkListeners.contains(listener))
			networkListeners.add(listener);
	}
	
	public static void unregisterNetworkListener(NetworkChangeListener listener) {
		if(networkListeners.contains(listener))
			networkListeners.remove(listener);
	}
	
	private void notifyNetWrokChange( int networkType ) {
	    for( NetworkChangeListener l : networkListeners ) {
	        l.notifyNetworkChange( networkType );
	    }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent==null || intent.getAction()==null)
			return;
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
	        notifyNetWrokChange( NetworkUtil.getNetworkType(context) );
	    }
	}
}
