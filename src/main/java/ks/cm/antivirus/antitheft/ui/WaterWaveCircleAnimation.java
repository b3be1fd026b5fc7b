/*
 * Draws nothing itself; instead, each time getTransformation runs it computes an expanding ring's
 * radius, stroke width and alpha from the interpolated time. WaterWaveView advances it in onDraw
 * and reads those values through the getters.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WaterWaveCircleAnimation extends Animation {

    private float strokeWidth = 14;

    private float ringSize;

    private float ringRadius;

    private int alpha = 0xFF;
    
    private boolean active = true;
    
    final WaterWaveView owner;

    public WaterWaveCircleAnimation(final WaterWaveView owner) {
        this.owner = owner;
        // The start radius is copied from the owner at construction, so a later setRadius affects
        // only rings created afterwards.
        ringRadius = this.owner.radius;
    }

    public boolean isActive()
    {
        return active;
    }
    
    public void setActive(boolean isActive)
    {
        active = isActive;
    }
    
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getRingRadius() {
        return ringRadius;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // ringSize shrinks from 14 to 0. Above 7 the stroke is 14 times the interpolated time;
        // from 7 down it equals ringSize. So t=0.25 and t=0.75 both give 3.5, and the stroke rises
        // to 7 and falls back to 0.
        ringSize = 14f * (1 - interpolatedTime);
        if (ringSize <= 14f && ringSize > 7f) {
            strokeWidth = 14 * interpolatedTime;
        } else {
            strokeWidth = ringSize;
        }

        // Alpha fades linearly from 255 to 0.
        alpha = (int) (0xFF * (1 - interpolatedTime));

        // The increase adds up on every call, so the total growth depends on how many frames are
        // drawn, not only on the duration.
        ringRadius += 5 * interpolatedTime;
    }

}
