package ks.cm.antivirus.vault.model;

/**
 * Parcelled by ordinal, so add new constants at the end and never reorder them.
 */
public enum TaskStatus {
	  /**
	   * Task is ongoing
	   */
	  ONGOING, 
	  /**
	   * Task succeed
	   */
	  SUCCEEED, 
	  /**
	   * Task failed
	   */
	  FAILED, 
	  /**
	   * Task is aborted
	   */
	  ABORTED, 
	  /**
	   * Task is in INIT
	   */
	  INIT;
}
