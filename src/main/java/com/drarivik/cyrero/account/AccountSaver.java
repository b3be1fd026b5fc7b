/*
 * Stores a logged-in account's details in the shared CmbSdkPrefs and mirrors its name, type and
 * email into a small file. saveAccount first compares the incoming account with the previously
 * saved one and tells PhotoBackupManager when they differ. It then overwrites the preference
 * values and calls persistAccountInfo. persistAccountInfo is static and reads its values back from
 * preferences, so it can also be called on its own after preferences change.
 */
package com.drarivik.cyrero.account;

import android.text.TextUtils;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.storage.FileUtils;
import com.drarivik.user.core.common.util.StringUtils;
import com.drarivik.user.core.account.AccountState;

public class AccountSaver {
    private static AccountSaver instance = null;

    private AccountSaver() {
    }

    /**
     * Lazily creates the single instance. The method is synchronized so two concurrent first calls
     * cannot each build one; the class holds no fields, so all callers share the same behaviour.
     */
    public static synchronized AccountSaver getInstance() {
        if (instance == null) {
            instance = new AccountSaver();
        }
        return instance;
    }

    public void saveAccount(AccountState t) {
        // A null state is ignored and leaves every stored preference untouched.
        if (t == null) {
            return;
        }
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        // AccountState keeps the account name under token and the server's token under userName.
        String szToken = t.getUserName();
        String szAccName = t.getToken();

        int nAccType = t.getLevel();
        String pre_accName = prefs.getCmbsdkUserPreAccountName();
        // Notifies when the account type changed, or when a previous name exists and differs. For
        // example, an empty previous name with the same type, as on a first login, sends no
        // notification; a bind failure is only logged, and saving carries on.
        if (prefs.getCmbsdkUserPreAccountType() != nAccType
                || !(StringUtils.isEmpty(pre_accName) || pre_accName.equals(szAccName))) {
            try {
                PhotoBackupManager.getInstance().notifyUserChange();
            } catch (ServiceNotBoundException e) {
                Logger.error(LogModule.backup, e.getMessage());
            }
        }
        // The previous-account values are overwritten only after the comparison above, so the next
        // call compares against this account.
        prefs.setCmbsdkUserPreAccountName(szAccName);
        prefs.setCmbsdkUserPreAccountType(nAccType);
        prefs.setPhototrimToken(szToken);
        prefs.setPhototrimAccountName(szAccName);
        prefs.setPhototrimAccountType(nAccType);
        prefs.setPhototrimLoggedIn(true);

        prefs.setPhototrimDisplayName(t.getNickname());
        prefs.setPhototrimUserFace(t.getAvatarUrl());
        prefs.setPhototrimEmail(t.getUid());
        prefs.setPhototrimEmailVerified(t.getProductType());
        prefs.setPhototrimSpaceQuota(t.getExpireTime());
        prefs.setPhototrimSpaceLeftSize(t.getRenewTime());
        prefs.setPhototrimSecureKey(t.getOrderId());

        // Runs last so that it reads back the values just stored.
        persistAccountInfo();
    }

    private static boolean isDefaultAvatarPath(String path) {
        return !TextUtils.isEmpty(path) && TextUtils.equals(path, "default_avatar_path");
    }


    /**
     * Returns true for null, for an empty string, or for the exact marker string checked by
     * isDefaultAvatarPath.
     */
    public static boolean isEmptyOrDefault(String avatarPath) {
        return TextUtils.isEmpty(avatarPath) || isDefaultAvatarPath(avatarPath);
    }

    /**
     * The email source depends on the stored account type. No file is written while the stored
     * account name is empty.
     */
    public static void persistAccountInfo() {
        String accName = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        int accType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        String email;
        if (accType == 2) {// Facebook
            email = CmbSdkPrefs.getInstance().getLoginFacebookEmail();
        } else {
            email = CmbSdkPrefs.getInstance().getPhototrimEmail();
        }

        if (!TextUtils.isEmpty(accName)) {
            writeAccountFile(accName, accType, email);
        }
    }

    private static void writeAccountFile(final String accName,
                                         final int accType, final String email) {
        try {
            FileUtils
                    .writeLines(FileUtils.securityDir, ".accname.dat",
                            new String[]{accName, String.valueOf(accType),
                                    email});
        } catch (Exception e) {
            // Write failures are logged and swallowed, so saveAccount and persistAccountInfo never
            // throw because of the file.
            if (e != null) {
                Logger.error(LogModule.login, e.getMessage());
            }
        }
    }
}
