/*
 * Draws a circular progress ring: onFinishInflate builds the grey track and blue progress paints,
 * onSizeChanged fits a square arc box, and onDraw draws the track and an arc whose sweep is value
 * times 360 degrees.
 */
package ks.cm.antivirus.vault.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmsecurity.cloudspace.R;

public class VaultProgressbar extends RelativeLayout{

	
    private Paint trackPaint;
    private Paint progressPaint;
    
    
	public VaultProgressbar(Context context) {
		super(context);
	}

	public VaultProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VaultProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The dimension replaces the default strokeWidth of 5 before both paints are built.
		strokeWidth = getResources().getDimension(R.dimen.intl_vault_progress_width);
		progressPaint = new Paint();
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(0xFF0EA9F2);
		progressPaint.setAntiAlias(true);
		
		trackPaint = new Paint();
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(0xFFD4D5D5);
		trackPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	
		// The arc box is a square on the shorter side, inset by strokeWidth from the top-left; a
		// 200 × 120 view with stroke 5 gets (5, 5, 115, 115).
		if(w>h){
			
			arcBounds = new RectF(strokeWidth, strokeWidth, h - strokeWidth, h - strokeWidth);
			
		}else{
			
			arcBounds = new RectF(strokeWidth, strokeWidth, w - strokeWidth, w - strokeWidth);
		
		}
		
		
		
	}
	


	
	RectF arcBounds =  new RectF();
	float value = 0f;
	float strokeWidth = 5f;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The blue arc starts at the top and runs clockwise, so value 0.25 covers a quarter turn
		// of the grey track.
		canvas.drawArc(arcBounds, -90f, 360f, false, trackPaint);

		float startAngle  = -90f;
		float sweepAngle = 360f * value;
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
	}
	

	public void setValue(float value) {
		this.value = value;
		postInvalidate();
	}
	
	/**
	 * arcBounds keeps its old inset until the next size change.
	 */
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		if (progressPaint != null) {
			progressPaint.setStrokeWidth(this.strokeWidth);
			trackPaint.setStrokeWidth(this.strokeWidth);
		}
	}
	
}
