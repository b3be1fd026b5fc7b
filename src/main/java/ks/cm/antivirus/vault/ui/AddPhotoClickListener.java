/*
 * Handles taps on the add-photo button: the picker opens only while the controller is resumed, and
 * only if lastAddClickTime is 0 or more than 500 ms from now in either direction.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

import com.cmsecurity.cloudspace.R;

class AddPhotoClickListener implements android.view.View.OnClickListener {
    final LockedPhotosViewController owner;

    AddPhotoClickListener(final LockedPhotosViewController lockedphotosviewcontroller)
    {
        owner = lockedphotosviewcontroller;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            // 添加按钮
            case R.id.valut_add_photo :
                if(owner.resumed){
                    long currentTime = System.currentTimeMillis();
                    // 距上次点击500毫秒内不处理
                    if(owner.lastAddClickTime==0 || Math.abs(currentTime-owner.lastAddClickTime)>500){
                        owner.openPhotoPicker();
                    }
                }
                break;
            default :
                break;
        }
    }}
