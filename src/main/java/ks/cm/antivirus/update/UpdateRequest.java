package ks.cm.antivirus.update;

/**
 * One data file the update server offers: its version, the lowest system level it runs on,
 * where it is (path, under the update address), its size and MD5 (checked after download; 0 /
 * null: not checked), whether it comes zipped, how it applies (patchType 0: whole file, 1: delta
 * against the current file, 2: whole file replacing it at once) and its key (patchType 0: the
 * archive's decrypt key; 1: the MD5 the patched file must have).
 */
public class UpdateRequest {
    public String version;
    public int level;
    public String path;
    public long size;
    public String md5;
    public boolean compressed;
    public int patchType;
    public String key;
}
