/*
 * Holds nine photo age buckets as short fields, filled by position through setTimelineValue and
 * copied into the tl_ keys by submit. submit reports and then zeroes those table keys. The short
 * fields themselves are not cleared, so a second submit resends earlier values unless they are set
 * again.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class PhotoTimelineStat extends ReportTable {
    private short oneMonth = 0;
    private short twoMonth = 0;
    private short threeMonth = 0;
    private short sixMonth = 0;
    private short oneYear = 0;
    private short twoYear = 0;
    private short threeYear = 0;
    private short fourYear = 0;
    private short fiveYear = 0;
    
    public PhotoTimelineStat()
    {
        super("cmsecurity_tphoto_timeline");
    }
    
    public void setTimelineValue( int pos, short value ){
        // Positions 0 to 8 run from one month to five years in key order; pos 3 sets sixMonth,
        // which submit writes to tl_6m, and any other position is ignored.
        switch ( pos ) {
        case 0:
            this.oneMonth = value;
            break;
        case 1:
            this.twoMonth = value;
            break;
        case 2:
            this.threeMonth = value;
            break;
        case 3:
            this.sixMonth = value;
            break;
        case 4:
            this.oneYear = value;
            break;
        case 5:
            this.twoYear = value;
            break;
        case 6:
            this.threeYear = value;
            break;
        case 7:
            this.fourYear = value;
            break;
        case 8:
            this.fiveYear = value;
            break;
        default:
            break;
        }
    }
    
    private void resetFields() {
        set("tl_1m", 0);
        set("tl_2m", 0);
        set("tl_3m", 0);
        set("tl_6m", 0);
        set("tl_1y", 0);
        set("tl_2y", 0);
        set("tl_3y", 0);
        set("tl_4y", 0);
        set("tl_5y", 0);    
    }
    
    public void submit() {
        set("tl_1m", oneMonth); 
        set("tl_2m", twoMonth);
        set("tl_3m", threeMonth);
        set("tl_6m", sixMonth);
        set("tl_1y", oneYear);
        set("tl_2y", twoYear);
        set("tl_3y", threeYear);
        set("tl_4y", fourYear);
        set("tl_5y", fiveYear);
        set("uptime2", 0);
        // Values are copied in before reporting; uptime2 is sent as 0.
        report();
        resetFields();
    }
}
