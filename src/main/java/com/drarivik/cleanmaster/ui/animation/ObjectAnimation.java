/*
 * Animation that moves a float linearly from one value to another and exposes it through
 * ValueProvider. It redraws the target view only when the value actually changes.
 */
package com.drarivik.cleanmaster.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ObjectAnimation extends Animation implements ValueProvider{
	
	float from;
	float to;
	float currentValue;
	View target;

	public ObjectAnimation(View view, float from, float to) {
	    super();
	    if(view == null) {
            throw new NullPointerException("ObjectAnimation(), view can't be null");
        }
	    target = view;
	    this.from = from;
	    this.to = to;
    }

	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: from 0 to 100 at interpolated time 0.25 gives 25; the Transformation itself is
		// left untouched.
		float newValue = from + (to - from)*interpolatedTime;
		if(newValue != currentValue) {
			currentValue = newValue;
			target.invalidate();
		}
    }

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public float getCurrentValue() {
		return this.currentValue;
	}
}
