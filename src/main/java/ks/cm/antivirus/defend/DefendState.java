/*
 * Holds process-wide protection flags: isEnabled is true only while both disabled and paused are
 * false, and setDisabled changes the first.
 */
package ks.cm.antivirus.defend;

public class DefendState {
    private static DefendState instance = null;
    private boolean paused = false;
    private boolean disabled = false;
    
    public static DefendState getInstance() {
        if (null == instance) {
            instance = new DefendState();
        }
        
        return instance;
    }
    
    /**
     * Package-private, so other packages reach it through getInstance.
     */
    DefendState() {
    }
    
    public boolean isEnabled() {
        return (!disabled && !paused);
    }
    
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
