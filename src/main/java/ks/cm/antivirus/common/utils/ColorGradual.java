package ks.cm.antivirus.common.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.cmsecurity.cloudspace.R;

/**
 * The two gradient colours of a screen background by level (1 safe, 2 at risk). A change of level
 * moves the colours there at the set speed and tells the listener each step.
 */
public class ColorGradual {

    private final int[][] levelColors;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    private OnColorChangeListener listener;
    private GradualSpeed speed = GradualSpeed.Fast;
    private ValueAnimator animator;
    private boolean started;
    private int color1;
    private int color2;

    @SuppressWarnings("deprecation")
    public ColorGradual(Context context, int level) {
        levelColors = new int[][] {
                { context.getResources().getColor(R.color.cms_level_safe_start),
                  context.getResources().getColor(R.color.cms_level_safe_end) },
                { context.getResources().getColor(R.color.cms_level_risk_start),
                  context.getResources().getColor(R.color.cms_level_risk_end) } };
        int[] colors = colorsOf(level);
        color1 = colors[0];
        color2 = colors[1];
    }

    private int[] colorsOf(int level) {
        return levelColors[level == 2 ? 1 : 0];
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setSpeed(GradualSpeed speed) {
        this.speed = speed;
    }

    /**
     * Reports the current colours; from now on level changes are reported.
     */
    public void start() {
        started = true;
        notifyColors();
    }

    public void setColorLevel(int level) {
        final int[] target = colorsOf(level);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!started || speed.durationMillis == 0) {
            color1 = target[0];
            color2 = target[1];
            if (started) {
                notifyColors();
            }
            return;
        }
        final int from1 = color1;
        final int from2 = color2;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(speed.durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                color1 = (Integer) evaluator.evaluate(fraction, from1, target[0]);
                color2 = (Integer) evaluator.evaluate(fraction, from2, target[1]);
                notifyColors();
            }
        });
        animator.start();
    }

    private void notifyColors() {
        if (listener != null) {
            listener.onColorChanged(color1, color2);
        }
    }
}
