/*
 * Creates one VaultServiceImpl lazily on the first getVaultService call, through the Singleton
 * helper's create hook, and returns that same BackupController on every later call.
 */
package ks.cm.antivirus.vault;

import com.cleanmaster.security.util.Singleton;

import ks.cm.antivirus.support.BackupController;

public class VaultServiceLocator {

    private static Singleton<BackupController> serviceSingleton = new Singleton<BackupController>() {

        @Override
        protected BackupController create() {
            return createService();
        }

        protected BackupController createService() {
            return new VaultServiceImpl();
        }
    };

    public static BackupController getVaultService() {
        return serviceSingleton.get();
    }
}
