/*
 * Holds one choice: its reported code, its label resource and its selection flag.
 */
package com.drarivik.cyrero.feedback;

public class FeedbackItem {
    public int code;
    public int labelRes;
    public boolean selected;
}
