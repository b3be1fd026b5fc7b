/*
 * Mutable selection record shared by CheckHelper: status sets the baseline, and the two HashSets,
 * keyed by Picture equality, hold the exceptions to it.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.HashSet;
import java.util.Set;

public class CheckState {

	public Set<Picture> checkedPictures = new HashSet<Picture>();
	public Set<Picture> uncheckedPictures = new HashSet<Picture>();
	public CheckStatus status = null;
}
