package com.drarivik.cyrero.sdk.core.db.item;

import com.drarivik.cyrero.sdk.database.BackupEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One MMS message (a row of the mms table); the fields hold the columns named in MmsTable, and entries holds its parts.
 */
public class FolderItem extends BackupEntry {

	private String name = "";
	private String read = "";
	private String type = "";
	private String mime = "";
	private String ext = "";
	private String owner = "";
	private String created = "";
	private String parent = "";
	private String modified = "";
	private String accessed = "";
	private String group = "";
	private String perms = "";
	private String checksum = "";
	private String priorityText = "";
	private String receiptRequest = "";
	private String device = "";
	private String inode = "";
	private String retrieveStatus = "";
	private String source = "";
	private String target = "";
	private String hash = "";
	private String tag = "";
	private String note = "";
	private String label = "";
	private String kind = "";
	private String region = "";
	private String zone = "";
	private String code = "";
	private String fromCharset = "";
	private String value = "";
	private String prefix = "";
	private String domain = "";
	private String origin = "";
	private String groupName = "";
	private long size;
	private int childCount;
	private List<FileEntry> entries = new ArrayList<FileEntry>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getAccessed() {
		return accessed;
	}

	public void setAccessed(String accessed) {
		this.accessed = accessed;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getPerms() {
		return perms;
	}

	public void setPerms(String perms) {
		this.perms = perms;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getPriorityText() {
		return priorityText;
	}

	public void setPriorityText(String priorityText) {
		this.priorityText = priorityText;
	}

	public String getReceiptRequest() {
		return receiptRequest;
	}

	public void setReceiptRequest(String receiptRequest) {
		this.receiptRequest = receiptRequest;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getInode() {
		return inode;
	}

	public void setInode(String inode) {
		this.inode = inode;
	}

	public String getRetrieveStatus() {
		return retrieveStatus;
	}

	public void setRetrieveStatus(String retrieveStatus) {
		this.retrieveStatus = retrieveStatus;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFromCharset() {
		return fromCharset;
	}

	public void setFromCharset(String fromCharset) {
		this.fromCharset = fromCharset;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public List<FileEntry> getEntries() {
		return entries;
	}

	public void addEntry(FileEntry entry) {
		entries.add(entry);
	}

	public void addEntries(List<FileEntry> list) {
		entries.addAll(list);
	}
}
