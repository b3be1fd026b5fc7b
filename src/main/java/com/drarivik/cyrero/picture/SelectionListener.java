/*
 * Receives the number of checked rows each time a SelectionAdapter row toggles.
 */
package com.drarivik.cyrero.picture;

public interface SelectionListener {
	public void onSelectedCountChanged( int count );
}
