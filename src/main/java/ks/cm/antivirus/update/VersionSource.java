package ks.cm.antivirus.update;

/**
 * Where the version of a data file of a category and type is read from.
 */
public interface VersionSource {
    String getVersion(String categoryName, String typeName);
}
