/*
 * Makes the grid's touch handling depend on the adapter. While isTouchBlocked() is true, the touch
 * is consumed, so the grid does not scroll or register clicks.
 */
package ks.cm.antivirus.vault.ui;

import android.view.MotionEvent;
import android.view.View;

class GridTouchListener implements View.OnTouchListener {
    final LockedPhotosViewController owner;

    GridTouchListener(LockedPhotosViewController lockedphotosviewcontroller1)
    {
        owner = lockedphotosviewcontroller1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return owner.photoAdapter.isTouchBlocked();
    }
}
