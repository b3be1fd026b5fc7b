/*
 * Mutable percentage shared by the controller and ProgressSmoother across ticks.
 */
package com.drarivik.cyrero.ui.progress;

public class ProgressValue {
	/**
	 * 实际进度走多少
	 */
	public float progress = 0.0F;
}
