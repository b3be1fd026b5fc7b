/*
 * Renders SMS conversation rows on top of BaseDetailListAdapter, which calls createViewHolder for
 * new row views and bindChild for each child item. Each row layout holds both an SMS section and a
 * contacts section, and this adapter shows only the SMS one. It then fills in the name, count and
 * content and loads a photo from the item's first path.
 */
package com.drarivik.cyrero.picture;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.main.ui.BaseDetailListAdapter;
import com.drarivik.cmbackupsdk.main.ui.ItemViewHolder;
import com.drarivik.cmbackupsdk.main.ui.SelectItem;
import com.drarivik.cyrero.ui.widget.CircleImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageRequest;

import java.util.List;

public class SmsDetailAdapter extends BaseDetailListAdapter {
	protected int detailType;

	public SmsDetailAdapter( SparseArray<SmsGroup> groups, SparseArray<List<SmsDetailItem>> childLists, boolean isDelete ) {
		super( groups, childLists, isDelete );
		detailType = 2;
	}

	@Override
	protected ItemViewHolder createViewHolder( View v ) {
		SmsViewHolder holder = new SmsViewHolder();

		// The SMS section is made visible and the contacts section hidden, so the shared layout
		// shows only one of them.
		holder.clickArea = v.findViewById( ViewIds.detail_layout_sms );
		holder.clickArea.setVisibility( View.VISIBLE );
		v.findViewById( ViewIds.detail_layout_contacts ).setVisibility( View.GONE );

		holder.photo = (CircleImageView)holder.clickArea.findViewById( ViewIds.iv_sms_photo );// 联系人头像
		holder.nameText = (TextView)holder.clickArea.findViewById( ViewIds.text_sms_name );
		holder.countText = (TextView)holder.clickArea.findViewById( ViewIds.text_sms_count );
		holder.contentText = (TextView)holder.clickArea.findViewById( ViewIds.text_sms_content );// 短信内容

		// Hands the base adapter's imageLoader to the photo view through setImageCache.
		holder.photo.setImageCache( imageLoader );

		return holder;
	}

	@Override
	protected void bindChild( ItemViewHolder holder, SelectItem item ) {
		SmsViewHolder smsViewHolder = (SmsViewHolder)holder;
		SmsDetailItem smsItem = (SmsDetailItem)item;
		smsViewHolder.nameText.setText( smsItem.name );
		// Both branches format the same count string: an empty path list shows 0, and otherwise
		// the number of paths is shown. For example, three paths show the string with 3.
		if ( smsItem.paths.size() <= 0 ) {
			smsViewHolder.countText.setText( String.format(
					context.getString( CmBackupSdkResourceIds.photostrim_tag_select_backup_item_can_backup_count ), 0 ) );
		} else {
			smsViewHolder.countText.setText( String.format(
					context.getString( CmBackupSdkResourceIds.photostrim_tag_select_backup_item_can_backup_count ),
					smsItem.paths.size() ) );
		}
		smsViewHolder.contentText.setText( smsItem.content );
		// No photo is requested without a path. Otherwise the first path is loaded, sized to the
		// contact photo dimensions, with an ImageRequest built from the item's imagePath.
		if ( smsViewHolder != null && smsViewHolder.photo != null && !smsItem.paths.isEmpty() ) {
			int photoWidth = (int)context.getResources().getDimension( DimenResources.contact_photo_width );
			int photoHeight = (int)context.getResources().getDimension( DimenResources.contact_photo_height );
			ImageRequest params = new ImageRequest( smsItem.imagePath, photoWidth,
					photoHeight, false );
			smsViewHolder.photo.loadImage( smsItem.paths.get( 0 ), params );
		}
	}

}
