package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.widget.AbsListView;

import com.cmsecurity.cloudspace.R;

class VaultSelectPhotoActivity$1 implements AbsListView.RecyclerListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$1(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
		if (null != view) {
			activity.decreaseRefCountForIdInView(view, R.id.imageView1);
		}
		view.clearAnimation();
	}
	
}
