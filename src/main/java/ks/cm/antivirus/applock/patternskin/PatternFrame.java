/*
 * Bitmaps for one pattern point's animation: a normal image, an error image and a highlight, with
 * a frame count.
 */
package ks.cm.antivirus.applock.patternskin;

import android.graphics.Bitmap;

public class PatternFrame {
	public int frameCount;
	public Bitmap image;
	public Bitmap errorImage;
	public Bitmap highlight;
}
