/*
 * Callback interface whose onComplete is called by ScanCallbackHub once for each stored entry.
 */
package ks.cm.antivirus.neweng.service;

import android.os.IInterface;

public interface IScanCallback extends IInterface {
	public void onComplete();  
}
