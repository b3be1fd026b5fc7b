/*
 * Holds a single process-wide trim count, zero until set; reset puts it back to zero.
 */
package com.drarivik.cmbackupsdk.phototrims;

public class TrimCounter {

    private static TrimCounter instance;
    private int count = 0;
    
    private TrimCounter() {
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TrimCounter getInstance() {
        if(instance == null) {
            instance = new TrimCounter();
        }
        return instance;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void reset() {
        setCount(0);
    }
}
