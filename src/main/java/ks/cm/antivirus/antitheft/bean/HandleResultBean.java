/*
 * Result holder whose success and lock or wipe state are read from an error code and a string map.
 * Only errno and mapState have setters here; the other fields are package-visible and are set
 * directly.
 */
package ks.cm.antivirus.antitheft.bean;

import java.util.HashMap;
import java.util.Map;

public class HandleResultBean {

    private static final String TAG = HandleResultBean.class.getSimpleName();
    
    String errno;
    String cmd;
    String pwd;
    String email;
    String tel;
    String token;
    String msgid;
    String deviceId;
    String expired;
    String status;
    Map<String, String> mapState = new HashMap<String, String>();

    public boolean isSuccess() {
        // Success means errno is exactly the string 0; a null errno or any other code, such as 1,
        // gives false.
        return "0".equals(this.errno);
    }
    
    /**
     * Check if it is locked
     * 
     * @return true if locked, vice versa
     */
    public boolean isLocked() {
        // Locked only when the map holds the value lock under the key lock; a missing key gives
        // false.
        return "lock".equals(this.mapState.get("lock"));
    }
    
    /**
     * Check if it is wiped
     * 
     * @return true if wiped, vice versa
     */
    public boolean isWiped() {
        return "wipe".equals(this.mapState.get("wipe"));
    }
    
    public void setMapState(Map<String, String> mapState) {
        this.mapState = mapState;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    @Override
    public String toString() {
        return "HandleResultBean [errno=" + errno + ", cmd=" + cmd + ", pwd=" + pwd + ", email=" + email + ", tel=" + tel + ", token=" + token + ", msgid="
                + msgid + ", deviceid=" + deviceId + ", expired=" + expired + ", status=" + status + ", mapState=" + mapState + "]";
    }

}
