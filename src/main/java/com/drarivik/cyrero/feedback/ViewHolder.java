/*
 * Caches a row's views on its tag so reuse skips lookups.
 */
package com.drarivik.cyrero.feedback;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    RelativeLayout layout;
    TextView label;
    Button button;
}
