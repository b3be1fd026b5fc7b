/*
 * Base for analytics reports. Subclasses implement fillValues, which must call startSession before
 * any putInt or putString, because puts are dropped while no session exists. submit runs
 * fillValues, then flushes. The reporter provider is taken from SdkRegistry once per instance.
 */
package com.drarivik.cyrero.sdk.report;

import com.drarivik.cyrero.sdk.platform.EventReporter;
import com.drarivik.cyrero.sdk.platform.ReporterProvider;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

public abstract class ReportBase {
   private ReporterProvider tracker = SdkRegistry.getReporterProvider();
   private EventReporter session = null;
   protected abstract void fillValues();

   protected void putInt(String key, int value) {
      if(this.session != null) {
         this.session.logIntEvent(key, value);
      }

   }

   protected void putString(String key, String value) {
      if(this.session != null) {
         this.session.logStringEvent(key, value);
      }

   }

   protected synchronized void startSession(String eventName) {
      if(this.tracker != null) {
         this.session = this.tracker.getReporter();
         this.session.logEvent(eventName);
      }

   }

   public void submit() {
      this.fillValues();
      if (session != null) {
         session.flush();
      }
   }
}
