/*
 * Base for full-screen picture previewers that page through a window of a longer picture sequence
 * held in mPictures. onCreate needs intent extras; initData then sets the window around the start
 * position and initView prepares three pager views. updateView loads the window through the
 * subclass's getPicture and shows it. mLeftPosition and mRightPosition are absolute bounds of the
 * loaded window, while mPagerIndex is relative to mLeftPosition, and onPageSelected grows the
 * window on either side when the page nears an edge. Subclasses supply the loader, the name and
 * size views and onFinish, which a photo tap triggers.
 */
package com.drarivik.cyrero.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cyrero.category.PictureNames;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.MemoryImageCache;
import com.drarivik.cyrero.ui.widget.photoview.OnPhotoTapListener;
import com.drarivik.cyrero.ui.widget.photoview.PhotoView;
import com.drarivik.cyrero.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class PreviewBaseActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        OnPhotoTapListener {
    /**
     * 加载的左右边界，当滑动到几时候触发加载事件。
     */
    private final static int LOAD_RANGE = 10;
    /**
     * 图片在内存中缓存的默认数据
     */
    private final static int DEAFULT_IMAGE_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * 每次加载图片的数量
     */
    private final static int COUNT_ONCE = 100;

    protected PhotoBackupManager mWrapper;

    /**
     * 所有图片PACKAGENAME或DIRPATH的信息
     */
    protected String mPackageName;
    /**
     * 图片的集合
     */
    protected List<Picture> mPictures;

    /**
     * 左边界
     */
    protected int mLeftPosition;
    /**
     * 右边界
     */
    protected int mRightPosition;

    /**
     * 图片的总数
     */
    protected int mTotalCount;

    /**
     * 当前图片的position
     */
    protected int mPagerIndex;

    protected ViewPager mPager;
    protected PicturePagerAdapter mAdapter;

    List<View> mPagerView;

    ImageCache mImageCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_picture_preview_activity);
        if (getIntent() != null && getIntent().getExtras() != null) {
            initData();
            initView();
            updateView();

        } else {
            finish();
        }
    }

    /**
     * Example with a total of 1000 and start 250: left becomes 150, right 350 and the pager index
     * 100, so 201 pictures are loaded; start 0 gives left 0 and index 0. The total is read from
     * the extra under the "extra_picture_total_size" key.
     */
    protected void initData() {
        mWrapper = PhotoBackupManager.getInstance();

        mPictures = new ArrayList<Picture>();

        Bundle bundle = getIntent().getExtras();
        mPackageName = bundle.getString("extra_package_name");
        mTotalCount = bundle.getInt("extra_picture_total_size");
        int firstPosition = bundle.getInt("extra_picture_pistion", 0);
        mLeftPosition = Math.max(firstPosition - COUNT_ONCE, 0);
        mRightPosition = Math.min(firstPosition + COUNT_ONCE, mTotalCount - 1);
        mPagerIndex = firstPosition - mLeftPosition;

        mImageCache = new MemoryImageCache(DEAFULT_IMAGE_CACHE_SIZE);


        mPagerView = new ArrayList<View>(3);
    }

    protected void initView() {
        findViewById(ViewIds.title_layout).setVisibility(View.GONE);
        findViewById(ViewIds.detail_layout).setVisibility(View.GONE);
        mPager = (ViewPager) findViewById(ViewIds.pager);
        LayoutInflater factory = getLayoutInflater();
        int cacheSize=3;//初始化缓存3项（当前，前一项，后一项）
        for(int i=0;i<cacheSize;i++){
            View view = factory.inflate(LayoutResourceIds.photostrim_tag_picture_preview_item_pager_image, null);
            mPagerView.add(view);
        }
    }

    protected void updateView() {

        // count spans both bounds inclusively, e.g. 350 - 150 + 1 = 201.
        int count = mRightPosition - mLeftPosition + 1;
        mPictures.addAll(getPicture(mLeftPosition, count));

        mAdapter = new PicturePagerAdapter(this);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);

        updateDetailLayout();

        mPager.setCurrentItem(mPagerIndex);
    }

    protected void updateDetailLayout() {
        Picture pic = getCurrentPicture();

        if (pic != null) {
            String name = null;
            // Corrupted pictures show their album name instead of their own name.
            if (pic.isCorruptedFlag()) {
                name = pic.getAlbumName();
            } else {
                name = pic.getName();
            }
            long size = pic.getModifiedTime2();

            TextView tv = getNameTextView();
            if (tv != null) {
                tv.setText(name == null ? null : name.trim());
            }

            tv = getSizeTextView();
            if (tv != null) {
                tv.setText(SizeFormatter.formatSize(size));
            }
        }
    }

    protected void updatePagerPosition(int pos) {
        mPagerIndex = pos;
    }

    protected Picture getCurrentPicture() {
        // Returns null for an index outside the loaded list, so updateDetailLayout leaves the
        // views unchanged.
        if (mPagerIndex < 0 || mPagerIndex >= mPictures.size()) {
            return null;
        }
        Picture pic = mPictures.get(mPagerIndex);
        return pic;
    }

    @Override
    protected void onDestroy() {
        if (null != mImageCache) {
            mImageCache.clear();
            mImageCache=null;
            System.gc();
        }

        // Each pager view's PhotoView drops its cache reference and is cleaned up after the cache
        // itself is cleared.
        if (mPagerView != null) for(View v:mPagerView){
            PhotoView imageView = (PhotoView) v.findViewById(ViewIds.image);
            if(imageView!=null){
                imageView.setImageCache(null);
                imageView.cleanup();
            }

        }
        super.onDestroy();
    }

    /**
     * 构造图片的key值，必须和缓存的key一致
     */
    final String buildPictureKey(Picture pic) {
        return PictureNames.getDisplayName(pic);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPagerIndex = position;

        updateDetailLayout();

        // Left loading wins when both edges are near. Example with 201 loaded: index 5 with left
        // 150 loads to the left, and index 195 with pictures beyond mRightPosition loads to the
        // right.
        if (mLeftPosition != 0 && mPagerIndex < LOAD_RANGE) {
            appendLeftData();

        } else if (mRightPosition < mTotalCount - 1 && (mPagerIndex > mPictures.size() - LOAD_RANGE)) {
            appendRightData();
        }

    }

    /**
     * 添加左边数据
     */
    protected void appendLeftData() {
        // Loads up to 100 pictures ending just before mLeftPosition, e.g. left 150 gives positions
        // 50 to 149. Prepending shifts every index, so the adapter is rebuilt. mPagerIndex and
        // mLeftPosition then move by the number actually returned, and the pager jumps without
        // animation to the same picture.
        int firstPostion = Math.max(mLeftPosition - COUNT_ONCE, 0);
        int count = mLeftPosition - firstPostion;

        List<Picture> picList = new ArrayList<Picture>();
        picList.addAll(getPicture(firstPostion, count));
        int appendCount = picList.size();
        picList.addAll(mPictures);
        mPictures = picList;

        mAdapter = new PicturePagerAdapter(this);
        mPager.setAdapter(mAdapter);

        mPagerIndex += appendCount;
        mLeftPosition -= appendCount;

        updateDetailLayout();

        mPager.setCurrentItem(mPagerIndex, false);

    }

    /**
     * 添加右边数据
     */
    protected void appendRightData() {
        // Appending keeps existing indices, so notifying the adapter is enough. mRightPosition
        // grows by the count returned, e.g. 350 becomes 450 when positions 351 to 450 come back.
        int firstPostion = Math.min(mRightPosition + COUNT_ONCE, mTotalCount - 1);
        int count = firstPostion - mRightPosition;
        List<Picture> picList = getPicture(mRightPosition + 1, count);
        mRightPosition += picList.size();
        mPictures.addAll(picList);

        mAdapter.notifyDataSetChanged();

    }

    /**
     * 获取需要显示的图片列表
     */
    protected abstract List<Picture> getPicture(int position, int count);

    /**
     * Converts the relative index to a one-based absolute position capped at the total, e.g. index
     * 100 with left 150 gives 251.
     */
    protected int getDisplayIndex() {
        int pos = mPagerIndex + mLeftPosition;
        pos++;

        if (pos > mTotalCount) {
            pos = mTotalCount;
        }

        return pos;
    }

    /**
     * 显示图片名称的控件
     */
    protected abstract TextView getNameTextView();

    /**
     * 显示图片大小的控件
     */
    protected abstract TextView getSizeTextView();

    /**
     * 对应不同模块的退出函数
     */
    protected abstract void onFinish();

    @Override
    public void onPhotoTap(View view, float x, float y) {
        onFinish();
    }

    /**
     * Drops the cached bitmap under this picture's key, then notifies the adapter so the pages
     * rebind.
     */
    protected void reloadImage(Picture pic) {
        mImageCache.putBitmap(buildPictureKey(pic),null);
        mAdapter.notifyDataSetChanged();
    }

}
