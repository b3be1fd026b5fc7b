/*
 * Implements DataManagerStub by passing picture counts, picture queries, marks and path or policy
 * operations to the single BackupDataManager instance. It also pages contacts, SMS and call-log
 * entries out of snapshots, one per kind. Each paging method loads its snapshot from the data
 * manager when called with offset 0 and keeps it in a field. Later calls return up to 250 entries
 * each, and once the offset passes the end the snapshot is dropped. A caller must start each
 * paging sequence at offset 0, and sequences for the same kind of data share one snapshot.
 */
package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.aidl.CalllogItem;
import com.drarivik.cmbackupsdk.aidl.ContactsItem;
import com.drarivik.cmbackupsdk.aidl.DataManagerStub;
import com.drarivik.cmbackupsdk.aidl.SmsItem;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupQueryStub extends DataManagerStub {

    /**
     * Contacts snapshot loaded by an offset-0 call to getContactEntries and read by its later
     * calls. It is null before the first load and after paging runs past the end.
     */
    private Map<String, ContactsItem> contactsCache = null;
    private Map<String, SmsItem> smsCache = null;
    private Map<String, CalllogItem> calllogCache = null;
    /**
     * Set once in the constructor from BackupDataManager.getInstance(), so every method here works
     * on that one manager.
     */
    private BackupDataManager dataManager;

    public BackupQueryStub() {
        this.dataManager = BackupDataManager.getInstance();
    }

    @Override
    public int countPictures(int i, int i2) {
        // The third argument is fixed at true for every picture count made through this stub.
        return this.dataManager.getItemCount(i, i2, true);
    }

    @Override
    public int getFlaggedCount(int i) {
        return this.dataManager.getFlaggedCount(i);
    }

    @Override
    public int getUncheckedCount(int i) {
        return this.dataManager.getUncheckedCount(i);
    }

    @Override
    public int getCameraCount() {
        return this.dataManager.getCameraCount();
    }

    @Override
    public long getCameraSize() {
        return this.dataManager.getCameraSize();
    }

    @Override
    public int getPictureTotal() {
        return this.dataManager.getPictureTotal();
    }

    @Override
    public long getPictureBytesEstimate() {
        return this.dataManager.getPictureBytesEstimate();
    }

    @Override
    public long getFreeSpace() {
        return this.dataManager.getTotalSize();
    }

    @Override
    public Map queryByIds(long[] jArr) {
        return this.dataManager.getPicturesByIds(jArr);
    }

    @Override
    public List<Picture> queryPictures(boolean z, boolean z2, int i, int i2) {
        // Passes null as the third argument, so callers of this stub can only supply the two flags
        // and the two ints.
        return this.dataManager.queryPictures(z, z2, null, i, i2);
    }

    @Override
    public List<Picture> queryPicturesPage(int i, int i2) {
        return this.dataManager.queryCameraPictures(i, i2);
    }

    @Override
    public List<Picture> queryPicturesByRange(int i, int i2) {
        return this.dataManager.queryPicturesByRange(i, i2);
    }

    @Override
    public List<PictureObj> queryPictureObjs(boolean z) {
        return this.dataManager.queryPictureObjs(z);
    }

    @Override
    public void clearCache() {
        // Clears only the data manager's picture cache. The contact, SMS and call-log snapshots
        // held here are left as they are.
        this.dataManager.clearPictureCache();
    }

    @Override
    public void markPicturesForBackup(long[] jArr, boolean z) {
        this.dataManager.markPicturesForBackup(jArr, z);
    }

    @Override
    public void markPicturesForRestore(long[] jArr, boolean z) {
        this.dataManager.markPicturesForRestore(jArr, z);
    }

    @Override
    public void markPicturesForDelete(long[] jArr, boolean z) {
        this.dataManager.markPicturesExcluded(jArr, z);
    }

    // Reloads the cache when i is 0, then returns up to 250 entries starting at position i,
    // or null (dropping the cache) once i is past the end.
    @Override
    public Map getContactEntries(int i, int i2) {
        int sortDirection = 2;
        int fetchIdx = 0;
        int fetchLimit = 250;
        Map tmpMap = null;
        boolean sortAsc = true;
        // Only offset 0 reloads. A later offset reads the snapshot left by the last offset-0 call,
        // so a call with i 0 must come first or the size read below has no map.
        if (i == 0) {
            this.contactsCache = null;
            // With i2 2 the defaults stay, direction 2 and sortAsc true. Mode 1 keeps direction 2
            // but sets sortAsc false. Mode 0 and any unknown i2 give direction 1 with sortAsc
            // false.
            switch (i2) {
                case 0:
                    sortDirection = 1;
                    sortAsc = false;
                    break;
                case 1:
                    sortAsc = false;
                    break;
                case 2:
                    break;
                default:
                    sortDirection = 1;
                    sortAsc = false;
                    break;
            }
            this.contactsCache = this.dataManager.getContactItems(sortDirection, sortAsc);
        }
        int sz = this.contactsCache.size();
        // A new page map is built for any nonzero offset, and for offset 0 when the snapshot holds
        // 250 or more entries. A smaller snapshot at offset 0 goes back whole.
        if (sz >= fetchLimit || i != 0) {
            tmpMap = new HashMap();
            if (i <= sz) {
                // Positions count from 1, and every entry at or past position i is taken until 250
                // are copied. With 400 entries and i 300, positions 300 to 400 are copied, 101
                // entries. The page is a HashMap, so it does not keep the snapshot's iteration
                // order.
                for (Map.Entry<String, ContactsItem> entry : this.contactsCache.entrySet()) {
                    fetchIdx++;
                    if (fetchIdx >= i) {
                        tmpMap.put(entry.getKey(), entry.getValue());
                        fetchLimit--;
                        if (fetchLimit <= 0) {
                            break;
                        }
                    }
                }
            } else {
                // An offset past the size ends the sequence: the snapshot is emptied and released,
                // and null tells the caller nothing is left. An i equal to the size still returns
                // the last entry.
                this.contactsCache.clear();
                this.contactsCache = null;
                tmpMap = null;
            }
        } else {
            // This is the cached map itself, not a copy. The next reload with i 0 replaces the
            // snapshot with a new map and leaves this one as the caller holds it.
            tmpMap = this.contactsCache;
        }
        return tmpMap;
    }

    /**
     * Same paging and sort rules as getContactEntries, applied to the SMS snapshot kept in
     * smsCache.
     */
    @Override
    public Map getSmsEntries(int i, int i2) {
        int fetchIdx = 0;
        int fetchLimit = 250;
        boolean sortAsc = true;
        Map tmpMap = null;
        int sortDirection = 2;
        if (i == 0) {
            this.smsCache = null;
            switch (i2) {
                case 0:
                    sortDirection = 1;
                    sortAsc = false;
                    break;
                case 1:
                    sortAsc = false;
                    break;
                case 2:
                    break;
                default:
                    sortDirection = 1;
                    sortAsc = false;
                    break;
            }
            this.smsCache = this.dataManager.getSmsItems(sortDirection, sortAsc);
        }
        int sz = this.smsCache.size();
        // Uses the literal 250 rather than fetchLimit; both hold 250 at this point, so changing
        // the page size means changing both.
        if (sz >= 250 || i != 0) {
            tmpMap = new HashMap();
            if (i <= sz) {
                for (Map.Entry<String, SmsItem> entry : this.smsCache.entrySet()) {
                    fetchIdx++;
                    if (fetchIdx >= i) {
                        tmpMap.put(entry.getKey(), entry.getValue());
                        fetchLimit--;
                        if (fetchLimit <= 0) {
                            break;
                        }
                    }
                }
            } else {
                this.smsCache.clear();
                this.smsCache = null;
                tmpMap = null;
            }
        } else {
            tmpMap = this.smsCache;
        }
        return tmpMap;
    }

    /**
     * Same paging and sort rules as getContactEntries, applied to the call-log snapshot kept in
     * calllogCache.
     */
    @Override
    public Map getCallLogEntries(int i, int i2) {
        int fetchIdx = 0;
        int fetchLimit = 250;
        boolean sortAsc = true;
        Map tmpMap = null;
        int sortDirection = 2;
        if (i == 0) {
            this.calllogCache = null;
            switch (i2) {
                case 0:
                    sortDirection = 1;
                    sortAsc = false;
                    break;
                case 1:
                    sortAsc = false;
                    break;
                case 2:
                    break;
                default:
                    sortDirection = 1;
                    sortAsc = false;
                    break;
            }
            this.calllogCache = this.dataManager.getCallLogItems(sortDirection, sortAsc);
        }
        int sz = this.calllogCache.size();
        if (sz >= 250 || i != 0) {
            tmpMap = new HashMap();
            if (i <= sz) {
                for (Map.Entry<String, CalllogItem> entry : this.calllogCache.entrySet()) {
                    fetchIdx++;
                    if (fetchIdx >= i) {
                        tmpMap.put(entry.getKey(), entry.getValue());
                        fetchLimit--;
                        if (fetchLimit <= 0) {
                            break;
                        }
                    }
                }
            } else {
                this.calllogCache.clear();
                this.calllogCache = null;
                tmpMap = null;
            }
        } else {
            tmpMap = this.calllogCache;
        }
        return tmpMap;
    }

    @Override
    public int copyPaths(String[] strArr, String[] strArr2, int i) {
        return this.dataManager.applyInclusions(strArr, strArr2, i);
    }

    @Override
    public int movePaths(String[] strArr, String[] strArr2, int i) {
        return this.dataManager.applyExclusions(strArr, strArr2, i);
    }

    @Override
    public int setPolicy(boolean z, int i) {
        return this.dataManager.setEnabled(z, i);
    }

    @Override
    public int updatePolicy(boolean z, int i) {
        return this.dataManager.deleteItems(z, i);
    }

    @Override
    public int deletePaths(String[] strArr, int i) {
        return this.dataManager.applyRestoreFilter(strArr, i);
    }

    @Override
    public int getCheckedCount(int i) {
        return this.dataManager.getCheckedCount(i);
    }

    /**
     * Not an override of the stub interface. It runs only the data manager's clearAll and leaves
     * the three entry snapshots held here untouched.
     */
    public void reset() {
        this.dataManager.clearAll();
    }
}
