/*
 * Contract for a backup component, with no behaviour of its own. Implementors bind to a Context,
 * read and set a password string and a passcode flag, and report counts. They also build, test and
 * launch Intents, stream a File's decrypted content or thumbnail into a caller's OutputStream with
 * a boolean result, collect a list of log Files, and receive activity results and migration
 * notices.
 */
package ks.cm.antivirus.support;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Backup operations over files. decryptThumbnail and decryptFile return a boolean result, and
 * getExifOrientation takes a path string.
 */
public interface BackupController {

	public void bind(Context context);
	
	public boolean hasAnyVaultFile();

	public boolean isUsePasscode();
	
	public void setVaultPassword(String password);

	public int getFileRecordCount();
	
	public void checkVaultMigration();

	public String getVaultPassword();
	
	public Intent buildIntent(Intent intent);
	
	public boolean canHandle(Intent intent);
	
	public void launch(Context context, Intent intent);
	
	public boolean decryptThumbnail(File file, OutputStream targetStream) ;
	
	public boolean decryptFile(File file, OutputStream targetStream);

	public int getCount();
	
	public ArrayList<File> collectLogFiles();
	
	public int getExifOrientation(String path);
	
	public void onAppMigrated(String oldVersionName);
	
	public void handleResult(Intent intent, int resultCode, int requestCode);

	public void setUsePasscode(boolean usePasscode);
}
