/*
 * Inflates a layout once and shows it through a pluggable presenter, which decides whether it
 * appears as a regular dialog or as a floating window. The two-argument constructor uses a
 * per-dialog DefaultDialogPresenter. DEFAULT_PRESENTER instead routes every dialog through the
 * single shared DialogWindowManager. Show, dismiss, cancel and the dismiss listener all delegate
 * to the chosen presenter.
 */
package ks.cm.antivirus.applock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

public class AppLockDialog implements DialogInterface {
	/**
	 * Holds no state: the showing flag and dismiss listener live in the shared window manager, so
	 * isShowing is true while any dialog using it is on screen.
	 */
	public static final DialogPresenter DEFAULT_PRESENTER = new DialogPresenter() {
		@Override
		public void show(final AppLockDialog dialog, View contentView) {
			// The view must be focusable in touch mode to receive the back key as a floating
			// window.
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Acting only on key release makes one press dismiss once.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						AppLockDialog.DEFAULT_PRESENTER.dismiss(dialog);
						return true;
					}
					return false;
				}
			});
			DialogWindowManager.getInstance().showView(contentView);
		}

		@Override
		public void dismiss(AppLockDialog dialog) {
			DialogWindowManager.getInstance().hideView(dialog);
		}

		@Override
		public boolean isShowing() {
			return DialogWindowManager.getInstance().isShown();
		}

		@Override
		public void setOnDismissListener(
				android.content.DialogInterface.OnDismissListener listener) {
			DialogWindowManager.getInstance().setOnDismissListener(listener);
		}
	};

	private Context context;
	private View view;
	private DialogPresenter presenter;

	public AppLockDialog(Context context, int layoutId) {
		this(context, layoutId, new DefaultDialogPresenter(context));
	}

	public AppLockDialog(Context context, int layoutId,
			DialogPresenter presenter) {
		this.context = context;
		this.presenter = presenter;
		inflateView(layoutId);
	}

	private void inflateView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(layoutId, null);
		assert (view != null);
	}

	public View getView() {
		return view;
	}

	public void show() {
		presenter.show(this, view);
	}

	public boolean isShowing() {
		return presenter.isShowing();
	}

	@Override
	public void cancel() {
		// Unlike dismiss, cancel does nothing when the presenter reports nothing showing.
		if (presenter.isShowing()) {
			presenter.dismiss(this);
		}
	}

	@Override
	public void dismiss() {
		presenter.dismiss(this);
	}

	public void setOnDismissListener(OnDismissListener ls) {
		presenter.setOnDismissListener(ls);
	}
}
