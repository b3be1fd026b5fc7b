/*
 * Supplies the manager behind VaultTaskManager.getInstance(), which reads it through its Singleton
 * field; create() delegates to createInstance(), which builds a new VaultTaskManager.
 */
package ks.cm.antivirus.vault.ui;

import com.cleanmaster.security.util.Singleton;

final class TaskManagerSingletonFactory extends Singleton {
    TaskManagerSingletonFactory()
    {                                  
    }

    protected VaultTaskManager createInstance()
    {
        return new VaultTaskManager();
    }

    @Override
    protected Object create()
    {
        return createInstance();
    }
}
