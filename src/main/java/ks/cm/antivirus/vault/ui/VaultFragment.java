/*
 * Base fragment for vault pages, giving hosts key and page-selection hooks that do nothing by
 * default.
 */
package ks.cm.antivirus.vault.ui;

import android.view.KeyEvent;

public class VaultFragment extends android.support.v4.app.Fragment {
    
    protected VaultTitleLayout titleLayout;
    
    public void setTitleLayout(VaultTitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    /**
     * Returning false reports the key as not handled, so the host keeps its own handling of it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
    
    public void onPageSelected(int index) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
}
