/*
 * Wraps one vault file record for the photo list: it resolves the vault file from the record's
 * file name and tracks a selection flag and an optional progress value. Progress and cloud-copy
 * queries return false whenever the owning adapter has cloud disabled.
 */
package ks.cm.antivirus.vault.model;

import android.graphics.Bitmap;

import java.io.File;

import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFileInfo;

public class VaultFileItem {

	final VaultPhotoAdapter owner;
	private File file = null;
	private Bitmap thumbnail = null;
	boolean selected = false;
	VaultFileInfo fileInfo = null;
	/**
	 * -1 means no progress; progressMax starts at 1, so the fraction before any setProgress is
	 * -1.0.
	 */
	private int progressValue = -1;
	private int progressMax = 1;
	
	
	/**
	 * fileInfo must be non-null, since its fileName is read at once to resolve the file.
	 */
	public VaultFileItem(VaultPhotoAdapter owner, VaultFileInfo fileInfo) {
		this.owner = owner;
		this.file = null;
		this.thumbnail = null;
		this.selected = false;
		this.fileInfo = null;
		this.progressValue = -1;
		this.progressMax = 1;
		
		this.fileInfo = fileInfo;
		file = FileUtil.getVaultFile(this.fileInfo.fileName);
	}

	public long getFileId() {
		return fileInfo.id;
	}

	public void setProgress(int progress, int max) {
		progressValue = progress;
		progressMax = max;
	}
	
	public float getProgressFraction() {
		// Example: setProgress(30, 120) gives 0.25; with a max of 0 the float division yields
		// infinity or NaN instead of throwing.
		return progressValue * 1.0f / progressMax;
	}
	
	public boolean hasProgress () {
		return owner.cloudEnabled && (-1 != progressValue);
	}
	
	public boolean hasLocalCopy () {
		// True only when cloud is enabled and the record has a non-empty cloudId.
		return owner.cloudEnabled &&
				(fileInfo.cloudId != null && fileInfo.cloudId.length() > 0);
	}

	public String getFilePath() {
		return (null == file) ? null : file.getPath();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
