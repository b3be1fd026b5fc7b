/*
 * Paints a radial gradient over a solid background color, both read from ThemeColors when the view
 * is constructed. init must run computeCenter before setGradient, because the shader is built from
 * centerX, centerY and longSide. onDraw fills the whole canvas with that shader before the layout
 * draws anything else.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drarivik.cyrero.util.ThemeColors;

public class DefaultGradientBackgroundView extends RelativeLayout {

	private int shortSide = 0;
	private int longSide = 0;
	private float centerX;
	private float centerY;
	private Paint gradientPaint = null;
	private Context context;

	public DefaultGradientBackgroundView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DefaultGradientBackgroundView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public DefaultGradientBackgroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		computeCenter(0.0f, 0.0f);

		ThemeColors themeColors = ThemeColors.getInstance(context);

		int centerColor = themeColors.getGradientCenterColor();
		int edgeColor = themeColors.getGradientEdgeColor();
		setGradient(centerColor, edgeColor);
		int backgroundColor = themeColors.getBackgroundColor();
		setBackgroundColor(backgroundColor);
	}

	/**
	 * The center is placed in portrait terms whatever the orientation: x from half the short side,
	 * y from half the long side, both halved in integer arithmetic. A 1080x1920 and a 1920x1080
	 * display both give center (540, 960), and setGradient then uses a radius of 960.
	 */
	private void computeCenter(float offsetX, float offsetY) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		if (dm.widthPixels < dm.heightPixels) {
			longSide = dm.heightPixels;
			shortSide = dm.widthPixels;
		} else {
			shortSide = dm.heightPixels;
			longSide = dm.widthPixels;
		}
		centerX = shortSide / 2 - offsetX;
		centerY = longSide / 2 - offsetY;
	}

	/**
	 * CLAMP repeats the edge color beyond the radius, so areas outside the circle show endColor.
	 */
	private void setGradient(int centerColor, int endColor) {
		RadialGradient rGradient = new RadialGradient(centerX, centerY,
				longSide / 2, centerColor, endColor, Shader.TileMode.CLAMP);

		gradientPaint = new Paint();
		gradientPaint.setDither(true);
		gradientPaint.setShader(rGradient);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gradientPaint != null) {
			canvas.drawPaint(gradientPaint);
		}
		super.onDraw(canvas);
	}

}
