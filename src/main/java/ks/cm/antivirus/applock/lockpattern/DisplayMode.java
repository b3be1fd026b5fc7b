package ks.cm.antivirus.applock.lockpattern;

/**
 * The display mode of the lock pattern.
 * 
 */
public enum DisplayMode {
	/**
	 * The pattern drawn is correct
	 */
	Correct,
	/**
	 * The pattern is animated
	 */
	Animate,
	/**
	 * The pattern is wrong
	 */
	Wrong,

	/**
	 * Only the pattern path is shown
     */
	PathOnly,
	
    /**
     * The pattern points are highlighted
     */
	HighLight
}
