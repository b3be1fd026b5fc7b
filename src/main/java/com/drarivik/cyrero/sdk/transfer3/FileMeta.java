package com.drarivik.cyrero.sdk.transfer3;

/**
 * Local file entry with a sequence number; path is null until setPath is called.
 */
public class FileMeta extends DefaultCloudFile implements LocalFile{
    private long sequence = 0;
    private String path = null;
    
    @Override
    public long getSequence() {
        return sequence;
    }

    /**
     * The sequence is stored as is, with no range check; it starts at 0.
     */
    @Override
    public void setSequence(long sequence) {
        this.sequence = sequence;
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
