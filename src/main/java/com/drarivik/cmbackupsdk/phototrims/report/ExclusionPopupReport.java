/*
 * Records an exclusion popup event with a source and an action, both narrowed to a byte and set to
 * 0 by the constructor. fillFields adds no extra keys.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class ExclusionPopupReport extends BaseReport {
   public ExclusionPopupReport() {
      super("cmsecurity_exclusion_popup");
      this.setAction(0);
      this.setSource(0);
   }

   @Override
   protected void fillFields() {
   }

   public ExclusionPopupReport setSource(int source) {
	  // The cast keeps only the low 8 bits, so for example 300 is stored as 44.
	  put("source", (byte)source);
      return this;
   }

   public ExclusionPopupReport setAction(int action) {
	   put("action", (byte)action);
      return this;
   }
}
