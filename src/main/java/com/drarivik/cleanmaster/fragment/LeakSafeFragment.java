/*
 * Fragment that, on detach, uses reflection to set a private field of the support Fragment class
 * to null. It also keeps the fragment's Resources once its activity is created.
 */
package com.drarivik.cleanmaster.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

public class LeakSafeFragment extends Fragment {

	// 资源类
	private Resources resources = null;
	
	CharSequence tag = LeakSafeFragment.class.getSimpleName();

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		this.resources = this.getResources();
	}

	/**
	 * 通过反射将父类的私有字段 E 置空
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Any reflection failure is printed and ignored, so detaching still completes.
		try
		{
		    Field field = Fragment.class.getDeclaredField("E");
		    field.setAccessible(true);
		    field.set(this, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
