package ks.cm.antivirus.vault.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * The image loader's target for a vault page. On old platforms (recycleReplaced) the bitmap that a
 * newly loaded one replaces is recycled at once, since a decrypted full-size photo is large.
 */
public class VaultImageViewAware extends ImageViewAware {
    private final boolean recycleReplaced;

    public VaultImageViewAware(ImageView imageView, boolean checkActualViewSize, boolean recycleReplaced) {
        super(imageView, checkActualViewSize);
        this.recycleReplaced = recycleReplaced;
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        Bitmap replaced = null;
        if (recycleReplaced) {
            Drawable old = ((ImageView) view).getDrawable();
            if (old instanceof BitmapDrawable) {
                replaced = ((BitmapDrawable) old).getBitmap();
            }
        }
        super.setImageBitmapInto(bitmap, view);
        if (replaced != null && replaced != bitmap && !replaced.isRecycled()) {
            replaced.recycle();
        }
    }
}
