package ks.cm.antivirus.defend;

import android.os.RemoteException;

/**
 * What a process asks of the defend service: whether it runs (1 = not yet, start it; 2 = running),
 * start it, and which browser-history clean kinds it applies.
 */
public interface IDefendService {
    int STATE_NEED_START = 1;
    int STATE_RUNNING = 2;

    int getDefendState(String pkgName) throws RemoteException;

    void startDefend(String pkgName) throws RemoteException;

    void setFullUrlClean(boolean isOpen) throws RemoteException;

    void setFinancialUrlClean(boolean isOpen) throws RemoteException;

    void setXxxUrlClean(boolean isOpen) throws RemoteException;

    void setMedicalUrlClean(boolean isOpen) throws RemoteException;
}
