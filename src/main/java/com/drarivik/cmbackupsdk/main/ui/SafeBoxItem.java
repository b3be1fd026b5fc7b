/*
 * Holds one safe-box row: its kind (one of the TYPE_ constants), a count, a selected flag and a
 * state the adapter reads. The constructor sets state 2 when itemCount plus privacyCount is above
 * 0, else 1.
 */
package com.drarivik.cmbackupsdk.main.ui;

public class SafeBoxItem {
	public static final int TYPE_CONTACTS = 1;
	public static final int TYPE_PHOTOS = 2;
	public static final int TYPE_PRIVACY = 3;
	public static final int TYPE_SMS = 4;
	public static final int TYPE_CALLLOGS = 5;
	
	private int type;
	private long count;
	private int state = 1;
	private boolean selected = false;
	
	public SafeBoxItem(int type, long itemCount, long privacyCount) {
		this.type = type;
		this.count = itemCount;
		state = 2;
		if(count + privacyCount <= 0)
			state = 1;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}
	
	public void setState(int state){
		this.state = state;
	}

	public long getCount() {
		// Negative counts read as 0, so -1 gives 0.
		return count >= 0 ? count : 0;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
