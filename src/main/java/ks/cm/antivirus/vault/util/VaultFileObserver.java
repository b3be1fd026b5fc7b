/*
 * Watches the vault directory and reacts to removals. Read, open, close, create and move-in
 * events, plus any path ending in .orig, end early, with create and move-in refreshing
 * VaultLog.lastCount. Other events are logged; a delete or move-out of a path not marked through
 * VaultLog.markDelete calls VaultLog.restartMonitor, and deleting or moving the directory itself
 * also clears VaultLog.monitor.
 */
package ks.cm.antivirus.vault.util;

import android.os.FileObserver;
import android.text.TextUtils;

class VaultFileObserver extends FileObserver {

    public VaultFileObserver(String path) 
    {
        super(path);
    }

    /**
     * Events are compared whole, so one that carries extra flag bits matches none of the named
     * constants and is logged by its number without further handling.
     */
    @Override
    public void onEvent(int event, String path) 
    {             
        // 1073741856 / 1073741840: OPEN / CLOSE_NOWRITE on a directory
        if (event == FileObserver.ACCESS || 
                event == FileObserver.CLOSE_NOWRITE || 
                event == FileObserver.OPEN || 
                event == FileObserver.CREATE || 
                event == FileObserver.MOVED_TO || 
                event == FileObserver.CLOSE_WRITE ||
                event == 1073741856 || 
                event == 1073741840 ||     
                (path != null && path.endsWith(".orig"))
                )
        {
            // Files arriving in the directory change its count, so it is refreshed even though the
            // event is not logged.
            if (event == FileObserver.CREATE || event == FileObserver.MOVED_TO)
            {
                VaultLog.lastCount = FileUtil.getVaultFileCount();
            }
            return;
        }
        
        // Codes without a name below, such as combined flags, are logged as their decimal value.
        String operation = String.valueOf(event);
        if (event == FileObserver.ACCESS) 
        {
            operation = "ACCESS";
        } 
        else if (event == FileObserver.CLOSE_NOWRITE) 
        {
            operation = "CLOSE_NOWRITE";
        }
        else if (event == FileObserver.CLOSE_WRITE) 
        {
            operation = "CLOSE_WRITE";
        }
        else if (event == FileObserver.CREATE) 
        {
            operation = "CREATE";
        }
        else if (event == FileObserver.DELETE) 
        {
            operation = "DELETE";
        }
        else if (event == FileObserver.DELETE_SELF) 
        {
            operation = "DELETE_SELF";
        }
        else if (event == FileObserver.MODIFY) 
        {
            operation = "MODIFY";
        }
        else if (event == FileObserver.MOVED_FROM) 
        {
            operation = "MOVED_FROM";
        }
        else if (event == FileObserver.MOVED_TO) 
        {
            operation = "MOVED_TO";
        }
        else if (event == FileObserver.MOVE_SELF) 
        {
            operation = "MOVE_SELF";
        }
        else if (event == FileObserver.OPEN) 
        {
            operation = "OPEN";
        }
        switch(event) {
        case FileObserver.CREATE :            
        case FileObserver.MOVED_TO :
            VaultLog.lastCount = FileUtil.getVaultFileCount();
            break;
        default:
            ;
        }
        VaultLog.log("CMSVaultEvent", String.format("Operation %s on %s", operation, path));
        // A delete or move-out with a null or empty path is only logged.
        if ((event == FileObserver.DELETE ||        
                event == FileObserver.MOVED_FROM) 
                && !TextUtils.isEmpty(path)) 
        {
            // A mark covers one removal: it is dropped here, so deleting the same path again
            // without a new markDelete counts as unexpected.
            if (VaultLog.isMarkedDelete(path)) 
            {
                VaultLog.unmarkDelete(path);
                VaultLog.lastCount = FileUtil.getVaultFileCount();
            } 
            else 
            {
                VaultLog.log("CMSVaultEvent", "Detect unexpected deletion: " + path);
                VaultLog.restartMonitor();
            }
        }
        else if (event == FileObserver.DELETE_SELF || 
                event == FileObserver.MOVE_SELF) 
        {
            VaultLog.log("CMSVaultEvent", "Detect unexpected delete/move Directory, operation = " + operation + ": " + path);                
            // Clearing monitor lets VaultLog.startMonitor create a new observer, since it returns
            // early while a monitor is set.
            VaultLog.monitor = null;
            VaultLog.restartMonitor();
        } 
    }
    
    @Override
    public void startWatching() 
    {
        super.startWatching();
    }
    
    @Override
    public void stopWatching() 
    {
        super.stopWatching();
        VaultLog.log("CMSVaultEvent", "stopWatching");
    }
}
