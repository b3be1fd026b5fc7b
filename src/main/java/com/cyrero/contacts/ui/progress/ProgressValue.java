/*
 * Mutable holder for the progress percentage, updated in place by ProgressMath.
 */
package com.cyrero.contacts.ui.progress;

public class ProgressValue {
    public float value;
}
