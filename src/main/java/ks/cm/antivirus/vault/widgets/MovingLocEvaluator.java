/*
 * Interpolates the photo's position between two PathPoint keyframes, choosing the formula from the
 * end point's operation: 2 gives a quadratic Bézier through the end point's control0 coordinates,
 * 1 a straight line, and any other value jumps straight to the end point.
 */
package ks.cm.antivirus.vault.widgets;

import com.nineoldandroids.animation.TypeEvaluator;

import ks.cm.antivirus.scan.animation.PathPoint;

public class MovingLocEvaluator implements TypeEvaluator<PathPoint> {

	final VaultLoadingLayout layout;
	
	public MovingLocEvaluator(VaultLoadingLayout l) {
		layout = l;
	}
	
	@Override
	public PathPoint evaluate(float fraction, PathPoint startValue,PathPoint endValue) {

		float x, y;
		
		if (endValue.operation == 2) {
			
			// At fraction 0.5 the weights are 0.25, 0.5 and 0.25 for start, control and end.
			x = (1f - fraction) * (1f - fraction) * startValue.x + 2f
					* (1f - fraction) * fraction * endValue.control0X + fraction
					* fraction * endValue.x;

			y = (1f - fraction) * (1f - fraction) * startValue.y + 2f
					* (1f - fraction) * fraction * endValue.control0Y + fraction
					* fraction * endValue.y;
			
		} else if(endValue.operation == 1) {
			
			x = (startValue.x) + (endValue.x - startValue.x) * fraction;
			y = (startValue.y) + (endValue.y - startValue.y) * fraction;
			
		} else {
			x = endValue.x;
			y = endValue.y;
		}

		return PathPoint.moveTo(x, y);
	}

	
}
