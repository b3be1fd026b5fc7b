/*
 * Binds contact entries into the contacts section of the detail row and finds the first row that
 * matches an index key. Each row shows the name, then the number, the label or nothing, a collect
 * icon that keeps its space when hidden, and the photo from the first path. findPosition scans one
 * group's child list in order and returns the first match, or -1.
 */
package com.drarivik.cyrero.picture;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.main.ui.BaseDetailListAdapter;
import com.drarivik.cmbackupsdk.main.ui.ItemViewHolder;
import com.drarivik.cmbackupsdk.main.ui.SelectItem;
import com.drarivik.cyrero.ui.widget.CircleImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageRequest;

import java.util.List;

public class ContactAdapter extends BaseDetailListAdapter {


    public ContactAdapter(SparseArray<ContactGroup> groups,
			SparseArray<List<ContactItem>> childLists, boolean backup) {
		super(groups, childLists, backup);
		cachedGroupCount = 1;
	}

	@Override
	protected ItemViewHolder createViewHolder(View view) {
		ContactHolder holder = new ContactHolder();
		holder.clickArea = view.findViewById(ViewIds.detail_layout_contacts);
		holder.clickArea.setVisibility(View.VISIBLE);
		//initialize the contacts control
		holder.nameView = (TextView)holder.clickArea.findViewById(ViewIds.text_contact_name);
		holder.numberView = (TextView)holder.clickArea.findViewById(ViewIds.text_contact_number);
		holder.collectView = (ImageView)holder.clickArea.findViewById(ViewIds.iv_contact_collect);
		holder.photoView = (CircleImageView)holder.clickArea.findViewById(ViewIds.iv_contact_photo);
		holder.photoView.setImageCache(imageLoader);
		holder.container = (LinearLayout)view.findViewById(ViewIds.detail_linear_layout);
		return holder;
	}

	@Override
	protected void bindChild(ItemViewHolder holder_, SelectItem item) {
	    ContactHolder holder = (ContactHolder)holder_;
	    // A holder without a photo view is left unbound.
	    if(holder == null || holder.photoView == null){
	    	return;
		}
		ContactItem contactItem = (ContactItem)item;
		holder.nameView.setText(contactItem.name);
		// Every branch sets the text, so a recycled row never keeps the previous contact's number.
		if(!TextUtils.isEmpty(contactItem.number)){
			holder.numberView.setText(contactItem.number);
		}else if(!TextUtils.isEmpty(contactItem.label)){
			holder.numberView.setText(contactItem.label);
		}else{
			holder.numberView.setText("");
		}
		if(contactItem.collected){
			holder.collectView.setVisibility(View.VISIBLE);
		}else{
			//INVISIBLE represent the layout had space
			holder.collectView.setVisibility(View.INVISIBLE);
		}
    	int width = (int) context.getResources().getDimension(DimenResources.contact_photo_width);
    	int height = (int) context.getResources().getDimension(DimenResources.contact_photo_height);
    	ImageRequest imageRequest = new ImageRequest(
    			contactItem.photoUrl, width, height, false);
    	// Only the first path is loaded, so each contact bound here needs at least one entry in
    	// paths.
    	holder.photoView.loadImage(contactItem.paths.get(0), imageRequest);
	}

	/**
	 * groupID is a key into childLists and must be present. Key 35 matches the first non-collected
	 * item whose name is empty or starts with a non-letter. Key 9734 matches the first collected
	 * item with a non-empty name. Any other key matches a non-collected item whose uppercased
	 * first letter equals it, e.g. key 'B' finds "bob".
	 */
	public int findPosition(int groupID, int key) {

		List<? extends SelectItem> adapterList = childLists.get(groupID);
		for(int i = 0; i < adapterList.size(); i++){
			String header = null;
			ContactItem item = (ContactItem)adapterList.get(i);
			String name = item.name;
			if(!TextUtils.isEmpty(name)){
				header = name.substring(0, 1);
				if(key == 35){					
					if(!isLetter(header) && !item.collected){
						return i;
					}
				}else if(isLetter(header) && !item.collected){
					if(name.toUpperCase().charAt(0) == key)
						return i;
				}else if(key == 9734 && item.collected){
					return i;
				}
			}else{
				if(key == 35 && !item.collected){
					return i;
				}
			}
		}
		return -1;
	}
	//get child item of child lists
	public ContactItem getItem(int groupPosition, int childPosition){
		return (ContactItem)childLists.get(groupPosition).get(childPosition);
	}
	//judge the header is letter or not
	private boolean isLetter(String header){
		return header.matches("[a-zA-Z]");
	}
}
