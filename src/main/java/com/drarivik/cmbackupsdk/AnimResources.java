/*
 * Copies seven R.anim ids into public constants so code can refer to them through this class; each
 * is an animation resource id, which AnimationUtils.loadAnimation turns into an Animation.
 */
package com.drarivik.cmbackupsdk;

/**
 * 维护需要动态使用的动画资源.
 */
public final class AnimResources {

    public static final int menu_in = R.anim.menu_in;
    public static final int menu_out = R.anim.menu_out;
    public static final int photostrim_tag_preview_scale_in = R.anim.photostrim_tag_preview_scale_in;
    public static final int photostrim_tag_preview_scale_out = R.anim.photostrim_tag_preview_scale_out;
    public static final int push_left_out = R.anim.push_left_out;
    public static final int push_left_in_view = R.anim.push_left_in_view;
    public static final int push_right_in = R.anim.push_right_in;

}
