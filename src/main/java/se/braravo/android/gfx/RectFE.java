package se.braravo.android.gfx;

import android.graphics.Point;
import android.graphics.RectF;

/*
 * Extension for RectF
 */
public class RectFE extends RectF {
	
	/*
	 * Simple constructor
	 */
	public RectFE () {
		super();
	}
		
	/*
	 * Copy constructor
	 */
	public RectFE ( RectFE src ) {
		super ( src );
	}
	
	/*
	 * Construct from rect
	 */
	public RectFE ( float left, float top, float right, float bottom ) {
		super ( left, top, right, bottom );
	}
	
	/*
	 * Create intersecting rect
	 */
	public RectFE intersection ( RectF rhs ) {
		RectFE intersectionRect = new RectFE();
		// The result is not normalised, so disjoint rects give left > right or top > bottom.
		intersectionRect.left = Math.max(left, rhs.left);
		intersectionRect.top = Math.max(top, rhs.top);
		intersectionRect.right = Math.min(right, rhs.right);
		intersectionRect.bottom = Math.min(bottom, rhs.bottom);
		return intersectionRect;
	}
	
	/*
	 * Check if intersecting area is above a certain proportion of the area of rhs
	 */
	public boolean intersects ( RectFE rhs, double threshold ) {
		// The proportion is measured against the area of rhs, not this rect. For example, an
		// overlap of 50 with an rhs area of 100 gives 0.5. A zero-area rhs gives NaN, which
		// compares false.
		if ( RectFE.intersects(this, rhs)) {
			RectFE intersectionRect = intersection(rhs);
			double intersectionArea = intersectionRect.calculateArea();
			double rhsArea = rhs.calculateArea();
			double proportion = intersectionArea / rhsArea;
			return proportion > threshold;
		} else
			return false;
	}

	
	/*
	 * Set center, preserving size
	 */
	public void setCenter( float x, float y ) {
		float w = this.width() / 2.0f;
		float h = this.height() / 2.0f;
		left = x - w;
		right = x + w;
		top = y - h;
		bottom = y + h;
	}

	/*
	 * Set size, preserving position
	 */
	public void setSize( Point size ) {
		float x = this.centerX();
		float y = this.centerY();
		// size is halved in integer arithmetic before the float conversion, so an odd size of 5
		// yields a width of 4.
		left = x - size.x / 2;
		right = x + size.x / 2;
		top = y - size.y / 2;
		bottom = y + size.y / 2;
	}
	
	
	/*
	 * Calculate area
	 */
	public double calculateArea() {
		return this.width() * this.height();
	}
	
	
	/*
	 * Create a copy
	 */
	public RectFE copy() {
		return new RectFE(this);
	}
	
}
