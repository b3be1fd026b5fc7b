/*
 * Callbacks a vault page uses to ask its host to start activities, toggle selection mode and
 * refresh.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Intent;

public interface VaultNavigator {
    public void startActivity(Intent intent);
    public void startActivityForResult(Intent intent, int requestCode);
    
    public void setSelectMode(boolean selected);
    
    public void refresh();
}
