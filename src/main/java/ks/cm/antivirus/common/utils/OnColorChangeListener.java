package ks.cm.antivirus.common.utils;

/**
 * Told each new pair of gradient colours while a ColorGradual moves between levels.
 */
public interface OnColorChangeListener {
    void onColorChanged(int color1, int color2);
}
