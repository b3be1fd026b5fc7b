/*
 * Holds two resource ids as fixed int literals, unlike the sibling classes that copy theirs from
 * R.
 */
package com.drarivik.cmbackupsdk;

/**
 * 维护需要动态使用的资源.
 */
public final class StringResources {

    public static final int contact_sort_language = 2131492864;
    public static final int iconfont_lists = 2131492865;

}
