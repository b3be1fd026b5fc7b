package ks.cm.antivirus.vault.ui;

import android.database.DataSetObserver;
import android.view.View;

import com.cmsecurity.cloudspace.R;

class VaultSelectPhotoActivity$3 extends DataSetObserver {

	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$3(VaultSelectPhotoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
      public void onChanged() {
          super.onChanged();

          View findViewById = activity.findViewById(R.id.select_photo_hint_no_photos);
          // Skipped while finishing. The hint is visible only when the adapter is empty.
          if (!activity.isFinishing() && findViewById != null) {
          	if (!activity.mAdapter.isEmpty()) {
          		findViewById.setVisibility(View.GONE);
          	} else {
          		findViewById.setVisibility(View.VISIBLE);
          	}
          }
      }
	
}
