/*
 * Records a result card event with chained setters for card type and card click. reset zeroes
 * those two keys plus contentid and uptime2, which have no setters, and the constructor does not
 * call it.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class ResultCardReport extends BaseReport {
   public ResultCardReport() {
      super("cmsecurity_tphoto_resultcard");
   }

   public ResultCardReport setCardType(int cardType) {
	   put("card_type", cardType);
      return this;
   }

   public ResultCardReport setCardClick(int cardClick) {
	   put("card_click", cardClick);
      return this;
   }

   @Override
   public void reset() {
	   put("card_type", 0);
	   put("card_click", 0);
	   put("contentid", 0);
	   put("uptime2", 0);
   }
}
