/*
 * Supplies a one-page pager whose only page is a VaultMainFragment, created on first request and
 * then reused, configured with the navigator, the cloud-mode flag as its edit mode, and the page
 * mode.
 */
package ks.cm.antivirus.vault.ui;

import android.support.v4.app.FragmentPagerAdapter;

public class VaultPagerAdapter extends FragmentPagerAdapter {
    private VaultMainFragment vaultFragment = null;
    private VaultNavigator listener = null;
    private boolean isCloudMode = false;
    private int pageMode = 1;
    
    public VaultPagerAdapter(android.support.v4.app.FragmentManager fm, VaultNavigator listener, boolean cloudMode) {
        super(fm);
        this.listener = listener;
        this.isCloudMode = cloudMode;
    }
    
    @Override
    public android.support.v4.app.Fragment getItem(int i) {
        // getCount is 1, so only position 0 is ever requested; any other position returns null.
        switch (i) {
            case 0:
                return getFragment();
            default:
                return null;
        }
    }
    
    @Override
    public int getCount() {
        return 1;
    }
    
    /**
     * Settings are applied only when the fragment is created, so calling setPageMode after the
     * first call here does not reach the existing fragment.
     */
    public VaultMainFragment getFragment() {
        if (vaultFragment == null) {
            vaultFragment = new VaultMainFragment();
            vaultFragment.setHostCallback(listener);
            vaultFragment.setInEditMode(isCloudMode);
            vaultFragment.setViewModeValue(pageMode);
        }
        return vaultFragment;
    }
    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }
}
