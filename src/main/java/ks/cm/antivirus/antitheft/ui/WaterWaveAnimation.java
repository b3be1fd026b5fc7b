/*
 * Defines an animation whose transformation only calls the superclass, so it changes nothing
 * visible; WaterWaveView uses its repeat and end callbacks as a timer.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WaterWaveAnimation extends Animation 
{    
    public WaterWaveAnimation() 
    {
        
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) 
    {
        super.applyTransformation(interpolatedTime, t);
    }

}
