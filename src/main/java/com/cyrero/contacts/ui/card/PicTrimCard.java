/*
 * Card that shows a highlighted picture count and up to four thumbnail tiles, and opens the
 * photo-trim screen on a click. ImageLoader loads each tile asynchronously under a URI made from
 * cardUrlKey plus the tile index. The per-card imageOptions hand bitmapLoader and bitmapSelector
 * to the downloader: the loader maps such a URI to one thumbnail from PhotoTrimHelper or a default
 * drawable, and the selector picks the first bitmap. bitmapLoader records the picture total it saw
 * in lastImageCount, and the next bind compares against it to decide on a fresh key. Each
 * completed load stores its URI in the tile's tag, which onRecycle reads to display the same image
 * again.
 */
package com.cyrero.contacts.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cleanmaster.security.util.BitmapUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.phototrims.report.TrimSourceState;
import com.cyrero.contacts.report.ContactsActionReport;
import com.cyrero.photo.PhotoTrimHelper;
import com.cyrero.photo.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

public class PicTrimCard extends CardBase {
    /**
     * bindContent uses the format string at index 1, passing it the picture count.
     */
    static int[] cardTitleIds = {
            R.string.cmbackup_recommend_picbackup_small_card_title_a,
            R.string.cmbackup_recommend_picbackup_small_card_info
    };
    /**
     * On API 10 and below, the options built from this flag set resetViewBeforeLoading.
     */
    protected static final boolean isLegacyDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
    protected static final BitmapFactory.Options decodeOptions;

    static {
        // This must be filled before defaultOptions and the other static option fields below
        // capture it, and Java runs static initializers in textual order.
        decodeOptions = new BitmapFactory.Options();
        BitmapUtils.initOptions(decodeOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // inMutable only exists from API 11, hence the version check.
            decodeOptions.inMutable = true;
        }
    }

    /**
     * Memory-only cache with the shared decode options; bindHolder uses it for its synchronous
     * drawable loads.
     */
    protected static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).decodingOptions(decodeOptions).build();
    protected static final DisplayImageOptions cardOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(isLegacyDevice)
            .cacheInMemory(true).cacheOnDisk(false).decodingOptions(decodeOptions).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();
    protected static final DisplayImageOptions cardOptionsCached = new DisplayImageOptions.Builder().resetViewBeforeLoading(isLegacyDevice)
            .cacheInMemory(true).cacheOnDisk(true).decodingOptions(decodeOptions).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();
    protected final DisplayImageOptions imageOptions;

    /**
     * Width of the default drawable in pixels, shared by all cards. A value of 0 means it has not
     * been measured yet, and loadBitmaps measures it once.
     */
    static int cachedImageWidth = 0;

    /**
     * Prefix of every tile URI. Tiles load as cardUrlKey + index, so index 2 gives this key
     * followed by "2".
     */
    private String cardUrlKey = null;
    private boolean shown = false;

    public PicTrimCard(Context context) {
        super(context);
        // Instance field initializers run before this constructor body, including bitmapLoader and
        // bitmapSelector declared further down, so both are already set here; building this at its
        // declaration would capture null.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(isLegacyDevice)
                .cacheInMemory(true).extraForDownloader(new com.b.a.b.d.BitmapStreamSource(bitmapLoader, bitmapSelector)).cacheOnDisk(false).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();
        refreshCardKey();
    }

    private void refreshCardKey() {
        // The current time makes each key differ from the previous one, so tiles load under new
        // URIs and do not match results cached for the old ones.
        cardUrlKey = "custom://" + System.currentTimeMillis() + "#PicTrimRecommandCard_forContactsBak";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.intl_pictrim_recommand_b;
    }

    @Override
    protected CardHolder createHolder(View view) {
        return new PicTrimCardHolder(this, view);
    }

    @Override
    protected void bindHolder(CardHolder h) {
        shown = true;
        PicTrimCardHolder holder = (PicTrimCardHolder) h;
        // A new key is picked while the last load saw fewer than four pictures and the total has
        // grown since. For example, if the last load saw 2 and the total is now 3, the tiles
        // reload; once the last load saw 4 or more, the key stays.
        if (lastImageCount < 4 && PhotoTrimHelper.getPicBackupTotal() > lastImageCount) {
            refreshCardKey();
        }

        // The same drawable-URI bitmap is loaded synchronously into all four tiles before
        // bindCategories starts its asynchronous loads into them.
        holder.categoryView1.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://2130838168", defaultOptions));
        holder.categoryView2.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://2130838168", defaultOptions));
        holder.categoryView3.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://2130838168", defaultOptions));
        holder.categoryView4.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://2130838168", defaultOptions));
        bindContent(holder);
        bindCategories(holder);

        holder.actionViewB.setClickable(true);
        holder.actionViewB.setOnClickListener(moreClickListener);
    }

    void bindContent(PicTrimCardHolder holder) {
        String picCount = String.valueOf(PhotoTrimHelper.getPicBackupCount());
        Resources res = context.getResources();
        // picCount comes from getPicBackupCount; it fills the format string and is also the text
        // highlighted in the result.
        String content = res.getString(cardTitleIds[1], picCount);
        holder.contentViewB.setText(TextHighlighter.highlightText(content, picCount, -1,
                res.getColor(R.color.text_color_slim_pic_smallcard_numcolor), true));
    }

    void bindCategories(PicTrimCardHolder holder) {
        ImageView[] categoryViews = new ImageView[]{holder.categoryView1, holder.categoryView2, holder.categoryView3, holder.categoryView4};
        int size = categoryViews.length;
        // Uses the backup total, not the count shown in the text, and hides tiles at or past it.
        // With a total of 2, tiles 0 and 1 load cardUrlKey + "0" and cardUrlKey + "1", while tiles
        // 2 and 3 are GONE.
        int picCount = (int) PhotoTrimHelper.getPicBackupTotal();
        for (int i = 0; i < size; ++i) {
            if (i >= picCount) {
                categoryViews[i].setVisibility(View.GONE);
                continue;
            }

            categoryViews[i].setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(cardUrlKey + i, categoryViews[i], imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        // Stores the URI on the tile so onRecycle can display it again.
                        view.setTag(imageUri);
                    }
                }
            });
        }
    }

    final void onMoreClick() {
        TrimSourceState.setSourceType(2);
        TrimSourceState.setSubType(16);
        // The context must be an Activity here, or the cast fails.
        PhotoTrimHelper.openPhotoTrim((Activity) context, 14, false);
        ContactsActionReport.getInstance().setPageSource((byte) 6);
        ContactsActionReport.getInstance().setUserAction((byte) 9);
        ContactsActionReport.getInstance().report();
    }

    android.view.View.OnClickListener moreClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onMoreClick();
        }
    };

    @Override
    public void onRecycle() {
        PicTrimCardHolder holder = (PicTrimCardHolder) this.holder;
        // When called from the adapter's recycler listener, CardBase has already run createHolder
        // (its tag check guarantees this), so holder is set. Tiles without a stored URI are left
        // alone.
        ImageView[] categoryViews = new ImageView[]{holder.categoryView1, holder.categoryView2, holder.categoryView3, holder.categoryView4};
        for (ImageView view : categoryViews) {
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null) {
                    String uri = (String) tag;
                    ImageLoader.getInstance().displayImage(uri, view, imageOptions);
                }
            }
        }
    }

    @Override
    public void onCardClick() {
        onMoreClick();
    }

    /**
     * Picture total seen by the last bitmapLoader run. It starts at 0 and bindHolder compares
     * against it.
     */
    long lastImageCount = 0;

    private final com.b.a.b.d.BitmapLoader bitmapLoader = new com.b.a.b.d.BitmapLoader() {

        @Override
        public List<Bitmap> loadBitmaps(String uri) {
            // An empty or null URI yields null.
            if (!TextUtils.isEmpty(uri)) {
                // Only the final character of the URI is parsed, so indexes 0 to 9 work; if
                // parsing fails, productId stays 0.
                int productId = 0;
                try {
                    // the last character of the key is the image index
                    productId = Integer.parseInt(uri.substring(uri.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On the first call, the default drawable is decoded only to read its width and is
                // then recycled.
                if (cachedImageWidth == 0) {
                    Bitmap def = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_slim_entry_card_default);
                    cachedImageWidth = def.getWidth();
                    def.recycle();
                }
                // Requests one thumbnail for this index at the measured width; a null result
                // becomes an empty list.
                List<Bitmap> sourceBitmaps = PhotoTrimHelper.loadThumbnails(productId, 1, cachedImageWidth);
                if (sourceBitmaps == null) {
                    sourceBitmaps = new ArrayList<Bitmap>();
                }
                // Records the total for the next key check in bindHolder. The padding loop below
                // starts at 1 minus the list size, so an empty list gets exactly one default
                // bitmap and a list with one or more gets none.
                lastImageCount = PhotoTrimHelper.getPicBackupTotal();
                // pad with the default image when there are too few thumbnails
                for (int i = 1 - sourceBitmaps.size(); i > 0; --i) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_slim_entry_card_default);
                    sourceBitmaps.add(bitmap);
                }
                return sourceBitmaps;
            } else {
                return null;
            }
        }

    };

    final private com.b.a.b.d.BitmapSelector bitmapSelector = new com.b.a.b.d.BitmapSelector() {

        @Override
        public Bitmap selectBitmap(String uri, List<Bitmap> bitmaps) {
            // Returns the first bitmap, or null for a null or empty list.
            if (bitmaps != null && bitmaps.size() >= 1) {
                return bitmaps.get(0);
            } else {
                return null;
            }
        }
    };

}
