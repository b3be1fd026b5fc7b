/*
 * Holds one package name together with the integer category it belongs to.
 */
package ks.cm.antivirus.applock.applockconfig;

public class AppEntry {
    String packageName = "";
    int category = 0;
    
    public AppEntry(String name, int cat){
        this.packageName = name;
        this.category = cat;
    }
}
