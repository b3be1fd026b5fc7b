package ks.cm.antivirus.applock.lockpattern;

/**
 * Lock screen shifting direction.
 */
enum SlideDirection {
    TO_LEFT,
    TO_RIGHT,
    TOP_DOWN
}
