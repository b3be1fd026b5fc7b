/*
 * Plain data holder for four string fields (id, name, code, extra), each read and written through
 * its own getter and setter, with a toString that joins them.
 */
package ks.cm.antivirus.antitheft.bean;

public class AntiTheftInfo {

    private String id;

    private String name;

    private String code;

    private String extra;





    public String getId() {
        return id;
    }





    public void setId(String id) {
        this.id = id;
    }





    public String getName() {
        return name;
    }





    public void setName(String name) {
        this.name = name;
    }





    public String getCode() {
        return code;
    }





    public void setCode(String code) {
        this.code = code;
    }





    public String getExtra() {
        return extra;
    }





    public void setExtra(String extra) {
        this.extra = extra;
    }





    @Override
    public String toString() {
        // Joins the fields in id;name;code;extra order with no escaping, so a field that contains
        // a semicolon cannot be told apart from the separators. A null field is appended as the
        // text null.
        return new StringBuffer().append(getId())
                                 .append(";")
                                 .append(getName())
                                 .append(";")
                                 .append(getCode())
                                 .append(";")
                                 .append(getExtra())
                                 .toString();
    }
}
