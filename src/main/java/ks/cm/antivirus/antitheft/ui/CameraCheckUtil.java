/*
 * Reports the feature as ready only when the environment is not excluded and the count taken while
 * CheckCounter runs for the cameras kind is at least 2.
 */
package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.utils.CheckCounter;
import ks.cm.antivirus.utils.EnvironmentUtils;

public final class CameraCheckUtil {
    public static boolean isFeatureReady() {
        if(!EnvironmentUtils.isExcluded()) {
            CheckCounter.start(CheckCounter.KIND_CAMERAS);
            int score = CheckCounter.getCount();
            CheckCounter.stop();
            if(score >= 2) {
                return true;
            }
        }
        
        return false;   
    }
}
