/*
 * Keeps a local picture database in step with the device media store and with a cloud picture
 * list. countItems dispatches by bit flags to a local scan, a stored-size refresh or a cloud scan.
 * The local and cloud scans share one scanning flag, so only one of them runs at a time. A local
 * scan first checks whether the media store's image count or newest change time moved. It then
 * either inserts every qualifying camera-folder image or diffs against cached media ids, and
 * finally deletes media store rows whose files are gone. A cloud scan fetches changed remote
 * records, keys them and merges them as inserts, updates and deletes, reporting statistics and
 * persisting counters in BackupSettings along the way.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LongSparseArray;
import android.text.TextUtils;

import com.drarivik.common.util.PathUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.PictureSync;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.PictureVerifyFailedDb;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.platform.EventReporter;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.http.request.ItemInfo;
import com.drarivik.cyrero.sdk.user.StorageManager;
import com.drarivik.cyrero.sdk.file.FileUtils;
import com.drarivik.cyrero.sdk.file.ImageUtils;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PhotoScanner implements com.drarivik.cyrero.sdk.core.CallLogQuery {
   private final PictureDao pictureDao;
   private final PictureVerifyFailedDb blacklistDao;
   private Context context = null;
   /**
    * Claimed under synchronized(this); while true, a second local or cloud scan request returns 0
    * instead of waiting.
    */
   private boolean scanning = false;
   /**
    * Set true only while scanPictures waits in waitForWorker.
    */
   private boolean syncing = false;
   /**
    * Guards workerThread so the join and the reset to null happen as one step.
    */
   private final Object threadLock;
   /**
    * Media store image count and newest date_modified in seconds, captured by hasNewMedia;
    * scanLocalMedia saves them after a scan so the next check sees no change.
    */
   private int pictureCount;
   private long lastDateModified;
   private EventReporter statsReporter;
   private Thread workerThread;
   /**
    * Screen-based limit for an image's shorter side, fetched the first time needsCompression needs
    * it; 0 means not yet fetched.
    */
   private int maxDimension;
   private StorageManager storageManager = new StorageManager();
   /**
    * Storage roots, each ending in a separator, ordered so roots nested under the public directory
    * come before it; getFolderOf strips the first root that matches.
    */
   private List<String> storagePaths;
   private PictureSync cloudState;
   private com.drarivik.cyrero.sdk.backup.PictureTransferEngine cloudPictureStore;
   /**
    * Running totals in milliseconds spent reading image bounds and in the compression check; they
    * accumulate across scans and are not reset here.
    */
   long sizeParseTime = 0L;
   long decodeTime = 0L;

   /**
    * The DAOs, reporter and sync helpers all come from the context SdkRegistry supplies; storage
    * paths are loaded once here and reloaded by scanPictures before each local scan.
    */
   public PhotoScanner() throws PortingException {
      this.context = SdkRegistry.getContextProvider().getContext();
      this.pictureDao = PictureDao.getInstance(this.context);
      this.blacklistDao = PictureVerifyFailedDb.getInstance(this.context);
      this.threadLock = new Object();
      this.pictureCount = 0;
      this.lastDateModified = 0L;
      this.statsReporter = null;
      this.workerThread = null;
      this.syncing = false;
      this.statsReporter = SdkRegistry.getReporterProvider().getReporter();
      this.cloudState = new PictureSync(this.context);
      this.cloudPictureStore = new com.drarivik.cyrero.sdk.backup.PictureTransferEngine(this.context);
      this.loadStoragePaths();
   }

   /**
    * Each requested bit runs its task in turn: local scan, then size refresh, then cloud scan. The
    * result is the count from the last scan that ran, so with 0xC0 both scans run and the cloud
    * count is returned, while 0x40000 alone returns 0.
    */
   @Override
   public int countItems(int i, boolean flag) {
      int j=0;

      // bit 6: scan local pictures
      if ((i & 0x40) == 0x40) {
         j = this.scanLocalIfChanged();
      }

      // bit 18: refresh stored picture sizes
      if ((i & 0x40000) == 0x40000) {
         this.updateImageSizes();
      }

      // bit 7: scan cloud pictures
      if ((i & 0x80) == 128) {
         j = this.scanCloudPictures();
      }
      return j;
   }

   /**
    * With no roots reported, only the public directory is used. Otherwise the public directory is
    * dropped from the list, the rest are sorted longest first, and the public directory goes last
    * if any root lies under it, else first. Example: public /storage/emulated/0 with roots
    * [/storage/sdcard1, /storage/emulated/0/usb] gives [/storage/emulated/0/usb/,
    * /storage/sdcard1/, /storage/emulated/0/].
    */
   private synchronized void loadStoragePaths() {
      List<String> potentialPath = new ArrayList<>();
      String publicDirectory = Environment.getExternalStorageDirectory().getPath();

      try {
         List<String> paths = this.storageManager.getStoragePaths();
         if (paths == null || paths.isEmpty()) {
            potentialPath.add(publicDirectory);
         } else {
            paths.remove(publicDirectory);
            Collections.sort(paths, new PathLengthComparator(this));
            boolean found = false;
            Iterator<String> iterator = paths.iterator();

            while(iterator.hasNext()) {
               if (iterator.next().startsWith(publicDirectory)) {
                  found = true;
                  break;
               }
            }

            if (found) {
               potentialPath.addAll(paths);
               potentialPath.add(publicDirectory);
            } else {
               potentialPath.add(publicDirectory);
               potentialPath.addAll(paths);
            }
         }

         // Empty entries are dropped and a trailing separator added where missing, so a root
         // prefix like /storage/emulated/0/ cannot match /storage/emulated/01/.
         List<String> adjustedPotentialPath = new ArrayList<>();
         for (String path : potentialPath) {
            if (!TextUtils.isEmpty(path)) {
               if (path.endsWith(File.separator)) {
                  adjustedPotentialPath.add(path);
               } else {
                  adjustedPotentialPath.add(path + File.separator);
               }
            }
         }

         potentialPath = adjustedPotentialPath;
      } catch (Exception e) {
         potentialPath.clear();
         potentialPath.add(publicDirectory + File.separator);
      }

      this.storagePaths = potentialPath;
   }

   /**
    * Claims the scanning flag under the lock so an overlapping local or cloud scan is refused with
    * 0. When nothing changed the flag is released here; otherwise scanLocalMedia releases it.
    */
   private int scanLocalIfChanged() {
      int cnt = 0;
      synchronized(this) {
         if (this.scanning) {
            return cnt;
         }
         this.scanning = true;
      }
      if (this.hasNewMedia()) {
         cnt = this.scanLocalMedia();
      } else {
         this.scanning = false;
      }
      return cnt;
   }

   /**
    * The result is true in every case, and any exception from the refresh is discarded.
    */
   private boolean updateImageSizes() {
      Logger.info(LogModule.scan, "更新图片大小开始");
      try {
         this.refreshPictureSizes();
      } catch (Exception e) {
      }
      Logger.info(LogModule.scan, "更新图片大小结束");
      return true;
   }

   /**
    * Reads only date_modified, newest first, so the first row holds the latest change and getCount
    * the total. A null or empty cursor counts as changed so a scan still runs; any error counts as
    * unchanged. Example: a saved count of 120 against 121 now, with the same newest time, gives
    * true.
    */
   private boolean hasNewMedia() {
      Cursor cursor = null;
      try {
         cursor =
                 context.getContentResolver().query(
                         MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                         new String[] { MediaStore.Images.Media.DATE_MODIFIED }, null, null,
                         MediaStore.Images.Media.DATE_MODIFIED + " DESC");
         if (cursor == null || cursor.getCount() <= 0) {
            return true;
         }
         // compare the media store's picture count and newest modification time with the saved ones
         final BackupSettings settings = BackupSettings.getInstance();
         int savedCount = settings.getSystemPicTotalCount();
         long savedDateModified = settings.getSystemPicDateModified();
         // Kept in fields so scanLocalMedia saves exactly the values this check compared.
         this.pictureCount = cursor.getCount();
         cursor.moveToFirst();
         this.lastDateModified = cursor.getLong(0);
         return savedCount != this.pictureCount || savedDateModified != this.lastDateModified;
      } catch (NoSuchFieldError e) {
         Logger.error(LogModule.scan,
                 "Can't query provider due to: " + e.getMessage());
         return false;
      } catch (Exception e) {
         String sMessage = e != null ? e.getMessage() : "";
         Logger.error(LogModule.scan, "获取本地短信信息异常, 异常信息:" + sMessage);
         return false;
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }
   }

   /**
    * Every statistic is zeroed first so values from an earlier run are not reported if this scan
    * stops part way; the scan methods overwrite them.
    */
   private int scanLocalMedia() {
      Logger.info(LogModule.scan, "扫描本地图片开始");
      this.statsReporter.logEvent("cmsecurity_tphoto_userdata");
      this.statsReporter.logIntEvent("pic_size", 0);
      this.statsReporter.logIntEvent("pic_num", 0);
      this.statsReporter.logIntEvent("photo_size", 0);
      this.statsReporter.logIntEvent("photo_num", 0);
      this.statsReporter.logIntEvent("ksphoto_size", 0);
      this.statsReporter.logIntEvent("ksphoto_num", 0);
      this.statsReporter.logIntEvent("sphoto_num", 0);
      this.statsReporter.logIntEvent("time_diff", 0);
      this.statsReporter.logIntEvent("nphoto_size", 0);
      this.statsReporter.logIntEvent("nphoto_num", 0);
      int photoCount = this.scanPictures(false);
      // Called for its side effect of storing the average camera picture size in settings.
      this.initCameraMaxSize();
      // The flag is released and the compared count and time saved together, so a later
      // hasNewMedia measures against this scan.
      synchronized(this) {
         this.scanning = false;
         final BackupSettings instance = BackupSettings.getInstance();
         instance.setSystemPicTotalCount(this.pictureCount);
         instance.setSystemPicDateModified(this.lastDateModified);
      }
      // sphoto_num is reported twice: zero at the start, then countCompressed's result here.
      final int countCompressed = this.pictureDao.countCompressed();
      this.statsReporter.logIntEvent("sphoto_num", countCompressed);
      // Seconds since the epoch, truncated to int.
      this.statsReporter
              .logIntEvent("uptime2", (int)(System.currentTimeMillis() / 1000L));
      this.statsReporter.flush();
      Logger.info(LogModule.scan, "扫描本地图片结束");
      return photoCount;
   }

   /**
    * Roots are reloaded so folder paths reflect current storage, and any worker thread is awaited
    * before the database is touched. An empty database gets a full insert from the media store;
    * otherwise cached ids are diffed and missing paths, names and folders back-filled. The
    * returned count comes from whichever branch ran.
    */
   private int scanPictures(boolean fullCheck) {
      this.loadStoragePaths();
      this.syncing = true;
      this.waitForWorker();
      this.syncing = false;
      List toDeleteList;
      int pictureCount;
      if (this.hasCachedPictures()) {
         toDeleteList = new ArrayList();
         pictureCount = this.scanIncremental(toDeleteList, fullCheck);
         this.updatePictureFiles();
         this.updateDisplayNames();
         this.updateFolderPaths();
      } else {
         toDeleteList = new ArrayList();
         pictureCount = this.scanMediaStore(toDeleteList, fullCheck);
      }
      // Media store rows whose files no longer exist, collected by getNewPath, are deleted one at
      // a time after the scan.
      if (toDeleteList != null) {
         Iterator itrtr = toDeleteList.iterator();
         while (itrtr.hasNext()) {
            Long id = (Long)itrtr.next();
            MediaStoreUtils.deleteImageById(this.context, id);
         }
      }
      return pictureCount;
   }

   /**
    * An interrupt ends the join early and is ignored; the reference is cleared either way, so
    * later calls return at once.
    */
   private void waitForWorker() {
      synchronized(this.threadLock) {
         if (this.workerThread != null) {
            try {
               this.workerThread.join();
            } catch (InterruptedException ig) {
            }
            workerThread = null;
         }
      }
   }

   private boolean hasCachedPictures() {
      return this.pictureDao.count() > 0L;
   }

   /**
    * Walks every media store image, sums statistics in KB, and splits accepted rows into new ones,
    * saved through matchExistingPictures, and known ones, whose size and compression flag are
    * updated in place. Cached ids not seen in this walk are cleared and reset. Returns how many
    * rows buildPicture accepted, new or known.
    */
   private int scanIncremental(List<Long> toDeleteList, boolean fullTest) {
      Set cachedIds = this.pictureDao.querySystemIds();
      List syncPictures = new ArrayList();
      // Ids still present in the media store; what remains of cachedIds after removing these has
      // left the store.
      Set cursorIds = new HashSet();
      // Per-scan map from date_modified to the last path seen, which getNewPath uses to skip
      // repeated rows.
      LongSparseArray<String> pathMap = new LongSparseArray<>();
      int photoCount = 0;
      int photoSize = 0;
      int photoNum = 0;
      int nphoto_size = 0;
      int nphoto_num = 0;
      int ksphoto_size = 0;
      int ksphoto_num = 0;
      int time_diff = 0;
      Cursor cursor = null;
      try {
         cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mediaColumns(), null, null, null);
         if (cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
               // Column 5 is _id in mediaColumns' layout; a zero id is skipped.
               long id = cursor.getLong(5);
               if (id != 0L) {
                  String path = this.getNewPath(cursor, id, pathMap, toDeleteList);
                  if (!TextUtils.isEmpty(path)) {
                     cursorIds.add(id);
                     ++ksphoto_num;
                     // Column 1 is _size in bytes; dividing before adding keeps the total in KB,
                     // so a 1,500,000-byte file adds 1464.
                     ksphoto_size = (int)(ksphoto_size + cursor.getLong(1) / 1024L);
                     boolean idexists = cachedIds.contains(id);
                     Picture syncPicture = this.buildPicture(cursor, id, path);
                     if (syncPicture != null) {
                        ++photoNum;
                        photoSize = (int)(photoSize + syncPicture.getModifiedTime2() / 1024L);
                        ++photoCount;
                        if (!idexists) {
                           syncPictures.add(syncPicture);
                           nphoto_size = (int)(nphoto_size + syncPicture.getModifiedTime2() / 1024L);
                           ++nphoto_num;
                        } else {
                           // For a known row, the media store id, size and compression flag are
                           // read back from the built Picture through getTimestamp,
                           // getModifiedTime2 and getHeight.
                           this.pictureDao.updateSizeAndCompressibleBySystemId(syncPicture.getTimestamp(), syncPicture.getModifiedTime2(), syncPicture.getHeight());
                        }
                     } else if (fullTest || !idexists) {
                        cursorIds.remove(id);
                     }
                  }
               }
            }
         }
         final BackupSettings settings = BackupSettings.getInstance();
         long scanTime = settings.getLong("last_scan_time", -1L);
         if (scanTime != -1L) {
            // hours since the previous scan
            time_diff = (int)((System.currentTimeMillis() - scanTime) / 1000 / 3600);
         }
         BackupSettings.getInstance().putLong("last_scan_time", System.currentTimeMillis());
         BackupSettings.getInstance().setAllPhotoSize(photoSize);
         this.statsReporter.logIntEvent("pic_size", ksphoto_size);
         this.statsReporter.logIntEvent("pic_num", ksphoto_num);
         this.statsReporter.logIntEvent("photo_size", photoSize);
         this.statsReporter.logIntEvent("photo_num", photoNum);
         this.statsReporter.logIntEvent("ksphoto_size", 0);
         this.statsReporter.logIntEvent("ksphoto_num", 0);
         this.statsReporter.logIntEvent("time_diff", time_diff);
         this.statsReporter.logIntEvent("nphoto_size", nphoto_size);
         this.statsReporter.logIntEvent("nphoto_num", nphoto_num);

         // ids that are cached but no longer in the media store
         cachedIds.removeAll(cursorIds);
         this.pictureDao.clearSystemIds(cachedIds);
         this.pictureDao.resetSystemIds(cachedIds);
      } catch (Exception e) {
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      int listSize = syncPictures.size();
      // With fullTest, each new picture is marked modified and its file decoded; undecodable files
      // are blacklisted and dropped. Walking from the end keeps the unvisited indices valid after
      // a removal.
      if (fullTest) {
         for (int i = listSize - 1; i >= 0; --i) {
            Picture syncPicture = (Picture) syncPictures.get(i);
            syncPicture.setModified(true);
            // The file path was stored through setMd5 in buildPicture.
            String path = syncPicture.getMd5();
            if (!ImageUtils.canDecode(path)) {
               Logger.info(LogModule.scan, "Not a complete image file:" + path);
               this.blacklistDao.insertPath(path);
               syncPictures.remove(i);
            }
         }
      }
      this.matchExistingPictures(syncPictures);
      Logger.info(LogModule.scan,
              "获取到新增本地图片信息数量:" + syncPictures.size());
      return photoCount;
   }

   /**
    * For each id from queryIdsWithoutPath the path is looked up in the media store; if the store
    * has none the id is cleared and reset, otherwise the path is stored.
    */
   private void updatePictureFiles() {
      Set system_ids = this.pictureDao.queryIdsWithoutPath();
      if (system_ids != null && !system_ids.isEmpty()) {
         Iterator itr = system_ids.iterator();

         while(itr.hasNext()) {
            Long id = (Long)itr.next();
            String path = MediaStoreUtils.getImagePath(this.context, id);
            if (TextUtils.isEmpty(path)) {
               this.pictureDao.clearSystemId(id);
               this.pictureDao.resetSystemId(id);
            } else {
               this.pictureDao.setPath(path, id);
            }
         }
      }
   }

   /**
    * Fills in file names for rows returned without one, skipping paths whose name comes back
    * empty.
    */
   private void updateDisplayNames() {
      LongSparseArray<String> pathMap = this.pictureDao.queryPathsWithoutName();
      if (pathMap != null && pathMap.size() != 0) {
         for(int i = 0; i < pathMap.size(); ++i) {
            long id = pathMap.keyAt(i);
            String path = pathMap.get(id);
            String name = PathUtils.getFileName(path);
            if (!TextUtils.isEmpty(name)) {
               this.pictureDao.setName(id, name);
            }
         }
      }
   }

   /**
    * Fills in parent folders relative to the storage roots. A bare separator, meaning the file
    * sits directly in a root, is not written, nor is an empty or null result.
    */
   private void updateFolderPaths() {
      LongSparseArray<String> pathMap = this.pictureDao.queryPathsWithoutParent();
      if (pathMap != null && pathMap.size() != 0) {
         for(int i = 0; i < pathMap.size(); ++i) {
            long id = pathMap.keyAt(i);
            String path = pathMap.get(id);
            String parent = this.getFolderOf(path);
            if (!TextUtils.isEmpty(parent) && !parent.equals(File.separator)) {
               this.pictureDao.setParentPath(id, parent);
            }
         }
      }
   }

   /**
    * Re-reads each file's size and queues the row only when that size is non-zero and differs from
    * the stored one, recomputing the compression flag from size alone at 200 KB (204,800 bytes):
    * 300,000 bytes gives 1, 150,000 gives 0. Queued rows go to updateSizesBatch in one call.
    */
   private void refreshPictureSizes() {
      List idPaths = this.pictureDao.queryIdPathSize();
      if (idPaths != null && idPaths.size() != 0) {
         List syncPictures = new ArrayList();

         for (int i = 0; i < idPaths.size(); ++i) {
            Picture syncPicture = (Picture) idPaths.get(i);
            String path = syncPicture.getMd5();
            if (!TextUtils.isEmpty(path)) {
               long size = FileUtils.getFileSize(path);
               if (size != 0L && syncPicture.getModifiedTime2() != size) {
                  if (size <= 200 * 1024) {
                     syncPicture.setHeight(0);
                  } else {
                     syncPicture.setHeight(1);
                  }
                  syncPictures.add(syncPicture);
               }
            }
         }
         if (syncPictures.size() != 0) {
            this.pictureDao.updateSizesBatch(syncPictures);
         }
      }
   }

   /**
    * Keeps everything up to and including the last separator, then strips the first storage root
    * it starts with. With root /storage/emulated/0/, /storage/emulated/0/DCIM/Camera/a.jpg gives
    * DCIM/Camera/ and /storage/emulated/0/a.jpg gives an empty string, returned as the separator.
    * A path with no separator gives null.
    */
   private String getFolderOf(String path) {
      String parentPath = null;
      int seperatorIndex = path.lastIndexOf(File.separator);
      if (seperatorIndex >= 0 && path.length() >= seperatorIndex + 1) {
         parentPath = path.substring(0, seperatorIndex + 1);
         if (!TextUtils.isEmpty(parentPath) && this.storagePaths != null && !this.storagePaths.isEmpty()) {
            Iterator itr = this.storagePaths.iterator();
            while(itr.hasNext()) {
               String rootPath = (String)itr.next();
               if (parentPath.startsWith(rootPath)) {
                  parentPath = parentPath.replace(rootPath, "");
                  break;
               }
            }
         }
      }

      if ("".equals(parentPath)) {
         parentPath = File.separator;
      }
      return parentPath;
   }

   /**
    * Each accepted row, ordered by _id, is built into a Picture and all are inserted in one call.
    * With fullTest each file is decoded first and undecodable ones are blacklisted instead of
    * counted. Statistics are reported with the incremental fields zeroed, and the result is 0
    * whatever was inserted.
    */
   public int scanMediaStore(List<Long> toDeleteList, boolean fullTest) {
      final List syncPictures = new ArrayList();
      final LongSparseArray<String> pathMap = new LongSparseArray<>();
      int ksphoto_size = 0, ksphoto_num = 0, photoSize = 0, photoCnt = 0;
      Cursor cursor = null;
      try {
         cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mediaColumns(), null, null, "_id");

         if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
               final long rowId = cursor.getLong(5);
               if (rowId != 0L) {
                  String path = this.getNewPath(cursor, rowId, pathMap, toDeleteList);
                  if (!TextUtils.isEmpty(path)) {
                     // Blacklisting makes getNewPath skip this path on later scans.
                     if (fullTest && !ImageUtils.canDecode(path)) {
                        Logger.info(LogModule.scan, "Not a complete image file:" + path);
                        this.blacklistDao.insertPath(path);
                     } else {
                        ksphoto_size = (int)(ksphoto_size + cursor.getLong(1) / 1024L);
                        ++ksphoto_num;

                        Picture syncPicture = this.buildPicture(cursor, rowId, path);
                        if (syncPicture != null) {
                           photoSize = (int)(photoSize + syncPicture.getModifiedTime2() / 1024L);
                           ++photoCnt;
                           syncPicture.setModified(fullTest);
                           syncPictures.add(syncPicture);
                        }
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
      }finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      this.pictureDao.insertAll(syncPictures);
      this.statsReporter.logIntEvent("pic_size", ksphoto_size);
      this.statsReporter.logIntEvent("pic_num", ksphoto_num);
      this.statsReporter.logIntEvent("photo_size", photoSize);
      this.statsReporter.logIntEvent("photo_num", photoCnt);
      this.statsReporter.logIntEvent("ksphoto_size", 0);
      this.statsReporter.logIntEvent("ksphoto_num", 0);
      this.statsReporter.logIntEvent("time_diff", 0);
      this.statsReporter.logIntEvent("nphoto_size", 0);
      this.statsReporter.logIntEvent("nphoto_num", 0);
      BackupSettings.getInstance().setAllPhotoSize(photoSize);
      Logger.info(LogModule.scan,
              "获取到本地图片信息数量:" + syncPictures.size());
      return 0;
   }

   /**
    * Builds the projection the scanners read by position: 0 path, 1 size, 3 date_modified, 4
    * datetaken, 5 _id, 6 orientation, 7 bucket name, 8 width, 9 height. Above API 15 width and
    * height are named directly. At API 10 and below they are the SQL literal 0, so
    * needsCompression falls back to decoding bounds. In between, the column names are looked up by
    * reflection.
    */
   private String[] mediaColumns() {
      String[] array = null;
      int sdkVersion = Build.VERSION.SDK_INT;
      if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
         array = new String[] { "_data", "_size", "_display_name", "date_modified", "datetaken", "_id", "orientation", "bucket_display_name", "width", "height" };
      } else if (sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1) {
         array = new String[] { "_data", "_size", "_display_name", "date_modified", "datetaken", "_id", "orientation", "bucket_display_name", "0", "0" };
      } else {
         String w = "";
         String h = "";
         try {
            final Field wfd = MediaStore.MediaColumns.class.getField("WIDTH");
            w = (String)wfd.get(null);
            final Field hfd = MediaStore.MediaColumns.class.getField("HEIGHT");
            h = (String)hfd.get(null);
         } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
         } catch (IllegalAccessException ae) {
            ae.printStackTrace();
         } catch (NoSuchFieldException ne) {
            ne.printStackTrace();
         }
         array = new String[] { "_data", "_size", "_display_name", "date_modified", "datetaken", "_id", "orientation", "bucket_display_name", w, h };
      }
      return array;
   }

   /**
    * Accepts only rows whose bucket name matches a camera folder, ignoring case. With a delete
    * list, rows with no path, under an excluded directory, pointing at a directory or at an empty
    * file are rejected, and rows whose file is gone are also queued for deletion. Blacklisted
    * paths give null.
    */
   private String getNewPath(Cursor cursor, long id, LongSparseArray<String> pathMap, List<Long> toDeleteList) {
      String path = null;
      if (this.isScanFolder(cursor.getString(7))) {
         String dataPath = cursor.getString(0);
         if (toDeleteList != null) {
            if (TextUtils.isEmpty(dataPath)) {
               return null;
            }
            if (this.isUnderExcludedDir(dataPath)) {
               return null;
            }
            File file = new File(dataPath);
            if (!file.exists()) {
               toDeleteList.add(id);
               return null;
            }
            if (file.isDirectory() || file.length() == 0L) {
               return null;
            }
         }
         // skip rows that repeat the path already seen for the same modification time
         long modifiedTime = cursor.getLong(3);
         // Only the latest path per time is remembered, so for one shared time the rows A, A
         // accept A once, but A, B, A accept all three.
         String knownPath = pathMap.get(modifiedTime);
         if (knownPath == null || !knownPath.equalsIgnoreCase(dataPath)) {
            pathMap.put(modifiedTime, dataPath);
            path = this.blacklistDao.hasPath(dataPath) ? null : dataPath;
         }
      }
      return path;
   }

   /**
    * Returns null when the file size is 0, the name is empty or no key results. date_modified is
    * in seconds and scaled to milliseconds; a non-positive value falls back to now, and a
    * non-positive datetaken falls back to that result.
    */
   private Picture buildPicture(Cursor cursor, long id, String path) {
      long size = FileUtils.getFileSize(path);
      String name = PathUtils.getFileName(path);

      Picture syncPicture = null;
      if (size != 0L && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
         long date_modified = cursor.getLong(3) * 1000L;
         long date_taken = cursor.getLong(4);
         int rotated = cursor.getInt(6);
         int photo_width = cursor.getInt(8);
         int photo_height = cursor.getInt(9);
         int compressible = this.needsCompression(photo_width, photo_height, size, path);
         if (date_modified <= 0L) {
            date_modified = System.currentTimeMillis();
         }
         if (date_taken <= 0L) {
            date_taken = date_modified;
         }
         String folder = this.getFolderOf(path);
         if (TextUtils.equals(folder, "")) {
            folder = File.separator;
         }
         // Values go into setters named for other things: size into setModifiedTime2, path into
         // setMd5, media store id into setTimestamp, compression flag into setHeight; this class
         // reads them back through the matching getters. The DeletedFlag set here marks rows built
         // from local files, which handleCloudRemoved checks.
         syncPicture = new Picture();
         syncPicture.setModifiedTime2(size);
         syncPicture.setName(name);
         syncPicture.setMd5(path);
         syncPicture.setModifiedTime(date_modified);
         syncPicture.setCreateTime(date_taken);
         // This type is what getCameraSizeThreshold averages over.
         syncPicture.setMimeType("camera");
         syncPicture.setParentPath(folder);
         syncPicture.setDeletedFlag(true);
         syncPicture.setTimestamp(id);
         syncPicture.setOrientation(rotated);
         syncPicture.setHeight(compressible);
         // The key hashes name, parent path and local signature; matchExistingPictures compares
         // the same three fields directly.
         String key = buildKey(syncPicture);
         if (TextUtils.isEmpty(key)) {
            key = buildKey(syncPicture);
         }
         if (TextUtils.isEmpty(key)) {
            syncPicture = null;
         } else {
            syncPicture.setExtraData(key);
         }
      }
      return syncPicture;
   }

   /**
    * Returns 1 when a file over 200 KB has its longer side above 1024 and its shorter side above
    * the screen-based limit, else 0. With a limit of 1080, 4000×3000 gives 1 and 1920×1080 gives
    * 0, since 1080 is not above 1080. Bounds are decoded from the file only when both given
    * dimensions are non-positive; a decode result not of length 2 leaves the result 0.
    */
   private int needsCompression(int width, int height, long size, String path) {
      int ret = 0;
      if (width <= 0 && height <= 0) {
         long start = System.currentTimeMillis();
         int[] optimalSize = ImageUtils.getImageBounds(path);
         this.sizeParseTime += System.currentTimeMillis() - start;
         if (optimalSize.length == 2) {
            width = optimalSize[0];
            height = optimalSize[1];
         }
      }
      if (width > 0 && height > 0 && size > 200*1024) {
         long s = System.currentTimeMillis();
         if (this.maxDimension == 0) {
            this.maxDimension = ImageUtils.getScreenSize(this.context);
            // The fetched limit is also persisted in settings as the target compression
            // resolution.
            BackupSettings.getInstance().setTargetCompressResolution(this.maxDimension);
         }
         int maxDim = width > height ? width : height;
         int minDim = width < height ? width : height;
         ret = (maxDim > 1024 && minDim > this.maxDimension) ? 1 : 0;
         this.decodeTime += System.currentTimeMillis() - s;
      }
      return ret;
   }

   public static String buildKey(final Picture photo) {
      return buildKeyOpt(photo, true);
   }

   /**
    * Hashes name|parent|X, where X is the local signature for local pictures and the file name for
    * cloud ones, so a local and a cloud picture share a key when those two values match.
    */
   public static String buildKeyOpt(final Picture photo, final boolean localOrCloud) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(photo.getName()).append("|");
      buffer.append(photo.getParentPath()).append("|");
      if (localOrCloud) {
         buffer.append(photo.getLocalSignature());
      } else {
         buffer.append(photo.getFileName());
      }
      return HashUtil.hashString(buffer.toString());
   }

   /**
    * Pairs each unassigned database row with the first listed item that has the same name and
    * parent path and a local signature equal to the row's signature or file name. A paired row
    * takes the item's media store id and has its DeletedFlag and CorruptedFlag set, and the item
    * leaves the list. Leftover items are saved as new rows and paired rows are updated.
    */
   private void matchExistingPictures(final List<Picture> remoteItems) {
      if (remoteItems != null && remoteItems.size() >= 1) {
         final List<Picture> localItems = this.pictureDao.queryUnassigned();
         if (localItems != null && localItems.size() >= 1) {
            List<Picture> matched = new ArrayList<>();
            for (Picture localItem : localItems) {
               // Stops early once every item has been paired.
               int remoteCount = remoteItems.size();
               if (remoteCount == 0) {
                  break;
               }
               for(int i = 0; i < remoteCount; ++i) {
                  Picture remoteItem = remoteItems.get(i);
                  if (localItem.getName().equals(remoteItem.getName())) {
                     if (remoteItem.getParentPath().equals(localItem.getParentPath())
                             && (remoteItem.getLocalSignature().equals(localItem.getLocalSignature()) || remoteItem.getLocalSignature().equals(localItem.getFileName()))) {
                        localItem.setTimestamp(remoteItem.getTimestamp());
                        localItem.setHidden(false);
                        localItem.setFavorite(false);
                        localItem.setDeletedFlag(true);
                        localItem.setCorruptedFlag(true);
                        matched.add(localItem);
                        // Removing inside the loop works because the loop breaks right after.
                        remoteItems.remove(i);
                        break;
                     }
                  }
               }
            }
            if (remoteItems.size() > 0) {
               this.pictureDao.saveAll(remoteItems);
            }
            if (matched.size() > 0) {
               this.pictureDao.updateAll(matched);
            }
         } else {
            this.pictureDao.saveAll(remoteItems);
         }
      }
   }

   private void initCameraMaxSize() {
      this.getCameraSizeThreshold();
   }

   /**
    * Returns the stored average picture size, computing it on first use from the database average
    * over camera rows and defaulting to 1,572,864 bytes (1.5 MiB) when that is 0; the value is
    * saved so later calls reuse it.
    */
   private long getCameraSizeThreshold() {
      BackupSettings settings = BackupSettings.getInstance();
      long avg = settings.getEachPictureSize();
      if (avg == 0L) {
         avg = this.pictureDao.averageSize("camera");
         if (avg == 0L) {
            avg = 1572864L;
         }
         settings.setEachPictureSize(avg);
      }
      return avg;
   }

   /**
    * Compares a bucket display name against the camera folder names, ignoring case; null never
    * matches.
    */
   private boolean isScanFolder(String name) {
      boolean bRet = false;
      if (null != name) {
         String[] names;
         int j = (names = BackupStorage.cameraFolderNames).length;
         for (int i = 0; i < j; i++) {
            String item = names[i];
            if (item.equalsIgnoreCase(name)) {
               bRet = true;
               break;
            }
         }
      }
      return bRet;

   }

   /**
    * A path is excluded when it starts with any listed entry; case matters here, unlike in
    * isScanFolder.
    */
   private boolean isUnderExcludedDir(String path) {
      boolean isExclude = false;
      if (null != path) {
         String[] excludedDirs;
         int j = ((excludedDirs = BackupStorage.EXCLUDED_PATHS).length);
         for (int i = 0; i < j; i++) {
            String excludedDir = excludedDirs[i];
            if (path.startsWith(excludedDir)) {
               isExclude = true;
               break;
            }
         }
      }
      return isExclude;
   }

   /**
    * Collects names of items whose size is not 1, up to the first item with size 1, then counts
    * how many of those names the database holds as server keys. It returns false only when no item
    * has size 1 and that count equals the number of names; otherwise true. Example: sizes 0, 0
    * with both names found give false; sizes 0, 1 give true either way.
    */
   @Override
   public boolean saveItems(final List<ItemInfo> remoteItems, final int systemRecycle) {
      boolean bfound = false;
      boolean bSuccess = true;
      List<String> skips = new ArrayList<>();
      for (ItemInfo item : remoteItems) {
         if (item.size != 1) {
            skips.add(item.name);
         } else {
            bfound = true;
            break;
         }
      }
      int matches = this.pictureDao.countByServerKeys(skips);
      return matches == skips.size() ? bfound : bSuccess;
   }

   /**
    * Shares the scanning flag with the local scan, so it returns 0 at once while either scan runs,
    * and releases the flag under the lock afterwards.
    */
   private int scanCloudPictures() {
      int ret = 0;
      synchronized(this) {
         if (this.scanning) {
            return ret;
         }
         this.scanning = true;
      }
      Logger.info(LogModule.scan, "扫描云端图片开始");
      ret = this.doScanCloud();
      synchronized(this) {
         this.scanning = false;
      }
      Logger.info(LogModule.scan, "扫描云端图片完成");
      return ret;
   }

   /**
    * Does nothing unless the sync state reports a change. The buffer starts as the saved local
    * time and is passed to the query; if it is non-empty after the merge, its contents are saved
    * as both server and local time. Each returned picture is keyed with the cloud variant of
    * buildKeyOpt before merging.
    */
   private int doScanCloud() {
      int ret = 0;
      if (this.cloudState.isPictureChanged()) {
         final String lastSyncTime = this.cloudState.getLocalPictureTime();
         StringBuffer updateTime = new StringBuffer();
         if (lastSyncTime != null) {
            updateTime.append(lastSyncTime);
         }
         List<Picture> remotePictures = new ArrayList<>();
         ret = this.cloudPictureStore.queryCloudPictures(updateTime, remotePictures);
         for (Picture picture : remotePictures) {
            picture.setExtraData(buildKeyOpt(picture, false));
         }
         this.syncCloudPictures(remotePictures);
         if (updateTime.length() > 0) {
            this.cloudState.setServerPictureTime(updateTime.toString());
            this.cloudState.setLocalPictureTime(updateTime.toString());
         }
      }
      return ret;
   }

   /**
    * Routes remote records by the value stored as orientation: 1 means removed in the cloud, 0
    * added or changed, and any other value is ignored. The lists are applied as insert, update,
    * then delete; a null list does nothing and the result is 0.
    */
   public int syncCloudPictures(List<Picture> remotePictures) {
      if (remotePictures != null) {
         List<Picture> deletedList = new ArrayList<>();
         final List<Picture> addedList = new ArrayList<>();
         final List<Picture> updatedList = new ArrayList<>();
         for (final Picture remote : remotePictures) {
            if (remote.getOrientation() == 1) {
               this.handleCloudRemoved(remote, deletedList, updatedList);
            } else if (remote.getOrientation() == 0) {
               this.handleCloudAdded(remote, addedList, updatedList);
            }
         }
         this.pictureDao.insertAll(addedList);
         this.pictureDao.updateAll(updatedList);
         this.pictureDao.deleteByPictures(deletedList);
         Logger.info(LogModule.scan, "获取到云端图片信息, 更新数:" + updatedList.size() + " 删除数:" + deletedList.size() + " 新增数:" + addedList.size());
      }
      return 0;
   }

   /**
    * Finds rows whose cloud key, read through getFolder, equals the remote's. Rows with
    * DeletedFlag set, as buildPicture sets for local files, are kept: CorruptedFlag and Favorite
    * are cleared, Hidden set, and album, thumbnail and cache paths cleared if CorruptedFlag was
    * set. Rows without DeletedFlag are deleted.
    */
   private void handleCloudRemoved(final Picture remote, final List<Picture> deletedList, final List<Picture> updatedList) {
      final List<Picture> candidates = this.pictureDao.queryByServerUniqueKey(remote.getFolder(), true, false);
      if (candidates != null && candidates.size() != 0) {
         for (Picture syncPicture : candidates) {
            if (syncPicture.isDeletedFlag()) {
               boolean hadCloudCopy = syncPicture.isCorruptedFlag();
               syncPicture.setCorruptedFlag(false);
               syncPicture.setFavorite(false);
               syncPicture.setHidden(true);
               if (hadCloudCopy) {
                  syncPicture.setAlbumName(null);
                  syncPicture.setThumbPath(null);
                  syncPicture.setCachePath(null);
               }
               updatedList.add(syncPicture);
            } else {
               deletedList.add(syncPicture);
            }
         }
      }
   }

   /**
    * Looks for rows with the same key. With none, the remote is added unless a row with its cloud
    * key has CorruptedFlag set and DeletedFlag clear, in which case it is skipped. With matches,
    * the row findMatchingPicture picks takes the remote's cloud fields; with no pick, the remote
    * is added. A null query result takes the second branch and ends in an add.
    */
   private void handleCloudAdded(final Picture remote, final List<Picture> addedList, final List<Picture> updatedList) {
      final String unique_key = remote.getExtraData();
      List<Picture> exactMatches = pictureDao.queryByUniqueKey(unique_key, true, false);
      if (exactMatches != null && exactMatches.isEmpty()) {
         List<Picture> folderMatches = this.pictureDao.queryByServerUniqueKey(remote.getFolder(), true, false);
         if (folderMatches == null || folderMatches.isEmpty()) {
            remote.setExtraData(null);
            remote.setFavorite(true);
            addedList.add(remote);
            return;
         }

         for (Picture check : folderMatches) {
            if (check.isCorruptedFlag() && !check.isDeletedFlag()) {
               return;
            }
         }
         remote.setExtraData(null);
         remote.setFavorite(true);
         addedList.add(remote);
         return;
      } else {
         Picture match = this.findMatchingPicture(remote, exactMatches);
         if (match != null) {
            match.setCorruptedFlag(true);
            match.setAlbumName(remote.getAlbumName());
            match.setThumbPath(remote.getThumbPath());
            match.setCachePath(remote.getCachePath());
            match.setFileName(remote.getFileName());
            // The cloud key stored through setFolder is what handleCloudRemoved and the folder
            // lookup above query by.
            match.setFolder(buildCloudKey(remote));
            match.setHidden(false);
            match.setModifiedTime2(remote.getModifiedTime2());
            match.setModifiedTime(remote.getModifiedTime());
            updatedList.add(match);
         } else {
            remote.setExtraData(null);
            remote.setFavorite(true);
            addedList.add(remote);
         }

      }
   }

   /**
    * Prefers a row without CorruptedFlag whose size from getModifiedTime2 equals the remote's,
    * then the first row with CorruptedFlag set, else null. Example: rows [flag clear, 2 MB] and
    * [flag set, 1 MB] with a 1 MB remote pick the second row through the fallback.
    */
   private Picture findMatchingPicture(final Picture remote, final List<Picture> matchList) {
      Picture ret = null;
      if (remote != null && matchList != null && matchList.size() != 0) {
         for (Picture picture : matchList) {
            if (!picture.isCorruptedFlag() && picture.getModifiedTime2() == remote.getModifiedTime2()) {
                return picture;
            }
         }
         for (Picture picture : matchList) {
            if (picture.isCorruptedFlag()) {
               return picture;
            }
         }
         ret = null;
      }
      return ret;
   }

   /**
    * Returns null when the picture has no album name; otherwise hashes name|parent|file name, or
    * the local signature when the file name is empty, then |album name.
    */
   public static String buildCloudKey(final Picture photo) {
      String ret = null;
      if (TextUtils.isEmpty(photo.getAlbumName())) {
         ret = null;
      } else {
         StringBuffer buffer = new StringBuffer();
         buffer.append(photo.getName()).append("|");
         buffer.append(photo.getParentPath()).append("|");
         if (TextUtils.isEmpty(photo.getFileName())) {
            buffer.append(photo.getLocalSignature()).append("|");
         } else {
            buffer.append(photo.getFileName()).append("|");
         }
         buffer.append(photo.getAlbumName());
         ret = HashUtil.hashString(buffer.toString());
      }
      return ret;
   }
}
