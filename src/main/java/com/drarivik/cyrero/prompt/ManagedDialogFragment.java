/*
 * A DialogFragment reused for many dialogs: showDialog records an id in the arguments, closes
 * whatever this fragment showed before, and shows it again under the tag "dialog". The showing
 * flag keeps showInternal from adding the fragment twice. setFragmentManager must be called first,
 * since showDialog shows through the stored manager.
 */
package com.drarivik.cyrero.prompt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Field;

public class ManagedDialogFragment extends DialogFragment {
	/**
	 * Set by showInternal and cleared in onDismiss, or when showDialog dismisses the dialog shown
	 * before.
	 */
	private boolean showing = false;
	private FragmentManager fragmentManager;

	public void setFragmentManager(final FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void showDialog(int id) {
		this.showDialog(id, new Bundle(), true);
	}

	public void showDialog(int id, Bundle args) {
		this.showDialog(id, args, true);
	}

	public void showDialog(int id, Bundle args, boolean allowStateLoss) {

		// The id is written into the caller's own Bundle.
		args.putInt("id", id);

		Bundle savedArgs = getArguments();
		if (savedArgs != null) {
			if (allowStateLoss)
				dismissAllowingStateLoss();
			else
				dismiss();
			showing = false;
		}
		// setArguments throws while the fragment is still active. The fallback then merges the new
		// arguments into the Bundle already attached and shows again, so the dialog still gets the
		// new id.
		try {
			setArguments(args);
			showInternal(fragmentManager, "dialog", allowStateLoss);
		} catch (Exception e) {
			if (savedArgs != null) {
				savedArgs.putAll(args);
				try {
					showInternal(fragmentManager, "dialog", allowStateLoss);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else
				e.printStackTrace();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		showInternal(manager, tag, false);
	}

	// Shows the dialog once; with allowStateLoss the transaction is committed directly
	public void showInternal(FragmentManager manager, String tag,
			boolean allowStateLoss) {
		// The allowStateLoss path sets, through reflection, the same not-dismissed and
		// shown-by-self flags that DialogFragment.show sets. It then commits allowing state loss,
		// so it works after state is saved.
		if (!showing) {
			if (allowStateLoss) {
				setPrivateField("mDismissed", false);
				setPrivateField("mShownByMe", true);
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			} else
				super.show(manager, tag);
			showing = true;
		}
	}

	/**
	 * A missing field or an access failure is only printed, and the show goes on without that
	 * field set.
	 */
	private void setPrivateField(String field, Object value) {
		try {
			Field f = DialogFragment.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(this, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Exceptions from the base dismiss, for example after state is saved, are printed and
	 * swallowed.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The support library in use has no dismissAllowingStateLoss: the dialog is closed and the
	// fragment removed in a transaction that may lose state.
	public void dismissAllowingStateLoss() {
		try {
			if (getDialog() != null) getDialog().dismiss();
			if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

}
