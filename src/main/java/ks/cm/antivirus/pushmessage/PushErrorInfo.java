/*
 * Holds one push report row and turns it into a query-style string. The row carries the push and
 * content ids, a status in showCode or a failure in errCode, an error message and the card origin,
 * and getTableName names the table it goes to.
 */
package ks.cm.antivirus.pushmessage;

import ks.cm.antivirus.report.ReportBase;

public class PushErrorInfo extends ReportBase {
    public int pushId = 0;
    public String contentId = "";
    public int showCode = 0;
    public int errCode = 0;
    public String errMsg = "";
    public int pushCardType = 0;
    
    private final int version = 1;

    @Override
    public String getTableName() {
        return "cmsecurity_push_err";
    }

    @Override
    public String toString() {
        // Joins key=value pairs with & and always ends with ver=1, e.g.
        // push_id=7&content_id=abc&show_code=2001&err_code=0&err_msg=&push_crad_type=1&ver=1.
        StringBuffer sb = new StringBuffer();
        sb.append("push_id=").append(pushId);
        sb.append("&content_id=").append(contentId);
        sb.append("&show_code=").append(showCode);
        sb.append("&err_code=").append(errCode);
        sb.append("&err_msg=").append(errMsg);
        sb.append("&push_crad_type=").append(pushCardType);
        sb.append("&ver=").append(version);
        return sb.toString();
    }
}
