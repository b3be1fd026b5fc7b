/*
 * Carries one call-log record as five text fields and reports a fixed size to the BackupEntry
 * base.
 */
package com.drarivik.cyrero.sdk.core.db.item;

import com.drarivik.cyrero.sdk.database.BackupEntry;

public class CallLogItem extends BackupEntry {
    
    private String number;  //号码
    
    private String name;   //名字
    
    private String date;   //日期
    
    private String type;   //呼叫类型
    
    private String duration;  //呼叫时长
    
    public CallLogItem() {}

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public String getDuration() {
        return duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }
    
    public String toString() {
        // The fields are concatenated with no separator, so the text cannot be split back. The
        // fields have no defaults, so any unset one appears as null.
        return number + name + date + type + duration;
    }

    @Override
    public long getSize() {
        return 512;
    }
}
