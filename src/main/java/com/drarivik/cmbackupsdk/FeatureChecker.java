/*
 * Host hook stored by BackupSdk.setSelectionChecker, answering whether a numbered feature type is
 * on.
 */
package com.drarivik.cmbackupsdk;

public interface FeatureChecker {

	boolean isFeatureEnabled(int type);
}
