/*
 * Keeps one shared cloud vault report, created lazily by getInstance, that carries the entry
 * source and whether this is the first visit. The first-time flag is loaded from the preferences
 * once, when the class loads. fillFields marks the report as sent, and the next reset turns the
 * flag off both in memory and in the preferences.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class CloudVaultReport extends BaseReport {
   private static boolean firstTimeFlag;
   private static CloudVaultReport instance;
   private int source;
   /**
    * Set by fillFields and checked by reset. It is how a completed send turns off the first-time
    * flag.
    */
   boolean reported;

   static {
      CmbSdkPrefs sf = CmbSdkPrefs.getInstance();
      firstTimeFlag = sf.isCloudVaultPartFirstIn();
      instance = null;
   }

   private CloudVaultReport() {
      super("cmsecurity_cloudvault");
      this.source = 0;
      this.reported = false;
   }

   public static CloudVaultReport getInstance() {
      if(instance == null) {
         instance = new CloudVaultReport();
      }

      return instance;
   }

   public void setSource(int source) {
      this.source = source;
   }

   @Override
   protected void fillFields() {
	   put("source1", this.source);
	   put("is_firsttime", firstTimeFlag?1:0);
      this.reported = true;
   }

   @Override
   public void reset() {
      this.source = 0;
      // once a report went out, later reports are no longer the first time
      if(this.reported) {
         firstTimeFlag = false;
         CmbSdkPrefs.getInstance().markCloudVaultPartNotFirstIn();
      }

      this.reported = false;
      params.clear();
   }

   /**
    * Uses 0 as the unset value, which is also what reset restores.
    */
   public boolean isSourceSet() {
      return this.source != 0;
   }
}
