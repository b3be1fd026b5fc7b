/*
 * Holds one skin's bitmaps for pattern circles and buttons, plus per-point animation frames and
 * the tactile and path-visibility switches. getBitmap picks the bitmap that matches a CellStyle.
 */
package ks.cm.antivirus.applock.patternskin;

import android.graphics.Bitmap;

import ks.cm.antivirus.applock.lockpattern.CellStyle;

public class PatternBitmaps {
	public Bitmap circleDefault;
	public Bitmap circlePressed;
	public Bitmap circleIncorrect;

	public Bitmap btnDefault;
	public Bitmap btnPressed;
	public Bitmap btnIncorrect;
	public Bitmap btnPressedLeft;
	public Bitmap btnPressedRight;

	public Bitmap btnPressedFrame2;
	public Bitmap btnPressedLeftFrame2;
	public Bitmap btnPressedRightFrame2;

	public PatternFrame[] pointFrames;

	public boolean tactileEnabled;
	public boolean pathVisible;

	/**
	 * Each CellStyle maps to the field of the same name, and any style not listed falls back to
	 * circleDefault. A field left unset returns null, so callers must handle a null bitmap.
	 */
	public Bitmap getBitmap(CellStyle cellStyle) {
		Bitmap bitmap;
		switch (cellStyle) {
			case CircleDefault:
				bitmap = circleDefault;
				break;
			case CircleIncorrect:
				bitmap = circleIncorrect;
				break;
			case CirclePressed:
				bitmap = circlePressed;
				break;
			case BtnDefault:
				bitmap = btnDefault;
				break;
			case BtnIncorrect:
				bitmap = btnIncorrect;
				break;
			case BtnPressed:
				bitmap = btnPressed;
				break;
			case BtnPressedFrame2:
				bitmap = btnPressedFrame2;
				break;
			case BtnPressedLeft:
				bitmap = btnPressedLeft;
				break;
			case BtnPressedLeftFrame2:
				bitmap = btnPressedLeftFrame2;
				break;
			case BtnPressedRight:
				bitmap = btnPressedRight;
				break;
			case BtnPressedRightFrame2:
				bitmap = btnPressedRightFrame2;
				break;
			default:
				bitmap = circleDefault;
				break;
		}
		return bitmap;
	}
}
