/*
 * Contract for a host-side controller. It has lifecycle calls (start, pause, resume, stop,
 * refresh, initialize and onDestroy) and methods that dispatch Intents or register receivers.
 * Others show a prompt on an Activity, open or close an Activity with request and result codes,
 * label a NotifyInfo and report an extra string. No call order is fixed here; that is left to
 * implementors.
 */
package ks.cm.antivirus.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ks.cm.antivirus.notification.NotifyInfo;

public interface HostActions {

	public void setName(String pkg);
	
	public void start();
	
	public void pause();
	
	public void resume();
	
	public void stop();
	
	public boolean isAvailable(Context context);

	public void dispatchIntent(Context context, Intent intent);
	
	public void showPrompt(Activity activity, boolean add);
	
	public void showPromptWithIntent(Activity activity, boolean add, Intent promptIntent);

	public void openActivityForResult(Activity activity, int requestCode);
	
	public void closeActivityWithResult(Activity activity, int resultCode);
	
	public String getLabel(NotifyInfo info);
	
	public void refresh();
	
	public void report(String extra);
	
	public void registerReceiver(Intent intent, BroadcastReceiver receiver);
	
	public void onDestroy();
	
	public void initialize(Context context);
	
	public void clearKey(String pkg);
}
