/*
 * Nests a package-visible ListView subclass that adds no behaviour of its own and only forwards
 * the three standard ListView constructors to the superclass.
 */
package ks.cm.antivirus.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

class MyAlertController {
    static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
