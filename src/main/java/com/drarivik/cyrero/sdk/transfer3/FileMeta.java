package com.drarivik.cyrero.sdk.transfer3;

/**
 * Local file entry whose sequence number is kept in the field size2; path is null until setPath is
 * called.
 */
public class FileMeta extends DefaultCloudFile implements LocalFile{
    private long size2 = 0;
    private String path = null;
    
    @Override
    public long getSequence() {
        return size2;
    }

    /**
     * The sequence is stored as is, with no range check; it starts at 0.
     */
    @Override
    public void setSequence(long sequence) {
        size2 = sequence;
    }

    @Override
    public String getPath() {
        return path;
    }
    
    public void setPath(String p) {
        path = p;
    }

    /** Sent with the upload among the extras, under "mime_type". */
    public void setMimeType(String mimeType) {
        if (getExtras() == null) {
            setExtras(new java.util.HashMap<String, String>());
        }
        getExtras().put("mime_type", mimeType);
    }
}
