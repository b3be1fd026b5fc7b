/*
 * Contract for anything that reports a type code and a current float value.
 */
package com.drarivik.cleanmaster.ui.animation;

public interface ValueProvider {

	public int getType();
	
	public float getCurrentValue();
}
