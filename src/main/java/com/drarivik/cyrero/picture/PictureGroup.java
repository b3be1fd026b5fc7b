/*
 * A group of pictures with a selected flag. The constructor copies the given list into a fresh
 * ArrayList, and addPictures appends more.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureGroup {

	public boolean selected;
	public List<Picture> pictures = new ArrayList<Picture>();

	public PictureGroup( List<Picture> pictures ) {
		addPictures( pictures );
	}

	public void addPictures( List<Picture> pictures ) {
		this.pictures.addAll( pictures );
	}
}
