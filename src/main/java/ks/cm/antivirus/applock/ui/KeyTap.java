/*
 * A single scripted replay step: text, position, floating view, and target key.
 */
package ks.cm.antivirus.applock.ui;

import android.view.View;

class KeyTap {
	String text;
	int index;

	int originX;
	int originY;

	int viewId;
	View view;
}
