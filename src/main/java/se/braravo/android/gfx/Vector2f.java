package se.braravo.android.gfx;

import java.io.Serializable;

/*
 * Vector class
 */
public class Vector2f implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public float x;
	public float y;
	
	/*
	 * Constructor
	 */
	public Vector2f () {
		x = 0.0f;
		y = 0.0f;
	}
	
	/*
	 * Constructor
	 */
	public Vector2f (float dx, float dy) {
		x = dx;
		y = dy;
	}
	
	/*
	 * Constructor
	 */
	public Vector2f (int ix, int iy) {
		x = ix;
		y = iy;
	}
	
	/*
	 * Cross product length
	 */
	public float crossProductMagnitude (Vector2f rhs) {
		// This is the z component of the 3D cross product. Its sign tells which side of this
		// vector rhs lies on, and it is 0 when the two are parallel.
		return (x * rhs.y) - (y * rhs.x);
	}
	
	/*
	 * Dot product
	 */
	public float dotProduct (Vector2f rhs) {
		return (x * rhs.x) + (y * rhs.y);
	}
	
	/*
	 * Get length
	 */
	public float getLength () {
		float lengthSquare = (x * x) + (y * y);
		// The root is skipped only when the squared length is exactly 0.
		return lengthSquare > 0.0f ? (float) Math.sqrt( lengthSquare ) : lengthSquare;
	}
	
	/*
	 * Get squared length
	 */
	public float getSquaredLength () {
		return (x * x) + (y * y);
	}
	/*
	 * Calculate distance to point
	 */
	public float lengthTo (float px, float py) {
		float lengthSquare = (( px - x) * ( px - x)) + ((py - y) * (py - y));
		return lengthSquare > 0.0f ? (float) Math.sqrt( lengthSquare ) : lengthSquare;
	}	
	
	/*
	 * Get directional normal vector
	 */
	public Vector2f normalVector() {
		// This is this vector turned 90 degrees; it is unit length only if this vector is.
		return new Vector2f(-y, x);
	}
	
	public void multiplyBy (float factor) {
		x *= factor;
		y *= factor;
	}

	
	public void divideBy (float denominator) {
		// A zero denominator is ignored and leaves the vector unchanged.
		if ( denominator != 0.0f ) {
			x /= denominator;
			y /= denominator;
		}
	}
	

	/*
	 * Normalize length to unity
	 */
	public void normalize() {
		float length = getLength();
		// A zero vector is left unchanged rather than producing NaN.
		if ( length > 0.0f ) {
			x /= length;
			y /= length;
		}
	}
	
	/*
	 * Subtract vector
	 */
	public void subtract ( Vector2f rhs ) {
		x -= rhs.x;
		y -= rhs.y;
	}
	
	/*
	 * Add vector
	 */
	public void add ( Vector2f rhs ) {
		x += rhs.x;
		y += rhs.y;
	}
	
	/*
	 * Add vector
	 */
	public void add ( float dx, float dy ) {
		x += dx;
		y += dy;
	}
	
	/*
	 * Set
	 */	
	public void set ( Vector2f rhs ) {
		x = rhs.x;
		y = rhs.y;
	}
	
	/*
	 * Set
	 */	
	public void set ( float dx, float dy ) {
		x = dx;
		y = dy;
	}
	
	/*
	 * Negate
	 */	
	public void negate () {
		x = -x;
		y = -y;
	}
	
	/*
	 * Negate x
	 */	
	public void negateX () {
		x = -x;
	}
	
	/*
	 * Negate y
	 */	
	public void negateY () {
		y = -y;
	}	
	
	/*
	 * Zero
	 */	
	public void zero () {
		x = 0;
		y = 0;
	}	
	
	/*
	 * Reflect around a given unit vector
	 */
	public void reflectAround (Vector2f target) {
		// Get the dot product
		float dotProduct = dotProduct(target) * 2.0f;
		// Calculate new vector
		x -= dotProduct * target.x;
		// This computes v - 2(v·n)n, which is a true reflection only when target has unit length.
		// For example, (1, -1) around (0, 1) gives a dot of -1, times 2 is -2, and the result is
		// (1, 1).
		y -= dotProduct * target.y;
	}
}
