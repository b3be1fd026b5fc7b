package ks.cm.antivirus.applock.lockpattern;

import java.util.List;

import ks.cm.antivirus.applock.lockpattern.LockPatternView.Cell;

/**
 * Interface called back on lock pattern events.
 *
 */
public interface PatternListener {

	/**
	 * Notified when the pattern was started.
	 */
	void onPatternStart();

	/**
	 * Notified when the pattern was cleared.
	 */
	void onPatternCleared();

	/**
	 * Notified when the user has added a cell to the pattern.
	 * 
	 * @param pattern The current pattern
	 */
	void onPatternCellAdded(List<Cell> pattern);

	/**
	 * Notified when a pattern has been detected.
	 * 
	 * @param pattern The pattern that was detected
	 */
	void onPatternDetected(List<Cell> pattern);
}
