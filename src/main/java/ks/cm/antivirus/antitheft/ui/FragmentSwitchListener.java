package ks.cm.antivirus.antitheft.ui;

public interface FragmentSwitchListener
{
    /**
     * Its result is returned as is by AntitheftBaseFragment.switchFragment.
     */
    boolean onFragmentSwitch(int into);
}
