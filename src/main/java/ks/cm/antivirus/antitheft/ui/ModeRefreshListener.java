/*
 * No-argument callback that fragments receive through setModeRefreshListener.
 */
package ks.cm.antivirus.antitheft.ui;

public interface ModeRefreshListener
{
    void onModeRefresh();
}
