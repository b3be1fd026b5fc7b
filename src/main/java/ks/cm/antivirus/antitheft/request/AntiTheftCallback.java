package ks.cm.antivirus.antitheft.request;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;

/**
 * Answer of one anti-theft server request. result is null when the server could not be reached
 * or its answer could not be read.
 */
public interface AntiTheftCallback {
    void onResult(String cmd, HandleResultBean result);
}
