package com.drarivik.cleanmaster.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.l;

import java.lang.reflect.Field;

public class LeakSafeFragment extends l {

	// 资源类
	private Resources resources = null;
	
	CharSequence tag = LeakSafeFragment.class.getSimpleName();

	@Override
	public void d(Bundle bundle) {
		super.d(bundle);
		this.resources = this.l();
	}

	/**
	 * 通过反射将父类的私有字段 E 置空
	 */
	@Override
	public void e() {
		super.e();
		// A failure to find or write the field is only printed; super.e() has already run, so the
		// call still completes.
		try
		{
		    Field field = l.class.getDeclaredField("E");
		    field.setAccessible(true);
		    field.set(this, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
