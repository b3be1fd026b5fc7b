package ks.cm.antivirus.adblock.adrule;

import com.drarivik.common.util.log.Logger;

/**
 * The ad-rule database's log: its lines go to the program's log under "adrule".
 */
public final class AdRuleLogger {

    private static final String MODULE = "adrule";
    private static final AdRuleLogger INSTANCE = new AdRuleLogger();

    private AdRuleLogger() {
    }

    public static AdRuleLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Logger.debug(MODULE, msg);
    }
}
