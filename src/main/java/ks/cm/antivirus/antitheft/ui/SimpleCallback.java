/*
 * Single callback with no arguments and no result, invoked through onRun.
 */
package ks.cm.antivirus.antitheft.ui;

public interface SimpleCallback
{
    void onRun();
}
