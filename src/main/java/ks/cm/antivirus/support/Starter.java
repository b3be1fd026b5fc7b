/*
 * Starts a connection from a Context and reports the outcome through the given ResultCallback.
 */
package ks.cm.antivirus.support;

import android.content.Context;

public interface Starter {

	public void connect(final Context context, final ResultCallback callback);
	
}
