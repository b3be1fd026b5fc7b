/*
 * Implements the BackupController contract for the vault by handing almost every call to vault
 * helpers: VaultUtil, VaultFile and VaultFileEncryption for files, VaultPref for settings,
 * VaultService for command results. The one method with its own logic, bind, picks which lock
 * screen to show before the vault tab opens, going by the app lock's pattern settings. Password
 * and passcode choices are written to and read back from VaultPref, so the setters and getters
 * share that preference state.
 */
package ks.cm.antivirus.vault;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.ui.VaultTabActivity;
import ks.cm.antivirus.vault.util.KeyManager;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileEncryption;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;

public class VaultServiceImpl implements BackupController {

    public static final String TAG = VaultServiceImpl.class.getSimpleName();

    @Override
    public boolean hasAnyVaultFile() {
        return VaultUtil.hasAnyVaultFile();
    }

    @Override
    public ArrayList<File> collectLogFiles() {
        return VaultUtil.collectLogFiles();
    }

    @Override
    public int getExifOrientation(String filePath) {
        // Reads the EXIF orientation with the shared KeyManager.
        return VaultFileEncryption.extractExifOrientation(KeyManager.getInstance(), new File(filePath));
    }

    @Override
    public void onAppMigrated(String oldVersionName) {
        VaultUtil.onAppMigrated(oldVersionName);
    }

    @Override
    public void checkVaultMigration() {
        VaultUtil.checkVaultMigration();
    }

    @Override
    public boolean decryptThumbnail(File file, OutputStream targetStream) {
        return VaultFile.decryptThumbnail(file, targetStream);
    }

    @Override
    public boolean decryptFile(File file, OutputStream dest) {
        return VaultFile.decryptFile(file, dest);
    }

    /**
     * Marks the backup suggestion as acted on, then starts one of three screens. Each carries a
     * VaultTabActivity intent to continue to once the lock step is done.
     */
    @Override
    public void bind(Context context) {
        VaultPref.getInstance().setSuggestBackupClicked(true);

        boolean patternEnabled = AppLockPrefs.getInstance().isPatternEnabled();
        // && binds tighter than ||, so a lock counts as set when PatternUtils reports a pattern,
        // or when the pattern setting is on and the stored hash is non-empty. For example, no
        // pattern, setting on and an empty hash mean no lock.
        boolean hasLockType = PatternUtils.hasPattern()
                || patternEnabled && !TextUtils.isEmpty(AppLockPrefs.getInstance().getPatternHash());
        if (!hasLockType) {
            // With no lock of any kind, the password-setup screen opens instead of a check, and
            // bind stops there.
            Intent intent = new Intent(context, AppLockChangePasswordActivity.class);
            intent.putExtra("label", context.getString(R.string.intl_secretbox_title));
            intent.putExtra("set_vault_password", false);
            intent.putExtra("intent", new Intent(context, VaultTabActivity.class));
            context.startActivity(intent);
            return;
        }

        if (!patternEnabled) {
            // Any failure while building or starting this check screen is swallowed, and bind then
            // opens nothing. The passcode branch below has no such guard, so its exceptions reach
            // the caller.
            try {
                Intent intent = new Intent(context, AppLockCheckPasswordHostActivity.class);

                final Intent newIntent = new Intent(context, VaultTabActivity.class);
                intent.putExtra("use_vault_password", false);
                intent.putExtra("extra_title", context.getString(R.string.intl_secretbox_title));
                intent.putExtra("extra_intent", newIntent);
                intent.putExtra("extra_back_to_main", true);
                intent.putExtra("launch_from_applock", true);
                // The check mode is sent as an enum ordinal, so the receiving screen must decode
                // it with the same CheckMode order.
                intent.putExtra("extra_password_implementation", CheckMode.PATTERN.ordinal());
                context.startActivity(intent);
            } catch (Throwable e) {
            }
        } else {
            final Intent intent = new Intent(context, AppLockCheckPasswordHostActivity.class);
            final Intent newIntent = new Intent(context, VaultTabActivity.class);
            intent.putExtra("use_vault_password", false);
            intent.putExtra("launch_mode_app_lock_entrance_guard", true);
            intent.putExtra("extra_intent", newIntent);
            intent.putExtra("extra_back_to_main", true);
            intent.putExtra("extra_title", context.getString(R.string.intl_secretbox_title));
            intent.putExtra("extra_password_implementation", CheckMode.PASSCODE.ordinal());
            context.startActivity(intent);
        }
    }

    @Override
    public int getFileRecordCount() {
        // Counts metadata records from a fresh VaultFileManager, which is a separate source from
        // getCount's VaultUtil count. A null list counts as zero.
        VaultFileManager fileManager = new VaultFileManager();
        List<VaultFileInfo> metadata = fileManager.getAllFiles();
        return metadata != null ? metadata.size() : 0;
    }

    @Override
    public int getCount() {
        return VaultUtil.countVaultFiles();
    }

    @Override
    public void setVaultPassword(String password) {
        // The vault password is kept in VaultPref's lock-pattern slot, which getVaultPassword
        // reads back.
        VaultPref.getInstance().setLockPattern(password);
    }

    @Override
    public void setUsePasscode(boolean usePasscode) {
        VaultPref.getInstance().setUsePasscode(usePasscode);
    }

    @Override
    public String getVaultPassword() {
        return VaultPref.getInstance().getLockPattern();
    }

    @Override
    public boolean isUsePasscode() {
        return VaultPref.getInstance().isUsePasscode();
    }

    @Override
    public boolean canHandle(Intent intent) {
        // Only the presence of the VaultCommand extra is checked, not its value. Intents that
        // match go to handleResult.
        return intent.hasExtra("VaultCommand");
    }

    @Override
    public void handleResult(Intent data, int resultCode, int requestCode) {
        VaultService.getInstance().handleCommand(data, resultCode, requestCode);
    }

    @Override
    public void launch(Context context, Intent data) {
        VaultUtil.openVault(context, data);
    }

    @Override
    public Intent buildIntent(Intent resumeIntent) {
        // Changes and returns the caller's own intent. FLAG_ACTIVITY_NEW_TASK lets it be started
        // from a context that is not an activity.
        resumeIntent.setAction("ks.cm.antivirus.launch");
        resumeIntent.putExtra("Activity", "SecretBox");
        resumeIntent.putExtra("EXTRA_INTENT_FROM", "SUGGEST_BACKUP_NOTIFICATION");
        resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return resumeIntent;
    }
}
