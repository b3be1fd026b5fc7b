/*
 * Pager adapter that shows every vault file as a photo page, loading each page in two steps
 * through Universal Image Loader. startLoading scans the file list on a background thread and
 * posts the result through handler, where it replaces photos, refreshes the pager and calls
 * listener.onPhotosLoaded. instantiateItem inflates a page and loads its thumbnail key; once that
 * finishes, the image view is tagged with that key, which lets setPrimaryItem and loadImageAt find
 * the page and load the original key into it, then into its neighbours. Taps on the page root or
 * the photo view both go to listener.onViewTapped.
 */
package ks.cm.antivirus.vault.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.cloudspace.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.vault.ui.VaultImageViewAware;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultLog;

public class VaultImagePagerAdapter extends PagerAdapter {

	/**
	 * SDK 10 or lower counts as legacy; this decides whether views are reset before loading and
	 * which flags go to VaultImageViewAware.
	 */
	final private static boolean isLegacyApi = Build.VERSION.SDK_INT <= 10;

	/**
	 * Passed by instantiateItem for the first, thumbnail-keyed load: memory-cached only and shown
	 * with a 250 ms fade-in.
	 */
	private static DisplayImageOptions fullImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).considerExifParams(true).cacheInMemory(true).cacheOnDisk(false)
			.resetViewBeforeLoading(isLegacyApi).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();	

	
	/**
	 * Used by loadImageAt for the original key.
	 */
	private static DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(isLegacyApi)
			.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	
	/**
	 * Guarded by its own monitor: replaced as a whole on the handler's thread after each load, and
	 * read by getPhoto and getCount.
	 */
	ArrayList<VaultPhoto> photos = new ArrayList<VaultPhoto>();

	private Activity activity = null;
	private LayoutInflater inflater = null;
	PhotoPageListener listener = null;
	/**
	 * Captured once from the default display at construction; instantiateItem uses it as the page
	 * image width.
	 */
	int screenWidth = 0;
	
	/**
	 * Created on the constructing thread, so posted work runs on that thread's looper; the
	 * background load uses it to hand results back.
	 */
	Handler handler = new Handler();
	/**
	 * Non-null while a load is running; startLoading starts nothing while it is set, and the
	 * posted runnable clears it.
	 */
	Thread loadThread = null;
	
	public VaultImagePagerAdapter(Activity context, PhotoPageListener listener) {
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		screenWidth = metrics.widthPixels;
	}
	
	
	/**
	 * Calls made while a load is in flight are ignored, so only one background scan runs at a
	 * time; the list swap, pager refresh and listener call happen later on the handler's thread.
	 */
	public synchronized void startLoading() {
		
		if (null == loadThread) {
			loadThread = new Thread() {

				@Override
				public void run() {
					ArrayList<VaultPhoto> newPhotos = new ArrayList<VaultPhoto>();  
					VaultFileManager vaultFileManager = new VaultFileManager();
					List<VaultFileInfo> fileList = vaultFileManager.getAllFiles();
					
					// On a null or empty list an empty set is still posted, so photos is cleared,
					// loadThread is reset, and onPhotosLoaded is called.
					if (null != fileList) {
						for (VaultFileInfo fileInfo : fileList) {
							long fileId = fileInfo.id;
							File file = FileUtil.getVaultFile(fileInfo.fileName);
							newPhotos.add(new VaultPhoto(VaultImagePagerAdapter.this, fileId, file));
						}
					}

					// post to the UI thread
					handler.post(new Runnable() {

						@Override
						public void run() {
							
							// Swapping inside the lock keeps getCount and getPhoto from seeing a
							// half-filled list.
							synchronized (photos) {
								photos.clear();
								photos.addAll(newPhotos);
							}

							// refresh the pager
							VaultImagePagerAdapter.this.notifyDataSetChanged();							
							// Cleared only after the new list is in place, so a startLoading call
							// made from onPhotosLoaded starts a fresh load.
							loadThread = null;
							
							if (null != listener) {
								listener.onPhotosLoaded();
							}
						}
					});
				}
		
			};
			loadThread.start();
		}
	}
	
	/**
	 * Returns null for a negative index or an empty list; an index at or past the end still
	 * reaches ArrayList.get and throws, which setPrimaryItem catches.
	 */
	public VaultPhoto getPhoto(int index) {
		VaultPhoto photo = null;
		
		synchronized (photos) {
			if (null != photos && 0 != photos.size() && index >= 0) {
				photo = photos.get(index); 
			}			
		}
		
		return photo;
	}

	@Override
	public int getCount() {
		synchronized (photos) {
			return ((null != photos) ? photos.size() : 0);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == ((View) object);
	}

	/**
	 * ViewPager calls this repeatedly for the current page. It first asks loadImageAt to upgrade
	 * the page to its original image, then loads both neighbours only if some view already carries
	 * the original key as its tag, meaning the original has already finished loading. On the first
	 * call the original is usually still loading, so loadImageAt's own completion callback loads
	 * the neighbours instead.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, final int position, Object object) {
		
		try {
			loadImageAt(container, position, true);
			
			VaultPhoto photo = getPhoto(position);
			if (null == photo) {
				VaultLog.log("AppLock.Vault.ImagePagerAdapter", "photo is null, skip");
				return;
			}
			
			// neighbours are only loaded once the primary view can be found
			final View primaryView = container.findViewWithTag(photo.getOriginalKey());
			if (null == primaryView) {
				return;
			}
			
			if (position > 0) {
				loadImageAt(container, position - 1, false);
			}
			
			if (position < getCount() - 1) {
				loadImageAt(container, position + 1, false);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			VaultLog.logException("AppLock.Vault.ImagePagerAdapter", "Failed to set primary item", e);
		}
		
	}

	/**
	 * Finds the page whose image is still tagged with the thumbnail key and loads the original key
	 * into it. Once that load completes the tag becomes the original key, so later calls for the
	 * same page find no view and do nothing; pages whose thumbnail has not finished are skipped
	 * too, since that tag is set only when the thumbnail completes. With needPreload, a completed
	 * load also loads position-1 and position+1 with needPreload false, so the chain stops after
	 * one step.
	 */
	private void loadImageAt(ViewGroup container, int position, boolean needPreload) {
		VaultPhoto photo = getPhoto(position);		
		if (null == photo) {
			VaultLog.log("AppLock.Vault.ImagePagerAdapter", "loadFullImage failed, photo is null: " + position);
			return;
		}
		
		String uri = photo.getOriginalKey();
		
		View thumbnailView = container.findViewWithTag(photo.getThumbnailKey());
		if (null != thumbnailView) {
			ImageView imgItem = (ImageView) thumbnailView;
			
			final boolean preload = needPreload;
			
			ImageLoader
			.getInstance().displayImage(
			        uri, 
			        new VaultImageViewAware(imgItem, !isLegacyApi, isLegacyApi),
			        thumbnailOptions,
					new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (null != view) {
								// Retagging with the original key marks the page as upgraded;
								// setPrimaryItem looks for this tag.
								view.setTag(imageUri);
								
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
								// The cast requires the image view to sit inside a RelativeLayout.
								layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
								layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
								view.setLayoutParams(layoutParams);
								
								// Relies on the image view's direct parent being the page root
								// that holds the PageViewHolder tag set in instantiateItem; the
								// attacher is refreshed after the size change.
								PageViewHolder pageViewHolder = (PageViewHolder) ((View)view.getParent()).getTag();
								pageViewHolder.photoViewAttacher.update();
								
								if (preload) {
									try {
										// Example: a completed load at position 5 loads 4 and 6;
										// at position 0 only 1 is loaded, and at the last index
										// only its predecessor.
										if (position > 0) {
											loadImageAt(container, position - 1, false);
										}
										
										if (position < VaultImagePagerAdapter.this.getCount() - 1) {
											loadImageAt(container, position + 1, false);
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										
										VaultLog.log("AppLock.Vault.ImagePagerAdapter", "Failed to preload item: " + position
												+ ", e: " + e);
									}							
								}
							}							
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
							VaultLog.log("AppLock.Vault.ImagePagerAdapter", "Failed to load image, uri:" + imageUri 
									+ ", err:" + failReason.getType());
						}				
					});
			
			
		}		
	}
	
	
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}


	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}


	/**
	 * Inflates one page, stores its PageViewHolder as the root's tag and starts the thumbnail-key
	 * load; it returns the view as the page key, or null with only a log entry when no photo
	 * exists at position.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = null;
		
		VaultPhoto photo = getPhoto(position);
		if (null == photo) {
			VaultLog.log("AppLock.Vault.ImagePagerAdapter", "Failed to get data while instantiateItem, position:" + position);
		} else {
			
			final String uri = photo.getThumbnailKey();
			
			View view = inflater.inflate(R.layout.intl_activity_layout_applock_vault_deatiled_view, container, false);
			final PageViewHolder pageViewHolder = new PageViewHolder();
			pageViewHolder.imageView = (ImageView) view.findViewById(R.id.vault_image);
			pageViewHolder.failedImageView = (ImageView) view.findViewById(R.id.vault_image_failed);
			// Stays hidden until this page's own thumbnail load fails below.
			pageViewHolder.failedImageView.setVisibility(View.GONE);
			
			// Taps on the page root and on the photo view both reach listener.onViewTapped.
			attachClickListener(view);
			view.setTag(pageViewHolder);
			
			pageViewHolder.photoViewAttacher = 
				new com.drarivik.cyrero.ui.widget.photoview.PhotoViewAttacher(pageViewHolder.imageView);
			
			pageViewHolder.photoViewAttacher.setOnViewTapListener(
					new com.drarivik.cyrero.ui.widget.photoview.OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x,
								float y) {
							if (null != listener) {
								listener.onViewTapped();
							}
						}			
			});

			ImageLoader
			.getInstance().displayImage(
			        uri, 
			        pageViewHolder.imageView, 
			        fullImageOptions,
					new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							if (null != view && view instanceof ImageView) {
								ImageView imgItem = (ImageView) view;
								// Tagging with the thumbnail key only on success is what makes the
								// page findable by loadImageAt.
								imgItem.setTag(uri);
								
								// Scales the height to keep the bitmap's aspect ratio at full
								// screen width, e.g. an 800-wide, 600-high bitmap on a 1080-pixel
								// screen gives 600 / 800 * 1080 = 810; if no positive height
								// results, the layout's existing height is kept.
								int heightFixed = -1;
								if (null != loadedImage && loadedImage.getHeight() > 0) {
									heightFixed = (int) (loadedImage.getHeight() * 1.0f 
											/ loadedImage.getWidth() * screenWidth);
								}

								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imgItem.getLayoutParams();
								layoutParams.width = screenWidth;
								if (heightFixed > 0) {
									layoutParams.height = heightFixed;
								}								
								imgItem.setLayoutParams(layoutParams);
		
								pageViewHolder.photoViewAttacher.update();
							}
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
							VaultLog.log("AppLock.Vault.ImagePagerAdapter", "Failed to load image, uri:" + imageUri 
									+ ", err:" + failReason.getType());
							
							// Only a failure for this page's own thumbnail key shows the failure
							// indicator.
							if (imageUri.equals(uri)) {
								pageViewHolder.failedImageView.setVisibility(View.VISIBLE);
							}
						}				
					});
			container.addView(view);
			object = view;
		}
		
		return object;
	}

	/**
	 * Cancels any pending display for the page's image view so a late bitmap is not delivered to a
	 * removed view, then removes the page. The tag is read only for the log message; a page
	 * without a PageViewHolder tag is logged and left in the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {	
		
		String imageUri = "";
		try {
			
			View view = (View) object;
			PageViewHolder pageViewHolder = (PageViewHolder) view.getTag();
			
			
			if (null == pageViewHolder) {
				VaultLog.log("AppLock.Vault.ImagePagerAdapter", "Failed to destroy item, position:" + position);
				return;
			}
			
			imageUri = (String) pageViewHolder.imageView.getTag();
			
			ImageLoader.getInstance()
					.cancelDisplayTask(pageViewHolder.imageView);
			
			container.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
			VaultLog.logException("AppLock.Vault.ImagePagerAdapter", "Failed to destroy item, position:" + position
					+ ", uri:" + imageUri, e);
		}
	}

	
	private void attachClickListener(View view) {
		if (null == view) {
			return;
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onViewTapped();
				}
			}			
		});
	}
}
