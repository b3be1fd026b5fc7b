/*
 * Draws up to three expanding, fading white rings centred in the view. A short, reversing
 * WaterWaveAnimation acts as a timer: on its odd-numbered repeat callbacks it creates and starts
 * ring animations 0, 1 and 2 in turn. When the timer ends, a handler message restarts it 800 ms
 * later, so the pattern loops. onDraw both paints the running rings and advances every animation
 * with getTransformation, invalidating while any is still in progress, which keeps frames coming
 * and fires the callbacks. initView does not start the timer; this class only restarts it after it
 * ends.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;

public class WaterWaveView extends View {
	
	private int viewWidth, viewHeight;
	
	/**
	 * Each new ring takes this value as its starting radius in pixels.
	 */
	public float radius = 166f;

    private Paint paint;
    
    public WaterWaveAnimation waveAnimation;

    public WaterWaveCircleAnimation[] waves;

    /**
     * With REVERSE mode and 5 repeats the timer runs six 200 ms passes and fires repeats 1 to 5.
     * The odd ones (1, 3, 5) start rings 0, 1 and 2 at about 200, 600 and 1000 ms.
     */
    private int repeatCount = 5;

    public WaterWaveView(Context context) {
        super(context);
        initView();
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Counts the timer's repeat callbacks; it is reset to 0 when ring 2 starts so the next cycle
     * begins with ring 0 again.
     */
    int frameCount = 0;

    private void initView() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        // Three slots, matching the fixed loop bounds in onDraw.
        waves = new WaterWaveCircleAnimation[3];
        waveAnimation = new WaterWaveAnimation();
        waveAnimation.setDuration(200);
        // The reverse mode has no visible effect because the timer's transformation is empty; only
        // the callback timing matters.
        waveAnimation.setRepeatMode(Animation.REVERSE);
        waveAnimation.setRepeatCount(repeatCount);
        waveAnimation.setInterpolator(new DecelerateInterpolator(2.0f));
        waveAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                frameCount++;
                // a new ring starts on every second repeat
                if (frameCount % 2 != 0) {
                    switch (frameCount) {
                        case 1:
                            // A new object replaces whatever ring was in the slot; each ring runs
                            // for 3000 ms.
                            waves[0] = new WaterWaveCircleAnimation(WaterWaveView.this);
                            waves[0].setDuration(3000);
                            waves[0].setInterpolator(new DecelerateInterpolator(2.0f));
                            waves[0].setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The "active" flag is set to false while the ring runs,
                                    // because onDraw draws only rings for which isActive() is
                                    // false.
                                    waves[0].setActive(false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Setting the flag back to true on end hides the finished
                                    // ring, and invalidate redraws the view without it.
                                    waves[0].setActive(true);
                                    invalidate();
                                }
                            });
                            waves[0].start();
                            break;
                        case 3:
                            waves[1] = new WaterWaveCircleAnimation(WaterWaveView.this);
                            waves[1].setDuration(3000);
                            waves[1].setInterpolator(new DecelerateInterpolator(2.0f));
                            waves[1].setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    waves[1].setActive(false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    waves[1].setActive(true);
                                    invalidate();
                                }
                            });
                            waves[1].start();
                            break;

                        case 5:
                            waves[2] = new WaterWaveCircleAnimation(WaterWaveView.this);
                            waves[2].setDuration(3000);
                            waves[2].setInterpolator(new DecelerateInterpolator(2.0f));
                            waves[2].setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    waves[2].setActive(false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    waves[2].setActive(true);
                                    invalidate();
                                }
                            });
                            waves[2].start();
                            // Resetting here makes the next cycle's repeats count from 1 again.
                            frameCount = 0;
                            break;
                        default:
                            break;
                    }

                    // Triggers onDraw, which starts advancing the newly started ring.
                    invalidate();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts the timer 800 ms after it ends, so a full cycle takes about 2000 ms
                // (1200 ms of passes plus 800 ms).
                mHandler.sendEmptyMessageDelayed(0, 800);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as-is, whatever the mode, so wrap_content fills the full space
        // the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        
        // The measured size is stored so onDraw can find the centre.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first pass draws each ring with values computed during the previous frame's
        // getTransformation; null slots are rings not yet created.
        for (int i = 0; i < 3; i++) {
            if (waves[i] == null || waves[i].isActive()) {
                continue;
            }

            paint.setAlpha(waves[i].getAlpha());
            paint.setStrokeWidth(waves[i].getStrokeWidth());
            // Integer division sets the centre, so a width of 301 gives 150.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, waves[i].getRingRadius(), paint);
        }

        for (int i = 0; i < 3; i++) {
            if (waves[i] == null) {
                continue;
            }
            // getTransformation returns true while an animation has frames left, which keeps the
            // view redrawing. These calls also fire the listeners, so ring start and end happen
            // inside onDraw.
            if (waves[i].getTransformation(getDrawingTime(), null)) {
                invalidate();
            }
        }
        // The timer is advanced here too; its repeat callbacks, which create the rings, fire from
        // this call.
        if (waveAnimation.getTransformation(getDrawingTime(), null)) {
            invalidate();
        }
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            if(waveAnimation != null)
            {
                // start() only resets the start time; invalidate is needed so onDraw runs
                // getTransformation and the timer actually advances.
                waveAnimation.start();
                invalidate();
            }
        };
    };
    
    public WaterWaveAnimation getWaveAnimation()
    {
        return waveAnimation;
    }
}
