/*
 * Loads three theme colours once, choosing the Samsung or the default resource set. The two
 * gradient colours pass through toRgbArray and toArgbColor, which keep the red, green and blue
 * channels and force full opacity. The singleton keeps the context from the first getInstance
 * call, and later contexts are ignored.
 */
package com.drarivik.cyrero.util;

import android.content.Context;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cmbackupsdk.ColorResources;

/**
 * 根据主题资源配置，加载主题颜色，返回颜色数据
 */
public class ThemeColors {
    private Context context;

    /**
     * 渐变中心色
     */
    private int gradientCenterColor;

    /**
     * 渐变边缘色
     */
    private int gradientEdgeColor;

    /**
     * 背景色
     */
    private int backgroundColor;

    private static ThemeColors instance;

    private ThemeColors(Context context) {
        this.context = context;
        loadColors();
    }

    /**
     * Colours are loaded in the constructor, so they are fixed from the first call onward.
     */
    public static synchronized ThemeColors getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeColors(context);
        }
        return instance;
    }

    /**
     * 获取渐变中心颜色
     */
    public int getGradientCenterColor() {
        return gradientCenterColor;
    }

    /**
     * 获取渐变边缘颜色
     */
    public int getGradientEdgeColor() {
        return gradientEdgeColor;
    }

    /**
     * 获取背景色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 加载颜色，根据当前主题配置，获取颜色资源
     */
    private void loadColors() {
        int[] gradientStartColor;
        int[] gradientEndColor;
        if (context != null && context.getResources() != null) {
            if (DeviceUtils.isSamsung()) {
                // Samsung
                gradientStartColor = toRgbArray(context.getResources().getColor(
                        ColorResources.photostrim_tag_intl_backgroud_color_safe_grad_center_samsung));
                gradientEndColor = toRgbArray(context.getResources().getColor(
                        ColorResources.photostrim_tag_intl_backgroud_color_safe_grad_edge_samsung));
                backgroundColor = context.getResources().getColor(
                        ColorResources.photostrim_tag_intl_backgroud_color_samsung_safe);
            } else {
                // 其他手机
                gradientStartColor = toRgbArray(context.getResources().getColor(
                        ColorResources.photostrim_tag_intl_backgroud_color_safe_grad_center));
                gradientEndColor = toRgbArray(context.getResources().getColor(
                        ColorResources.photostrim_tag_intl_backgroud_color_safe_grad_edge));
                backgroundColor = context.getResources().getColor(
                        ColorResources.photostrim_tag_intl_backgroud_color_safe);
            }
        } else {
            // Without a context or resources, both gradient colours use this fallback triple and
            // backgroundColor stays 0.
            gradientStartColor = new int[] { 106, 192, 79 };
            gradientEndColor = new int[] { 106, 192, 79 };
        }

        gradientCenterColor = toArgbColor(gradientStartColor);
        gradientEdgeColor = toArgbColor(gradientEndColor);
    }

    /**
     * 将资源颜色转换成rgb颜色的数组，即理解到的十六进制数值 R/255 G/255 B/255
     */
    private static int[] toRgbArray(int rgb) {
        // Drops the alpha byte and splits the value into three channels. For example, 0x806AC04F
        // gives {106, 192, 79}.
        return new int[] { (rgb >> 16) & 0x00FF, (rgb >> 8) & 0x0000FF, rgb & 0x000000FF };
    }

    /**
     * 将rgb颜色数组转换成argb的int型数值，用于创建渐变
     */
    private static int toArgbColor(int[] rgbColor) {
        if (rgbColor != null && rgbColor.length == 3) {
            // Rebuilds the colour with alpha 0xFF, so {106, 192, 79} becomes 0xFF6AC04F. An array
            // that is null or not of length 3 gives opaque black.
            return 0xFF000000 + (rgbColor[0] << 16) + (rgbColor[1] << 8) + rgbColor[2];
        } else {
            return 0xFF000000;
        }
    }
}
