/*
 * Describes one vault photo by id and file and derives the two image-loader keys from its path,
 * which differ only in the #original or #thumbnail suffix.
 */
package ks.cm.antivirus.vault.model;

import java.io.File;

import ks.cm.antivirus.vault.util.VaultImageDownloader;

public class VaultPhoto {
	
	final VaultImagePagerAdapter owner;
	private File file = null;
	private long fileId;

	public VaultPhoto(VaultImagePagerAdapter owner, long id, File file) {
		this.owner = owner;
		this.file = null;
		this.fileId = id;
		this.file = file;
	}

	public String getFilePath() {
		return (null != file) ? file.getPath() : "";
	}

	public long getFileId() {
		return fileId;
	}
	
	/**
	 * The pager uses the thumbnail key as a view tag to find a page, then loads this key into that
	 * page's image view.
	 */
	public String getOriginalKey() {
		return VaultImageDownloader.Scheme.VAULT.wrap(getFilePath())
				+ "#original";
	}
	
	public String getThumbnailKey() {
		return VaultImageDownloader.Scheme.VAULT.wrap(getFilePath()) 
				+ "#thumbnail"; 
	}
	
}
