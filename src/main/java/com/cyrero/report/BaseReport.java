/*
 * Base for key-value reports sent through KInfocClient.sendRecord. Subclasses add fields with the
 * chained put overloads, which store every value as its decimal string. report() runs
 * onBeforeReport, serializes the map with toString, sends it under getTableName() and then runs
 * onAfterReport.
 */
package com.cyrero.report;

import com.drarivik.common.kinfoc.KInfocClient;

import java.util.HashMap;
import java.util.Map;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

public abstract class BaseReport extends ReportBase {

	public void onBeforeReport() {
	}
	
	public void onAfterReport() {
	}
	
    /**
     * Entries are never removed, so a reused instance sends earlier keys again, and a repeated key
     * keeps only its last value.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    public final BaseReport put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public final BaseReport put(String key, byte value) {
        String realValue = String.valueOf(value);
        params.put(key, realValue);
        return this;
    }

    public final BaseReport put(String key, int value) {
        String realValue = String.valueOf(value);
        params.put(key, realValue);
        return this;
    }

    public final BaseReport put(String key, long value) {
        String realValue = String.valueOf(value);
        params.put(key, realValue);
        return this;
    }

    public final void report() {
    	// Runs before serializing, so fields put in this hook are included in the record.
    	onBeforeReport();
        String dataString = toString();
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).sendRecord(getTableName(), toString());
        onAfterReport();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        boolean needSeparator = false;
        // HashMap order is unspecified, so the key=value pairs are joined by '&' in no fixed
        // order, for example "a=1&b=2" or "b=2&a=1". An empty map gives "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (needSeparator) {
                sb.append('&');
            } else {
                needSeparator = true;
            }

            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }

        return sb.toString();
    }
}
