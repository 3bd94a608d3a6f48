/*
 * Holds a mutable double-precision 2D vector with dot product, length, scaling, a perpendicular
 * and in-place normalization.
 */
package se.braravo.android.gfx;

/*
 * Vector class
 */
public class Vector2d {
	
	private double x;
	private double y;
	
	public Vector2d (double dx, double dy) {
		x = dx;
		y = dy;
	}
	
	public Vector2d (int ix, int iy) {
		x = ix;
		y = iy;
	}
	
	/*
	 * Dot product
	 */
	public double dotProduct (Vector2d rhs) {
		return (x * rhs.x) + (y * rhs.y);
	}
	
	/*
	 * Get length
	 */
	public double getLength () {
		double lengthSquare = (x * x) + (y * y);
		// The root is taken only for a positive squared length; zero is returned as is.
		return lengthSquare > 0.0 ? Math.sqrt( lengthSquare ) : lengthSquare;
	}
	
	/*
	 * Get x
	 */
	public double getX() {
		return x;
	}

	/*
	 * Get y
	 */
	public double getY() {
		return y;
	}
	
	public void multiplyBy(double factor) {
		x *= factor;
		y *= factor;
	}
	
	/*
	 * Get directional normal vector
	 */
	public Vector2d normalVector() {
		return new Vector2d(-y, x);
	}
	
	/*
	 * Normalize length to unity
	 */
	public void normalize() {
		double length = getLength();
		// Vectors shorter than 10E-6 (that is, 1e-5) are left unchanged, avoiding division by near
		// zero.
		if ( length > 10E-6 ) {
			x /= length;
			y /= length;
		}
	}
}
