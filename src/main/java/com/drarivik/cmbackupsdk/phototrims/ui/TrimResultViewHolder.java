/*
 * Caches the views of the trim result card so that TrimResultItem can update counts, fail reasons,
 * cloud space usage and the view-photos button without repeated lookups.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.KProgressTextView;

class TrimResultViewHolder {
    LinearLayout cloudSpaceInfo;
    TextView failCountText;
    TextView failReasonText;
    TextView spaceTotalText;
    KProgressTextView spaceUsedView;
    TextView successCountText;
    StateButton viewPhotosButton;

    TrimResultViewHolder() {
    }
}
