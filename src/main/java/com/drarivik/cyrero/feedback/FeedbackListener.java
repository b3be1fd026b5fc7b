/*
 * Callback that receives the dialog type and the item chosen when OK is pressed.
 */
package com.drarivik.cyrero.feedback;

public interface FeedbackListener {
    void onItemSelected(int type, FeedbackItem item);
}
