/*
 * Plain holder of row views for a detail list, grouped both as lists and as named slots such as
 * left, middle and right pictures. It has no logic; the protected constructor limits creation to
 * this package and subclasses, which fill the public fields.
 */
package com.drarivik.cyrero.picture;

import android.view.View;
import android.widget.ImageView;

import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;

import java.util.List;

public class DetailViewHolder {
	public List<View> itemViews;
	public View leftView;
	public View contentView;
	public View rightView;
	public List<View> extraViews;
	public View footerView;
	public View footerIcon;
	public View bottomView;
	public List<NetworkImageView> pictureViews;
	public NetworkImageView leftPicture;
	public NetworkImageView middlePicture;
	public NetworkImageView rightPicture;
	public List<ImageView> imageViews;
	public ImageView topImage;
	public ImageView middleImage;
	public ImageView bottomImage;
	public List<View> overlayViews;
	public View overlayView;
	public View badgeView;
	public View headerView;

	protected DetailViewHolder() {}
}
