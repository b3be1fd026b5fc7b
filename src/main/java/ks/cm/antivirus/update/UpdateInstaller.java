package ks.cm.antivirus.update;

/**
 * Puts a downloaded data file in place (UpdateManager.applyPatch: unzip, patch, replace).
 */
public class UpdateInstaller {

    public boolean install(String categoryName, UpdateRequest request, String oldVersion) {
        return UpdateManager.getInstance().applyPatch(categoryName, request, oldVersion);
    }
}
