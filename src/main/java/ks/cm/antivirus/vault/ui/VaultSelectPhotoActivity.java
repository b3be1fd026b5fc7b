/*
 * Lets the user pick device images to move into the vault and returns their identifiers to the
 * caller. A support-library CursorLoader queries MediaStore images, either all of them or only
 * those under the DCIM path, and the cursor feeds a grid adapter. Taps toggle "id:path" strings in
 * an insertion-ordered set, which drives the title, the confirm button and the cell highlight. On
 * confirm, the set goes into the result Intent, visible selected cells play a staggered scale-out,
 * and the activity finishes when the last one ends. The static nested listeners hold the activity
 * and read and write its package-private fields (mMode, isLeaveAnimation, mProcessingAddAction,
 * the selection set), so the fields carry the shared state. onCreate runs initData before
 * initView, and load results must arrive after initView because onLoadFinished uses mAdapter and
 * the title views.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.cloudspace.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.ui.VaultDialog;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;
import ks.cm.antivirus.view.ScanScreenView;

public class VaultSelectPhotoActivity extends SecuredActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The loader ids also serve as mMode values.
     */
    private static final int LOADER_ID = 1;
    private static final int LOADER_ID_DCIM = 2;
    private static final String TAG = "Vault.SelectPhoto";

    /**
     * Column order matters: onLoadFinished reads index 0 as the row id and index 1 as the file
     * path.
     */
    private static final String[] PROJECTION = new String[] { 
        BaseColumns._ID,
        MediaStore.Images.Media.DATA
    };
    /**
     * SQL LIKE prefix match on the file path, built once when the class loads from the DCIM path
     * VaultUtil returns at that moment.
     */
    private static final String SELECTION = MediaStore.Images.Media.DATA + " like '" + VaultUtil.getDcimPath() + "%'";
    
    private static final int LAYOUT_NORMAL = 0;
    /**
     * True on API 10 and lower, where resetViewBeforeLoading clears a recycled ImageView before
     * its new image arrives.
     */
    private static final boolean NEED_RECYCLE = Build.VERSION.SDK_INT <= 10;
    
    /**
     * Shared by every grid cell: images are cached in memory only (not on disk), EXIF orientation
     * is applied, images are scaled exactly, and they fade in over 250 ms.
     */
    static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
    	.showImageOnLoading(null)
    	.cacheInMemory(true)
		.considerExifParams(true)
    	.cacheOnDisk(false)
		.resetViewBeforeLoading(NEED_RECYCLE)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250))
		.build();
    
    /*******************************************
     * CONTENT PROVIDER LOADER
     *******************************************/
    LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

    /*******************************************
     * CONTENT PROVIDER CURSOR ADAPTER
     *******************************************/
    VaultPhotoAdapter mAdapter;
    
    /**
     * Holds the loader id of the list on screen. Folder menu clicks set it at once and
     * onLoadFinished sets it again; getHidePhotoMode maps it to a report value.
     */
    int mMode = LOADER_ID;
    
	/*******************************************
	* REPORT
	*******************************************/
    boolean mReportSelectAction = true;
    /**
     * Decided once in initData. It picks the title text and the report values used on selection
     * and on confirm.
     */
    boolean mIsSupportHidePhoto = false;

	/*******************************************
	* COMPONENT
	*******************************************/
    private GridView mPhotoGrid = null;
    private TypefacedButton mHideBtn;
    private ScanScreenView mTitleView;
	private TextView mTitleText;
	private TextView mSelectDirBtn;
	
	/*******************************************
	* DATA
	*******************************************/
    LinkedHashSet<String> mSelectedPhotoIdentifier = new LinkedHashSet<String>();
    /**
     * Width of one grid column in pixels; see computeScreenSize.
     */
    int mGridItemSize = 0;
    
	/*******************************************
	* MENU
	*******************************************/
    PopupWindow mSelectMenuPop = null;
	private View mSelectMenuLayout = null;
	
	/**
	 * True from the start of the leave animation until it ends. While set, grid touches, the Back
	 * key release and the title back button are ignored.
	 */
	boolean isLeaveAnimation = false;
	/**
	 * Blocks repeated taps on the hide button. It is cleared when the leave animation ends, or at
	 * once if no visible cell was animated.
	 */
	boolean mProcessingAddAction = false;
	
	/**
	 * Read from the launching Intent and attached to every report this screen sends.
	 */
	int mVaultSource = VaultTabActivity.SOURCE_DEFAULT;
	
	private VaultDialog mDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intl_activity_layout_vault_select_photo);
        initData();
        initView();
	}

    @Override
    protected void onResume() {
        super.onResume();
        
        // Apply theme settings on title bar
        mTitleView.setGradientColors(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the folder popup so it is not left open over a paused activity.
        dismissSelectMenu();
    }
    
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    VaultLog.log(TAG, "onDestroy");
	    if(null != mPhotoGrid)
	    	mPhotoGrid.reclaimViews(new ArrayList<View>());
	    // Closes the cursor the adapter still holds, because nothing else closes it after destroy.
	    Cursor oldCursor = mAdapter.getCursor();
	    if (null != oldCursor && !oldCursor.isClosed()) {
	        oldCursor.close();
	    }
	}
	
	@Override
    protected String getTitleText() {
        return getResources().getString(R.string.intl_menu_applock);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }
    
    private void initData() {
        mCallbacks = this;
        // Starts the all-images query. Results come back later through onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_ID, null, mCallbacks);
        
        mMode = LOADER_ID;
                
        // Computed once, so a later rotation keeps the width from creation time.
        mGridItemSize = computeScreenSize();
        mIsSupportHidePhoto = VaultUtil.isVaultFullyAvailable();
        
        final Intent intent = getIntent();
        if (null != intent) {
        	// Without the extra, or without an Intent, the source stays SOURCE_DEFAULT.
        	mVaultSource = intent.getIntExtra("extra_vault_source", VaultTabActivity.SOURCE_DEFAULT);
        }
    }
    
    private void initView() {
    	
    	/*******************************************
    	* TITLE
    	*******************************************/
        mTitleText = (TextView) findViewById(R.id.custom_title_label);
        mHideBtn = (TypefacedButton) findViewById(R.id.applock_vault_hide_photo_btn);
        mHideBtn.setOnClickListener(mClickListener);
        
        initSelectPicDirView();
        
        findViewById(R.id.select_photo_main_layout).setBackgroundColor(getResources().getColor(R.color.white));
        
		updateMoveButtonText();
        
        // select view and its adapter
        mPhotoGrid = (GridView) findViewById(R.id.grid);
        mAdapter = new VaultPhotoAdapter(this, this);
        mPhotoGrid.setAdapter(mAdapter);
        mPhotoGrid.setOnItemClickListener(mItemClickListener);
        
        // Stops image loading while the grid is scrolled or flung, and resumes it when the grid
        // stops.
        mPhotoGrid.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Cancels image work and clears leftover animations on cells leaving the screen.
        mPhotoGrid.setRecyclerListener(new GridRecyclerListener(this));
        
        // Shows or hides the "no photos" hint each time the adapter's data changes.
        mAdapter.registerDataSetObserver(new EmptyHintObserver(this));
        
        // Title
        mTitleView = (ScanScreenView) findViewById(R.id.title_layout);
        mTitleView.initView();
        mTitleView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));
        
        findViewById(R.id.custom_title_layout_left).setOnClickListener(mClickListener);
        // Swallows grid touches while the leave animation runs.
        mPhotoGrid.setOnTouchListener(new LeaveAnimationTouchListener(this));
    }
    
    private void initSelectPicDirView() {
    	  mSelectDirBtn = (TextView) findViewById(R.id.title_btn_select_dir);
    	  mSelectDirBtn.setOnClickListener(mClickListener);
    }
    
    /**
     * Splits the screen width into three columns after removing the padding and spacing on both
     * sides. For example, a width of 1080, padding 16 and spacing 4 give (1080 − 32 − 8) / 3 =
     * 346.
     */
    private int computeScreenSize() {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);        
        return ((metrics.widthPixels
                - ((int) getResources().getDimension(R.dimen.intl_applock_vault_grid_view_padding_lr) * 2)
                - ((int) getResources().getDimension(R.dimen.intl_applock_vault_grid_view_verticalspcing) * 2)
                ) / 3);
    }
    
    final void updateMoveButtonText() {
        // With nothing selected, the title is the default one, the hide button is grey and not
        // clickable, and the folder button is enabled. Once anything is selected, the count
        // appears in the button and the title, and the folder button is disabled.
        if (mSelectedPhotoIdentifier.size() <= 0) {
            
            // Select Photo Page has difference title
            final int titleRes = mIsSupportHidePhoto? 
                    R.string.applock_vault_select_title: R.string.intl_vault_title_select_photos;
            mTitleText.setText(titleRes);
            
            mHideBtn.setText(R.string.applock_vault_select_btn );
            mHideBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.applock_lock_recommended_app_btn_selector));
            mHideBtn.setTextColor(Color.parseColor("#bfbfbf"));
            mHideBtn.setClickable(false);
            mSelectDirBtn.setEnabled(true);
        } else {
        	mSelectDirBtn.setEnabled(false);
            mHideBtn.setText(getString(R.string.applock_vault_select_btn_plenty, mSelectedPhotoIdentifier.size()));
            mHideBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.intl_scanresult_safe_item_ok_btn));
            mHideBtn.setTextColor(getResources().getColor(R.color.white));
            mHideBtn.setClickable(true);
            
            // Title
            String title = String.format(getString(R.string.intl_vault_move_photo_plenty_btn),
                    mSelectedPhotoIdentifier.size());
            mTitleText.setText(title);
        }
    }

    /**
     * A null holder is ignored. Unselected cells get a white shadow and the normal stroke colour;
     * selected cells get no shadow, the checked stroke colour and the cover layer.
     */
    final void updateSelectedView(PhotoViewHolder holder, boolean isSelected) {
        if (null != holder) {
            holder.switchText.setSelected(isSelected);
            holder.switchView.setSelected(isSelected);
            
            // 初始化text和border的颜色和阴影
            if(!isSelected){
                // for normal
                holder.switchText.setShadowLayer(
                        getContext().getResources().getDimension(R.dimen.vault_shadow_dx),
                        getContext().getResources().getDimension(R.dimen.vault_shadow_dy),
                        getContext().getResources().getDimension(R.dimen.vault_shadow_blur),
                        getContext().getResources().getColor(R.color.white));
                holder.switchText.setStrokeColor(getContext().getResources().getColor(R.color.vault_check_btn_normal_text_color));
                holder.switchText.setShadowLayer(1f,1f, 1f,getContext().getResources().getColor(R.color.white));
                
            }else{
                // for selected
                holder.switchText.setShadowLayer(0.0f, 0.0f, 0.0f, 
                        getContext().getResources().getColor(R.color.transparent));
                holder.switchText.setStrokeColor(getContext().getResources().getColor(R.color.vault_check_btn_checked_text_color));
                
            }
            
            // cover layer
            holder.coverView.setVisibility(isSelected? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public void finish() {
        // Replaces the default exit transition with a slide down to the bottom.
        super.finish();
        overridePendingTransition(0, 
                R.anim.intl_move_down_to_bottom);
    }
    
    /*******************************************
     * CONTENT PROVIDER
     *******************************************/
    
    @Override
	public Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
        Loader<Cursor> result = null;
        switch (id) {
        case LOADER_ID:{
        	// Sorts newest first by date taken. When datetaken is null or 0, date_modified (in
        	// seconds) times 1000 is used instead, so both values compare in milliseconds. For
        	// example, date_modified 1000 becomes 1000000. Equal dates fall back to _id
        	// descending.
        	result = new CursorLoader(this,
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            		PROJECTION,
            		null,
            		null,
            		"case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
        	break;
        }
        case LOADER_ID_DCIM:{
        	// Same order as the all-images query, restricted by SELECTION to files under DCIM.
        	result = new CursorLoader(this,
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            		PROJECTION,
            		SELECTION,
            		null,
            		"case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
        	break;
        }
        }
		// An unknown id returns null.
		return result;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	    // Sets mMode from the loader that finished. Only the all-images result is used to prune
	    // the selection.
	    switch (loader.getId()) {
	    case LOADER_ID: {
		    mMode = LOADER_ID;
		    if(null != cursor) {
			    // The scan moves the cursor, so its start position is saved here and restored
			    // afterwards for the adapter.
			    final int pos = cursor.getPosition();
			    Set<String> existIds = new HashSet<String>();
	    		while (cursor.moveToNext()) {
	    			String id = buildIdentifier(cursor.getLong(0),cursor.getString(1));
	    			existIds.add(id);
	    		}
	    		// Set when any selected identifier no longer appears among the loaded rows. The
	    		// title and button are then refreshed for the smaller count.
	    		boolean keepAtLeastOne = false;
    			// Ensure that the selected ids definitely exist in photos
		    	Iterator<String> iterator = mSelectedPhotoIdentifier.iterator();
		    	while(iterator.hasNext()) {
	    			if (!existIds.contains(iterator.next())) {
	    				iterator.remove();
	    				keepAtLeastOne = true;
	    			}
	    		}
		    	if (keepAtLeastOne) {
		    		updateMoveButtonText();
		    	}
	    		cursor.moveToPosition(pos);
		    }
		    break;
		}
	    case LOADER_ID_DCIM:{
		    mMode = LOADER_ID_DCIM;
		    break;
		}
	    default:{
	        mMode = LOADER_ID;
		    break;
		}
	    }
	    mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	    // Drops the adapter's cursor when the loader's data is no longer valid.
	    mAdapter.changeCursor(null);
	}

    /**
     * Hands the tagged image of each given ImageView in the view back to the
     * image loader and clears the tag.
     * 
     * @param view
     * @param ids
     */
    public void decreaseRefCountForIdInView(View view, 
            int... ids) {
        if (null != view) {
            for (int i : ids) {
                ImageView tmpImageView = (ImageView) view.findViewById(i);
                if (null != tmpImageView) {
                    String tag = getTagForPhotoView(tmpImageView); 
                    // Only cells with a non-empty tag have an image task. Setting the tag to ""
                    // makes a repeat call do nothing.
                    if (!TextUtils.isEmpty(tag)) {
                    	ImageLoader.getInstance().cancelDisplayTask(tmpImageView);
                    	setTagForPhotoView(tmpImageView, "");
                    }
                }
            }
        }
    }
    
	/**
	 * Returns "" for a null view or a tag that is not a String, so callers check with
	 * TextUtils.isEmpty.
	 */
	final String getTagForPhotoView(ImageView imageView) {
        if(imageView != null) {
            Object tag = imageView.getTag(R.id.item_image);
            if(tag instanceof String) {
                return (String)tag;
            }
        }
        
        return "";
    }
	
    final void setTagForPhotoView(ImageView imageView, String tag) {
        if(imageView != null) {
            imageView.setTag(R.id.item_image, tag);
        }
    }
	
	/*******************************************
	* Click Listener
	*******************************************/
	private AdapterView.OnItemClickListener mItemClickListener = new PhotoSelectClickListener(this);
	    
	/**
	 * This listener serves the title back area, the folder button and the hide button. Field
	 * initializers run before onCreate, so initView can attach it.
	 */
	private View.OnClickListener mClickListener = new ButtonClickListener(this);
        
        /**
         * Sets the result first; the leave animation finishes the activity afterwards. The
         * selected count is added to the daily new-photo count in VaultPref.
         */
        final void addPhotosToVault() {
            Intent intent = null;
            if(null != mSelectedPhotoIdentifier && mSelectedPhotoIdentifier.size() >= 0) {
                intent = new Intent();
                // Copying the LinkedHashSet keeps the identifiers in the order they were selected.
                ArrayList<String> list = new ArrayList<String>(mSelectedPhotoIdentifier);
                intent.putExtra("extra_add_file_array", list);
                setResult(RESULT_OK,intent);
                
                // Invoke leave animation and finish page after animation ends
                startLeaceAnimation();
                
                VaultPref.getInstance().addDailyNewPhotoCount(mSelectedPhotoIdentifier.size());
            }
        }
        
        /**
         * Goes through the visible children only. Each selected cell gets a 300 ms scale-out whose
         * start is delayed by 60 ms times the number of cells animated before it, so three visible
         * selected cells start at 0, 60 and 120 ms. Selected items scrolled off screen are not
         * animated.
         */
        private void startLeaceAnimation() {
            int itemCount = 0;
            int itemMarginTop = 60;
            int position = 0;
            int selectedCount = 0;

            Animation amanAnimation = null;

            int column = getNumColumns();

            for (int i = 0; i < mPhotoGrid.getChildCount(); i++) {
                View view = mPhotoGrid.getChildAt(i);
                
                Object tag = view.getTag();
                if (tag != null && tag instanceof PhotoViewHolder) {
                    PhotoViewHolder holder = (PhotoViewHolder) tag;
                    String mUniqueIdentifier = buildIdentifier(holder.fileId, holder.filePath);
                    
                    if (mSelectedPhotoIdentifier.contains(mUniqueIdentifier)) {
                        
                        // position counts every visible child, so position / column is the row of
                        // the cell among the visible rows.
                        int tempPosition = position / column;

                        if (-1 != tempPosition) {
                            amanAnimation = AnimationUtils.loadAnimation(getContext(),
                                    R.anim.intl_scale_out);
                            // fillAfter keeps each cell shrunk after its animation, until the
                            // activity finishes.
                            amanAnimation.setFillAfter(true);
                            amanAnimation.setDuration(300);
                            amanAnimation
                                    .setInterpolator(new AccelerateDecelerateInterpolator());
                            amanAnimation.setStartOffset(itemCount * itemMarginTop);
                            itemCount++;
                        }
                        
                        selectedCount++;
                        isLeaveAnimation = true;
                        mPhotoGrid.getChildAt(i)
                                .startAnimation(amanAnimation);
                    }
                }
                
                position++;
            }

            // The listener is attached only to the last animation created. All animations have the
            // same duration and it has the largest offset, so it ends last. If no visible cell was
            // selected, the flags are reset and the activity finishes at once.
            if (selectedCount > 0) {
                amanAnimation.setAnimationListener(mLeaveAnimationListener);
            } else {
                isLeaveAnimation = false;
                mProcessingAddAction = false;
                finish();
            }
        }
        
        /**
         * On API 11 and up the grid reports its column count. On older versions, the grid width is
         * divided by the first child's measured width, for example 1080 / 346 = 3, and 3 is used
         * when there are no children or the result is 0.
         */
        private int getNumColumns() {
            int column = 0;
            if (Build.VERSION.SDK_INT >= 11) {
                column = mPhotoGrid.getNumColumns();
            } else {
                if (mPhotoGrid.getChildCount() > 0) {
                    int columnWidth = mPhotoGrid.getChildAt(0).getMeasuredWidth();
                
                    if (columnWidth > 0) {
                        column = mPhotoGrid.getWidth() / columnWidth;
                    }
                }
                if (column <= 0) {
                    column = 3;
                }
            }
            
            return column;
        }
        
        /**
         * For example, id 42 and "/sdcard/DCIM/a.jpg" give "42:/sdcard/DCIM/a.jpg". Tap handling,
         * the load check and the leave animation all build keys here, so they must stay in this
         * one format.
         */
        final String buildIdentifier(long itemId, String path) {
            return itemId + ":" + path;
        }
        
	private Animation.AnimationListener mLeaveAnimationListener = new LeaveAnimationListener(this);
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Consumes the Back key release during the leave animation, so the activity finishes only
        // through the animation listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLeaveAnimation) {
            return true;
        } else {
            return super.onKeyUp(keyCode, msg);
        }
    }
    
    /**
     * Dismisses and forgets the dialog only if it is showing; otherwise mDialog is kept.
     */
    final void closeExceedDialog() {
    	if (null != mDialog && mDialog.isShowing()) {
    		mDialog.dismiss();
    		mDialog = null;
    	}
    }
    
    /**
     * Closes any earlier dialog first and sends a report each time the dialog is shown. OK only
     * closes the dialog and leaves the selection unchanged.
     */
    final void showPhotoExceedDialog() {
        closeExceedDialog();
        final AppLockVaultReport report = new AppLockVaultReport(120);
        report.setSource(mVaultSource);
        AppLockReporter.reportInfocRecord(report, 1);
        mDialog = new VaultDialog(getContext());
        mDialog.setTitleRes(R.string.applock_vault_dialog_exceed_photos_title);
        mDialog.setMessageRes(R.string.applock_vault_dialog_exceed_photos_content);
    	mDialog.setOkButtonResStyled(R.string.applock_vault_dialog_exceed_photos_btn, new ExceedDialogOkListener(this), VaultDialog.BUTTON_TEXT_STYLE_BLUE);
    	mDialog.show();
    }
    
	/**
	 * Builds the popup on first use, then shows it anchored to the tapped view or hides it if it
	 * is showing.
	 */
	final void toggleSelectMenu(View v) {
	    if (null == mSelectMenuPop) {
	        initSelectMenu();
	    }

	    if (mSelectMenuPop.isShowing()) {
	        mSelectMenuPop.setFocusable(false);
	        mSelectMenuPop.dismiss();
	    } else {
	        mSelectMenuPop.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, v.getWidth() / 50 * 10, v.getHeight()*14/10);
	        mSelectMenuPop.showAsDropDown(v);
	        mSelectMenuPop.setFocusable(true);
	    }
	}
		
	private void initSelectMenu() {
		mSelectMenuLayout = LayoutInflater.from(this).inflate(R.layout.intl_vault_select_photo_menu_dirs, null);
        
		// The final true makes the popup focusable when created, so the layout's key listener
		// receives Menu and Back.
		mSelectMenuPop = new PopupWindow(mSelectMenuLayout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,true);
		
        mSelectMenuPop.setBackgroundDrawable(null);
        mSelectMenuPop.setAnimationStyle(R.style.menushow);
        
        mSelectMenuLayout.setFocusable(true);
        // Touches that reach the popup layout itself close the popup.
        mSelectMenuLayout.setOnTouchListener(new SelectMenuTouchListener(this));
        
        mSelectMenuLayout.setOnKeyListener(new SelectMenuKeyListener(this));
        
		mSelectMenuLayout.findViewById(R.id.vault_select_menu_item_all_photo).setOnClickListener(mMenuOnClickListener);
		mSelectMenuLayout.findViewById(R.id.vault_select_menu_item_dcim).setOnClickListener(mMenuOnClickListener);
		mSelectMenuPop.update();
	}
	
	/**
	 * Does nothing if the popup was never built or is hidden. It is called from onPause, from the
	 * menu items and from the Menu key.
	 */
	final void dismissSelectMenu() {
	    if (null != mSelectMenuPop && mSelectMenuPop.isShowing()) {
	        mSelectMenuPop.dismiss();
	    }
	}
	
	private View.OnClickListener mMenuOnClickListener = new FolderMenuClickListener(this);
	
	/**
	 * Used only as the report value for the first selection when hiding is supported. It is chosen
	 * by which list is on screen.
	 */
	final int getHidePhotoMode() {
	    return LOADER_ID == mMode ? 124 : 125;
	}

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.title_layout};
    }

	/**
	 * When a cell scrolls away, this cancels its image load and clears any animation, so a reused
	 * cell does not stay shrunk from an earlier fillAfter scale-out.
	 */
	static class GridRecyclerListener implements AbsListView.RecyclerListener {
	
		final private VaultSelectPhotoActivity activity;
	
		GridRecyclerListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onMovedToScrapHeap(View view) {
			if (null != view) {
				activity.decreaseRefCountForIdInView(view, R.id.imageView1);
			}
			view.clearAnimation();
		}
	
	}

	/**
	 * Restarts the loader with the chosen id, so the grid reloads with the new query.
	 * mReportSelectAction is reset, so the first selection in the new list is reported again.
	 * Choosing DCIM also sends its own report.
	 */
	static class FolderMenuClickListener implements View.OnClickListener {

		final private VaultSelectPhotoActivity activity;
	
		FolderMenuClickListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onClick(View v) {
			activity.mReportSelectAction = true;
			switch (v.getId()) {
			case R.id.vault_select_menu_item_all_photo:
				activity.getSupportLoaderManager().restartLoader(LOADER_ID, null, activity.mCallbacks);
				activity.mMode = LOADER_ID;
				activity.dismissSelectMenu();
				break;
			case R.id.vault_select_menu_item_dcim:
				activity.getSupportLoaderManager().restartLoader(LOADER_ID_DCIM, null, activity.mCallbacks);
				activity.mMode = LOADER_ID_DCIM;
				AppLockVaultReport report = new AppLockVaultReport(123);
				report.setSource(activity.mVaultSource);
	            AppLockReporter.reportInfocRecord(report, 1);
				activity.dismissSelectMenu();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Shows the no-photos hint when the adapter is empty and hides it otherwise. It skips the
	 * update once the activity is finishing or the hint view is missing.
	 */
	static class EmptyHintObserver extends DataSetObserver {

		final private VaultSelectPhotoActivity activity;
	
		EmptyHintObserver(VaultSelectPhotoActivity activity) {
			super();
			this.activity = activity;
		}
	
		@Override
	      public void onChanged() {
	          super.onChanged();

	          View findViewById = activity.findViewById(R.id.select_photo_hint_no_photos);
	          if (!activity.isFinishing() && findViewById != null) {
	          	if (!activity.mAdapter.isEmpty()) {
	          		findViewById.setVisibility(View.GONE);
	          	} else {
	          		findViewById.setVisibility(View.VISIBLE);
	          	}
	          }
	      }
	
	}

	/**
	 * Returning true consumes every grid touch while the leave animation runs, so cells can be
	 * neither tapped nor scrolled; otherwise the grid handles touches as usual.
	 */
	static class LeaveAnimationTouchListener implements View.OnTouchListener {
	
		final private VaultSelectPhotoActivity activity;
	
		LeaveAnimationTouchListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!activity.isLeaveAnimation) {
				return false;
			} else {
				return true;
			}
	    }
	
	}

	/**
	 * Toggles the tapped cell's identifier in the selection set and updates its highlight and the
	 * title. The cell's holder supplies the id and path.
	 */
	static class PhotoSelectClickListener implements AdapterView.OnItemClickListener {
	
		final private VaultSelectPhotoActivity activity;
	
		PhotoSelectClickListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        if (position >= 0) {
	            PhotoViewHolder viewHolder = (PhotoViewHolder) view.getTag();
	            String uniqueIdentifier = activity.buildIdentifier(viewHolder.fileId, viewHolder.filePath);
            
	            if (activity.mSelectedPhotoIdentifier.contains(uniqueIdentifier)) {
	                activity.mSelectedPhotoIdentifier.remove(uniqueIdentifier);
	                activity.updateSelectedView(viewHolder, false);
	            } else {
	                // The check uses the count before adding. When space is short, the exceed
	                // dialog is shown and the selection and title stay unchanged.
	                if (VaultUtil.isSpaceInsufficient(activity.mSelectedPhotoIdentifier.size())) {
	                    activity.showPhotoExceedDialog();
	                    return;
	                }
	                activity.mSelectedPhotoIdentifier.add(uniqueIdentifier);
	                activity.updateSelectedView(viewHolder, true);
	            }
	            activity.updateMoveButtonText();

	            // Reports once, when the selection first reaches one item after the flag was set;
	            // later selections are not reported until a folder is chosen again.
	            if (activity.mReportSelectAction) {
	                if (null != activity.mSelectedPhotoIdentifier && activity.mSelectedPhotoIdentifier.size() == 1) {
	                    activity.mReportSelectAction = false;
	                    AppLockVaultReport report = 
	                            new AppLockVaultReport(activity.mIsSupportHidePhoto ? activity.getHidePhotoMode() : 3);
	                    report.setSource(activity.mVaultSource);
	                    AppLockReporter.reportInfocRecord(report, 1);
	                }
	            }
	        }
	    }
	
	}

	/**
	 * The title back area finishes the activity unless the leave animation is running. The folder
	 * button toggles the popup. The hide button sends a report, then hands the selection to
	 * addPhotosToVault.
	 */
	static class ButtonClickListener implements View.OnClickListener {
	
		final private VaultSelectPhotoActivity activity;
	
		ButtonClickListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
	    public void onClick(View v) {
	        final int id = v.getId();
	        switch (id) {
	            case R.id.custom_title_layout_left: {
	                if (!activity.isLeaveAnimation) {
	                    activity.finish();
	                }
	                break;
	            }
	            case R.id.title_btn_select_dir: {
	                activity.toggleSelectMenu(v);
	                break;
	            }
	            case R.id.applock_vault_hide_photo_btn: {
	                // Ignores taps after the first until the leave animation completes, so the
	                // result is set and the animation started only once.
	                if (activity.mProcessingAddAction) {
	                    VaultLog.log("Vault.SelectPhoto", "Skip process add action continously.");
	                    return;
	                }
	                activity.mProcessingAddAction = true;
                
	                AppLockVaultReport report = 
	                        new AppLockVaultReport(activity.mIsSupportHidePhoto ? 104 : 4);
	                report.setSource(activity.mVaultSource);
	                AppLockReporter.reportInfocRecord(report, 1);
                
	                // Send photos to vault
	                activity.addPhotosToVault();
	                break;
	            }
	            default: {
	                break;
	            }
	        }
	    }
	
	}

	/**
	 * Attached only to the last leave animation. When it ends, the flags are cleared so input
	 * works again, and the activity finishes with the result addPhotosToVault already set.
	 */
	static class LeaveAnimationListener implements Animation.AnimationListener {
	
		final private VaultSelectPhotoActivity activity;
	
		LeaveAnimationListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onAnimationStart(Animation animation) {
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	
		@Override
		public void onAnimationEnd(Animation animation) {
			activity.isLeaveAnimation = false;
			activity.mProcessingAddAction = false;
			activity.finish();
		}
	
	}

	/**
	 * The OK button only closes the exceed dialog.
	 */
	static class ExceedDialogOkListener implements View.OnClickListener {
	
		final private VaultSelectPhotoActivity activity;
	
		ExceedDialogOkListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onClick(View v) {
			activity.closeExceedDialog();
		}
	
	}

	/**
	 * Returns false so the touch is not consumed; any touch that reaches the popup layout just
	 * closes the popup if it is showing.
	 */
	static class SelectMenuTouchListener implements View.OnTouchListener {
	
		final private VaultSelectPhotoActivity activity;
	
		SelectMenuTouchListener(VaultSelectPhotoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (activity.mSelectMenuPop != null && activity.mSelectMenuPop.isShowing()) {
				activity.mSelectMenuPop.dismiss();
			}
			return false;
		}
	
	}
}
