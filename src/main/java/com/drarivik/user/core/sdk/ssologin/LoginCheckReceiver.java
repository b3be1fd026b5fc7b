/*
 * Empty receiver that exists only so apps querying the SSO check broadcast action can find this
 * package.
 */
package com.drarivik.user.core.sdk.ssologin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 仅用于让其它应用通过com.drarivik.user.ssocheck查询到本应用，收到广播时无需处理
 */
public class LoginCheckReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
