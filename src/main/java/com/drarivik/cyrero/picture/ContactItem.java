/*
 * Data for one contact row; ContactAdapter reads name, number, label, collected, photoUrl and
 * paths.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.cmbackupsdk.main.ui.SelectItem;

public class ContactItem extends SelectItem {

    public String name;
    public String label;
    public String number;
    public boolean collected = false;//judge Contact collected or not
    public String photoUrl;

 	public boolean synced;
	public boolean prioritized;
}
