/*
 * Callback for a tapped picture that also gives its list position.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

public interface OnPictureClickListener {
	void onPictureClick( int position, Picture pic );
}
