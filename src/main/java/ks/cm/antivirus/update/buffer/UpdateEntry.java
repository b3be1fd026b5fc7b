/*
 * Plain mutable record of an entry's id, name, version and path, all set by the constructor.
 */
package ks.cm.antivirus.update.buffer;

public class UpdateEntry {
    public int id;
    public String name;
    public String version;
    public String path;

    public UpdateEntry(int id, String name, String version, String path){
        this.id = id;
        this.name = name;
        this.version = version;
        this.path = path;
    }
}
