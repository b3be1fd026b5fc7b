/*
 * Callback that receives the network type each connectivity broadcast reports.
 */
package com.drarivik.cmbackupsdk.receiver;

public interface NetworkChangeListener {
	public void notifyNetworkChange( int networkType );
}
