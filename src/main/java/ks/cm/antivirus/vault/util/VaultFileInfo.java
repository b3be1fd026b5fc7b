/*
 * Holds one file_mapping row as copied by VaultFileManager. id and state start at -1 and the text
 * fields at null until they are set. toString prints the id, name, cloud id, size and hash.
 */
package ks.cm.antivirus.vault.util;

public class VaultFileInfo {
    public long id = -1;
    public String fileName = null;
    public String originalPath = null;
    public String cloudId = null;
    public long accessTime = 0;
    public int state = -1;
    public long fileLength = 0;
    public String fileHash = null;

    @Override
    public String toString() {
        return "FileDAO<id:" + id + ", name:" + fileName + ", cloud_id:" + cloudId + ", size:" + fileLength + ", hash:" + fileHash + ">";
    }
}
