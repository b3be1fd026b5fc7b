package ks.cm.antivirus.applock.lockpattern;

import ks.cm.antivirus.main.GlobalPref;

/**
 * AppLock pattern shared preference accessor.
 * 
 */
public class PatternStorage{

    /** The instance. */
    private static PatternStorage instance;
	
    /**
     * Instantiates a new pattern storage.
     */
    public PatternStorage(){
	}
    
    /**
     * Gets the single instance of PatternStorage.
     *
     * @return single instance of PatternStorage
     */
    public static PatternStorage getInstance(){
		if(null == instance){
			instance = new PatternStorage();
		}
		return instance;
	}
	
	/** The Constant LOCK_PATTERN. */
	private static final String LOCK_PATTERN = "lock_pattern";
	
	/**
	 * Gets the lock pattern.
	 *
	 * @return the lock pattern
	 */
	public String getLockPattern(){
		return GlobalPref.getInstance().getString(LOCK_PATTERN, "");
	}
	
	/**
	 * Sets the lock pattern.
	 *
	 * @param str the new lock pattern
	 */
	public void setLockPattern(final String str){
		 GlobalPref.getInstance().putString(LOCK_PATTERN, str);
	}
	
	/** The Constant LAST_SYNC_LOCK_PATTERN. */
	private static final String LAST_SYNC_LOCK_PATTERN = "last_sync_lock_pattern";
	
	/**
	 * Gets the last sync lock pattern.
	 *
	 * @return the last sync lock pattern
	 */
	public String getLastSyncLockPattern(){
		return GlobalPref.getInstance().getString(LAST_SYNC_LOCK_PATTERN, "");
	}
	
	/**
	 * Sets the last sync lock pattern.
	 *
	 * @param pattern the new last sync lock pattern
	 */
	public void setLastSyncLockPattern(final String pattern){
		GlobalPref.getInstance().putString(LAST_SYNC_LOCK_PATTERN, pattern);
	}
}
