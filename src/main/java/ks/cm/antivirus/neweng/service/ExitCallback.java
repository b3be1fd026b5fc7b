/*
 * Declares the single hook that ExitTimingThread calls just before it ends the process.
 */
package ks.cm.antivirus.neweng.service;

interface ExitCallback {
    void onExit();
}
