package se.braravo.android.game2d.collision.mod;

import se.braravo.android.gfx.Vector2f;
import se.braravo.android.math.MathUtils;

/**
 * This class implements the math required to make collision detection.
 * It holds two kinds of collision detection methods:
 *   * static - where all supplied objects or object pairs are seen as if they 
 *       had no velocity,
 *   * dynamic - where all supplied objects or object pairs are seen as if they 
 *       would have a relative velocity between them.
 */
public class CollisionDetection {

	/**
	 * Only the start point (x0,y0) of each edge is tested, never the whole edge. mRotation is in
	 * degrees; 0.01745 converts it to radians.
	 */
	public static boolean circleIntersectsEdgeSetDynamic(
			ColliderCircle circleA, Vector2f velocityA, 
			ColliderEdgeSet b, Vector2f velocityB, double deltaTime) {
		
		if (b.edges == null) {
			return false;
		}

		float relxSpeed = (velocityB.x - velocityA.x);
		float relySpeed = (velocityB.y - velocityA.y);
		// Squared length of the relative velocity velocityB - velocityA.
		float motionLengthSquared = relxSpeed*relxSpeed + relySpeed*relySpeed;
		float sinr = (float)Math.sin(b.mRotation*0.01745f);
		float cosr = (float)Math.cos(b.mRotation*0.01745f);
		for (int i=0; i<b.edges.length; i++) {

			// Rotated and translated start point of the edge:
			Vector2f s1 = new Vector2f();
			s1.x = b.edges[i].x0*cosr - b.edges[i].y0*sinr;
			s1.y = b.edges[i].x0*sinr + b.edges[i].y0*cosr;

			s1.x += b.mNewGlobalX;
			s1.y += b.mNewGlobalY;
			float relAx = (s1.x - circleA.mOldGlobalX);
			float relAy = (s1.y - circleA.mOldGlobalY);
			// An edge start point already inside the circle at its old position is a hit, whatever
			// the motion.
			if (relAx*relAx+relAy*relAy - circleA.mRadius*circleA.mRadius < 0) {
				
				return true;
			}

			// Below 0.001 squared length the motion counts as none, so only the check above
			// applies. This also avoids dividing by a near-zero length.
			if (motionLengthSquared < 0.001) {
				continue;
			}

			// Time of closest approach: the negated projection of relA onto the motion, over its
			// squared length. For example, motion (3,4) and relA (-6,-8) give 50/25 = 2, which is
			// then capped at deltaTime. Below 0 they move apart, so the check above was the nearest.
			float approachTime = -(relxSpeed*relAx + relySpeed*relAy) / motionLengthSquared;
			if (approachTime < 0) {continue;}
			if (approachTime > deltaTime) {approachTime = (float)deltaTime;} // If time predicted circle will leave edge, limit to max border.

			// Equals relA + (velocityB - velocityA)*approachTime, the start point's offset at the
			// projected point.
			float point_x_on_line = relAx + velocityB.x*approachTime - velocityA.x*approachTime;
			float point_y_on_line = relAy + velocityB.y*approachTime - velocityA.y*approachTime;
			
			float distance2 = point_x_on_line*point_x_on_line + 
								point_y_on_line*point_y_on_line;
			if (distance2 - circleA.mRadius*circleA.mRadius < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests for collision between a circle and a rectangle based on the swept area from the circle
	 * @param circleA
	 * @param velocityA
	 * @param b
	 * @param velocityB
	 * @param deltaTime
	 * @return True if the swept circle hits the rectangle, otherwise false.
	 */
	public static boolean circleIntersectsRectDynamic(
			ColliderCircle circleA, Vector2f velocityA, 
			ColliderRectangle b, Vector2f velocityB, double deltaTime) {

		// Swept segment of the circle centre, from its old position to that position plus
		// (velocityA - velocityB)*deltaTime.
		float relxSpeed = (float)((velocityA.x - velocityB.x)*deltaTime);
		float relySpeed = (float)((velocityA.y - velocityB.y)*deltaTime);
		float ox = circleA.mOldGlobalX + relxSpeed;
		float oy = circleA.mOldGlobalY + relySpeed;

		if (Math.abs(relxSpeed) + Math.abs(relySpeed) > 0.00001f) {

			// The sides are pushed out by the radius, but each side segment still spans only the
			// original extent along its own axis. The four corner circles below cover the rounded
			// corners.
			float left   = b.mOldLeft - circleA.mRadius;
			float right  = b.mOldRight + circleA.mRadius;
			float top    = b.mOldTop - circleA.mRadius;
			float bottom = b.mOldBottom + circleA.mRadius;
			
			// Rect Left side:
			if (lineIntersectsLine(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
									left, b.mOldTop, left, b.mOldBottom)) {
				return true;
			}

			// Rect Right side:
			if (lineIntersectsLine(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
									right, b.mOldTop, right, b.mOldBottom)) {
				return true;
			}

			// Rect Bottom side:
			if (lineIntersectsLine(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
									b.mOldLeft, bottom, b.mOldRight, bottom)) {
				return true;
			}
			
			// Rect Top side:
			if (lineIntersectsLine(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
									b.mOldLeft, top, b.mOldRight, top)) {
				return true;
			}

			// Rect TopLeft Corner:
			if (lineIntersectsCircle(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
										b.mOldLeft, b.mOldTop, circleA.mRadius)) {
				return true;
			}
			
			// Rect BottomLeft Corner:
			if (lineIntersectsCircle(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
					b.mOldLeft, b.mOldBottom, circleA.mRadius)) {
				return true;
			}
			
			// Rect TopRight Corner:
			if (lineIntersectsCircle(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
					b.mOldRight, b.mOldTop, circleA.mRadius)) {
				return true;
			}

			// Rect BottomRight Corner:
			if (lineIntersectsCircle(circleA.mOldGlobalX, circleA.mOldGlobalY, ox,oy,
					b.mOldRight, b.mOldBottom, circleA.mRadius)) {
				return true;
			}

			return false;
		} else {				
			// This fallback uses the new positions, while the swept test uses the old ones.
			return circleIntersectsRectStatic(circleA, b);
		}

	}
	
	public static boolean circleIntersectsRectStatic(ColliderCircle circle,
			ColliderRectangle rect) {
		float ax = circle.mNewGlobalX;
		float ay = circle.mNewGlobalY;
		float radius = circle.mRadius;
		float left = rect.mNewLeft;
		float top = rect.mNewTop;
		float right = rect.mNewRight;
		float bottom = rect.mNewBottom;
		
		// A centre inside the rectangle (edges inclusive) is a hit. Otherwise the clamped nearest
		// point must be strictly closer than radius.
		if ((ax >= left) && (ax <= right) && (ay >= top) && (ay <= bottom)) {
			return true;
		}
		
		float nearestX=0.0f, nearestY=0.0f;

		nearestX = MathUtils.clamp(ax, left, right);
		nearestY = MathUtils.clamp(circle.mNewGlobalY, top, bottom);
		if (((circle.mNewGlobalX-nearestX)*(circle.mNewGlobalX-nearestX)+
			 (circle.mNewGlobalY-nearestY)*(circle.mNewGlobalY-nearestY)-radius*radius) < 0) {
			return true;
		}

		return false;
	}
	
	public static boolean lineIntersectsRect(float lx1, float ly1, float lx2, 
			float ly2, float left, float top, float right, float bottom) {
		// Assumes top <= bottom, with y growing downward. A hit is either end point inside the
		// rectangle (inclusive) or the segment crossing any side.
		if ((lx1 >= left) && (lx1 <= right) && (ly1 >= top) && (ly1 <= bottom)) {
			return true;
		}
		if ((lx2 >= left) && (lx2 <= right) && (ly2 >= top) && (ly2 <= bottom)) {
			return true;
		}
		
		if (lineIntersectsLine(lx1, ly1, lx2, ly2, left, top, right, top)) {
			return true;
		}
		if (lineIntersectsLine(lx1, ly1, lx2, ly2, right, top, right, bottom)) {
			return true;
		}
		if (lineIntersectsLine(lx1, ly1, lx2, ly2, right, bottom, left, bottom)) {
			return true;
		}
		if (lineIntersectsLine(lx1, ly1, lx2, ly2, left, bottom, left, top)) {
			return true;
		}
		return false;
	}
	
	public static boolean pointInCircle(float x, float y, Vector2f position, float radius) {
		float distance2 = ((position.x-x)*(position.x-x) +
						   (position.y-y)*(position.y-y));
		
		// Very small squared distances are compared without taking the root
		float distance = distance2;
		// At or below 0.00001 the squared value itself is compared with radius, so any radius
		// above that counts the point as inside.
		if (distance2 > 0.00001) {
			distance = (float)Math.sqrt(distance2);
		}

		if (distance<radius) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static boolean pointIntersectsEdgeSetDynamic(Vector2f a, Vector2f aSpeed, ColliderEdgeSet edges, Vector2f edgeSetSpeed, double deltaTime) {

		if (edges.edges != null) {
			float midx = (edges.mOldGlobalX+edges.mNewGlobalX)*0.5f;
			float midy = (edges.mOldGlobalY+edges.mNewGlobalY)*0.5f;
			float sx = (float)(a.x - (aSpeed.x*deltaTime));
			float sy = (float)(a.y - (aSpeed.y*deltaTime));
			// Broad rejection: the point's path is tested against a circle of twice the edge set's
			// radius, centred midway between the set's old and new positions.
			if (!lineIntersectsCircle(a.x, a.y, sx, sy, 
										midx, midy, edges.mRadius*2)) {
				return false;
			}
			// The edge set's own motion is added to the path end, giving the path relative to the
			// edge set at its new position.
			sx = (float)(sx + (edgeSetSpeed.x*deltaTime));
			sy = (float)(sy + (edgeSetSpeed.y*deltaTime));
			
			float sinr = (float)Math.sin(edges.mRotation*0.01745f);
			float cosr = (float)Math.cos(edges.mRotation*0.01745f);
			
			for (int i=0; i<edges.edges.length; i++) {
				float x0 = edges.edges[i].x0*cosr - edges.edges[i].y0*sinr + edges.mNewGlobalX;
				float y0 = edges.edges[i].x0*sinr + edges.edges[i].y0*cosr + edges.mNewGlobalY;
				float x1 = edges.edges[i].x1*cosr - edges.edges[i].y1*sinr + edges.mNewGlobalX;
				float y1 = edges.edges[i].x1*sinr + edges.edges[i].y1*cosr + edges.mNewGlobalY;
				if (lineIntersectsLine(a.x, a.y, sx, sy, x0, y0, x1, y1)) {
					return true;
				}
			}
			
		}
		return false;
	}
	

	public static boolean rectIntersectsEdgeSetDynamic(
			ColliderRectangle rectA, Vector2f velocityA, 
			ColliderEdgeSet edgeSetB, Vector2f velocityB, 
			double deltaTime) {

		if (edgeSetB.edges != null) {
			float sinr = (float)Math.sin(edgeSetB.mRotation*0.01745f);
			float cosr = (float)Math.cos(edgeSetB.mRotation*0.01745f);
			for (int i=0; i<edgeSetB.edges.length; i++) {

				// Rotated and translated start point of the edge:
				float x0 = edgeSetB.edges[i].x0*cosr - edgeSetB.edges[i].y0*sinr + edgeSetB.mNewGlobalX;
				float y0 = edgeSetB.edges[i].x0*sinr + edgeSetB.edges[i].y0*cosr + edgeSetB.mNewGlobalY;

				// Moves the rectangle into a frame with the edge start point at the origin. Width
				// and height come from the old extents.
				float left = rectA.mOldLeft - (x0-velocityB.x*(float)deltaTime);
				float top = rectA.mOldTop - (y0-velocityB.y*(float)deltaTime);
				float right = left + (rectA.mOldRight-rectA.mOldLeft);
				float bottom = top + (rectA.mOldBottom-rectA.mOldTop);
				if ((left <= 0) && (right >= 0) && (top <= 0) && (bottom >= 0)) {
					return true;
				}

				// The relative motion segment starts at the origin, the edge start point.
				if (CollisionDetection.lineIntersectsRect(0,0, (float)((velocityB.x-velocityA.x)*deltaTime), (float)((velocityB.y-velocityA.y)*deltaTime), 
						left, top, right, bottom)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if a circle intersects a rectangle.
	 * 
	 * @param pX x-position of point.
	 * @param pY y-position of point.
	 * @param radius radius of circle (the limit of which this point are outside or inside)
	 * @param left position of left side
	 * @param top position of top side
	 * @param right position of right side
	 * @param bottom position of bottom side
	 * @return True if the circle intersects the rectangle, otherwise false.
	 */
	public static boolean circleIntersectsRectStatic(
						float pX, float pY, float radius, 
						float left, float top, float right, float bottom) {
		if ((pX >= left) && (pX <= right) && (pY >= top) && (pY <= bottom)) {
			return true;
		}
		
		float nearestX;
		float nearestY;

		nearestX = MathUtils.clamp(pX, left, right);
		nearestY = MathUtils.clamp(pY, top, bottom);
		return (((pX-nearestX)*(pX-nearestX)+
				 (pY-nearestY)*(pY-nearestY)-radius*radius) < 0);

	}

	public static boolean lineIntersectsCircle(
			float x0, float y0, float x1, float y1,  
			float cx, float cy, float r) {  
		float relx = x1-x0;
		float rely = y1-y0;
		// For a zero-length segment this is 0/0 = NaN. Every comparison below is then false, so
		// the result is false.
		float fraction = (relx*(cx-x0) + rely*(cy-y0)) / (relx*relx+rely*rely);
		
		// If fraction is negative, point closest to a is outside:
		if (fraction < 0.0f) {
			fraction = 0.0f;
		} else if (fraction > 1.0f)		{
			// If fraction is above 1, the closest point in the line will be closest to point b (and still outside)
			fraction = 1.0f;
		}

		float xstar = x0 + relx*fraction;
		float ystar = y0 + rely*fraction;
		
		float distx = xstar-cx;
		float disty = ystar-cy;
		return (distx*distx + disty*disty < r*r);
	}

	/**
	 * Checks if the supplied two lines segments intersect.
	 * Line segment 1 is defined as from (x0,y0) to (x1,y1)
	 * @param x0 Line 1: X0
	 * @param y0 Line 1: Y0
	 * @param x1 Line 1: X1
	 * @param y1 Line 1: Y1
	 * @param x2 Line 2: X0
	 * @param y2 Line 2: Y0
	 * @param x3 Line 2: X1
	 * @param y3 Line 2: Y1
	 * @return True if both line segments intersects, otherwise false.
	 */
	public static boolean lineIntersectsLine(float x0, float y0, float x1, float y1, 
									float x2, float y2, float x3, float y3) {

		// beta is the intersection parameter along segment 1, alpha along segment 2. Both must lie
		// in [0,1], so touching at an end point counts.
		float beta_nom = ((y0-y2)*(x3-x2)- (x0-x2)*(y3-y2));
		float beta_denom = ((x1-x0)*(y3-y2)- (y1-y0)*(x3-x2));
		// Parallel segments, and collinear segments even when they overlap, are reported as not
		// intersecting.
		if (beta_denom == 0.0f) {
			// lines are either collineair (overlapping) or parallel:
			return false;
		}

		float beta = beta_nom/beta_denom;

		float alpha_nom = ((y0-y2)*(x1-x0)- (x0-x2)*(y1-y0));
		float alpha_denom = ((x1-x0)*(y3-y2)- (y1-y0)*(x3-x2));
		float alpha = alpha_nom/alpha_denom;
		if (beta < 0.0f || beta > 1.0f) {
			return false;
		}
		if (alpha < 0.0f || alpha > 1.0f) {
			return false;
		}
		
		return true;
	}

	public static boolean rectIntersectsRectStatic(float lA, float tA, float rA, float bA, 
	                                                float lB, float tB, float rB, float bB) {
	    float offsetX = lA-rB;
	    float offsetY = tA-bB;
	    // Equivalent to lA <= rB, rA >= lB, tA <= bB and bA >= tB. Touching edges count: A
	    // spanning x 0..10 and B spanning x 10..20 overlap in x.
	    return (((offsetX <= 0) && ((offsetX+(rA-lA) + (rB-lB)) >= 0) &&
	    		 (offsetY <= 0) && ((offsetY+(bA-tA) + (bB-tB)) >= 0)));
	}
	
}
