/*
 * Supplies bitmap decoding from some source using caller-provided BitmapFactory options.
 */
package com.drarivik.user.core.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图解码器
 */
interface BitmapDecoder {
	
	public Bitmap decode(BitmapFactory.Options opt);
}
