package ks.cm.antivirus.applock.lockpattern;

/**
 * Style for each cell of a lock pattern.
 * 
 */
public enum CellStyle {
    CircleDefault, CirclePressed, CircleIncorrect,

    BtnDefault, BtnPressed, BtnIncorrect,

    BtnPressedFrame2,

    BtnPressedLeft, BtnPressedLeftFrame2,

    BtnPressedRight, BtnPressedRightFrame2
}
