/*
 * Three selection baselines used by CheckHelper (everything, some or nothing selected), each
 * tagged with an int.
 */
package com.drarivik.cyrero.picture;

public enum CheckStatus {
	ALL_CHECK(1),
	NOT_ALL_CHECK(2),
	NOT_CHECK(3);
	
	private int value;
	
	private CheckStatus(int value) {
		setValue(value);
	}

	public void setValue(int value) {
		this.value = value;
	}
}
