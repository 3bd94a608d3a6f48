/*
 * Tests 2D line segments for intersection against another segment or an axis-aligned rectangle.
 * The rectangle tests return true if either endpoint lies inside, and otherwise test the segment
 * against each of the four edges through lineIntersectsLine.
 */
package se.braravo.android.utils;

import android.graphics.PointF;
import android.graphics.RectF;

public class Intersection2D {

    
	// Calculates if a line l1 intersects with l2
    // l1 is the line segment between p1 and p2. And l2 is between p3 and p4
	public static boolean lineIntersectsLine(PointF p1, PointF p2, PointF p3, PointF p4)
    {
		// ua and ub are the fractional positions of the crossing along p1-p2 and p3-p4; for
		// p1(0,0), p2(2,2), p3(0,2), p4(2,0) both tops are -4 and uBottom is -8, so both are 0.5
		// and the crossing is at (1,1).
		float uaTop = (p1.y - p3.y)*(p4.x - p3.x) - (p1.x - p3.x)*(p4.y - p3.y);
        float ubTop = (p1.y - p3.y)*(p2.x - p1.x) - (p1.x - p3.x)*(p2.y - p1.y);
        float uBottom = (p2.x - p1.x)*(p4.y - p3.y) - (p2.y - p1.y)*(p4.x - p3.x);

        
        // A zero denominator means the segments are parallel or collinear, which is reported as no
        // intersection even where collinear segments overlap.
        if (uBottom == 0) return false;
        
        float ua = uaTop / uBottom;
        float ub = ubTop / uBottom;

        // The bounds are inclusive, so segments that only touch at an endpoint count as
        // intersecting.
        if (ua < 0 || ua > 1 || ub < 0 || ub > 1) return false;
        return true;

        
    }

   
	public static boolean lineIntersectsRect(PointF p1, PointF p2, RectF rect)
	{
		if (rect.contains(p1.x, p1.y)) return true;
		if (rect.contains(p2.x, p2.y)) return true;
				
	  // Two points are reused for all four edges by set, going clockwise from the top left corner.
	  PointF rE1 = new PointF(rect.left, rect.top);
	  PointF rE2 = new PointF(rect.right, rect.top);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  rE1.set(rect.right, rect.top);
	  rE2.set(rect.right, rect.bottom);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  rE1.set(rect.right, rect.bottom);
	  rE2.set(rect.left, rect.bottom);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  rE1.set(rect.left, rect.bottom);
	  rE2.set(rect.left, rect.top);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  return false;
		
	}

	public static boolean lineIntersectsRect(PointF p1, PointF p2, float rectLeft, float rectTop, float rectRight, float rectBottom)
	{
		boolean insideRect1 = p1.x >= rectLeft &&
		                      p1.x <= rectRight &&
		                      p1.y >= rectTop &&
		                      p1.y <= rectBottom;
		if (insideRect1) return true;
		
		boolean insideRect2 = p2.x >= rectLeft &&
			                    p2.x <= rectRight &&
			                    p2.y >= rectTop &&
			                    p2.y <= rectBottom;
				if (insideRect2) return true;
		
	  PointF rE1 = new PointF(rectLeft, rectTop);
	  PointF rE2 = new PointF(rectRight, rectTop);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  rE1.set(rectRight, rectTop);
	  rE2.set(rectRight, rectBottom);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  rE1.set(rectRight, rectBottom);
	  rE2.set(rectLeft, rectBottom);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  rE1.set(rectLeft, rectBottom);
	  rE2.set(rectLeft, rectTop);
	  if (lineIntersectsLine(p1, p2, rE1, rE2)) return true;
	  
	  return false;
		
	}

}
