/*
 * Callback contract that receives a result object when a push message operation succeeds or fails.
 */
package ks.cm.antivirus.pushmessage.callback;

public interface PushMessageCallback
{
	public void onSuccess(Object result);
	public void onFailure(Object result);
}
