/*
 * Axis-aligned rectangle collider that keeps two boxes: a new (current) box and an old (previous)
 * box, each in global coordinates and each shifted by a local offset from the owner's position.
 * The position setters recentre a box on the given point plus the offset and keep its size. The
 * sweep tests in intersectsImpl use the old boxes and the relative motion over dt. The
 * closest-point methods use the new box, append impacts and return the smaller distance. The
 * intersects and updateIfCloserPointExistsOnMe calls swap roles so the other collider's type picks
 * the matching overload.
 */
package se.braravo.android.game2d.collision.mod;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import se.braravo.android.gfx.Vector2f;
import se.braravo.android.math.MathUtils;

public class ColliderRectangle extends Collider2 {

	private static final long serialVersionUID = 1L;
	/**
	 * Edges of the current box; the getters, render and the closest-point methods read only these.
	 */
	protected float mNewLeft;
	protected float mNewTop;
	protected float mNewRight;
	protected float mNewBottom;
	/**
	 * Edges of the previous box; the sweep tests in intersectsImpl and setWidth read these.
	 */
	protected float mOldLeft;
	protected float mOldTop;
	protected float mOldRight;
	protected float mOldBottom;
	/**
	 * Offset from the owner's position that both boxes already include; setLocalPosition swaps it
	 * without losing the box positions.
	 */
	private float mLocalOffsetX;
	private float mLocalOffsetY;
	/**
	 * Cached size used by the half-size getters and the radius; the position setters instead
	 * derive size from the edges.
	 */
	protected float mWidth;
	protected float mHeight;
	
	public ColliderRectangle(float left, float top, float right, float bottom){
		super(Collider2.Type.Rectangle);
		mNewLeft = left;
		mNewTop = top;
		mNewRight = right;
		mNewBottom = bottom;
		
		// The old box starts equal to the new one, so a sweep before any move tests the starting
		// box.
		mOldLeft = mNewLeft;
		mOldTop = mNewTop;
		mOldRight = mNewRight;
		mOldBottom = mNewBottom;
		
		mLocalOffsetX = 0f;
		mLocalOffsetY = 0f;
		
		mWidth = right-left;
		mHeight = bottom-top;
		// Half the diagonal, which bounds every corner from the centre; a 6 by 8 box gives 5.
		mApproximateRadius = 0.5f * (float)Math.sqrt(mWidth*mWidth + mHeight*mHeight);
	}
	
	public ColliderRectangle(RectF rect){
		super(Collider2.Type.Rectangle);
		mNewLeft = rect.left;
		mNewTop = rect.top;
		mNewRight = rect.right;
		mNewBottom = rect.bottom;
		
		mOldLeft = mNewLeft;
		mOldTop = mNewTop;
		mOldRight = mNewRight;
		mOldBottom = mNewBottom;
		
		mLocalOffsetX = 0f;
		mLocalOffsetY = 0f;
		
		mWidth = mNewRight-mNewLeft;
		mHeight = mNewBottom-mNewTop;
		mApproximateRadius = 0.5f * (float)Math.sqrt(mWidth*mWidth + mHeight*mHeight);
	}
	
	@Override
	public void setNewGlobalPosition(Vector2f position) {
		// Half sizes are read before the edges are overwritten, so the box keeps its size. For
		// example, left 0, right 4, position x 10 and offset 1 give left 9 and right 13.
		final float halfWidth = 0.5f * (mNewRight-mNewLeft);
		final float halfHeight = 0.5f * (mNewBottom-mNewTop);
		mNewLeft = position.x + mLocalOffsetX - halfWidth;
		mNewRight = position.x + mLocalOffsetX + halfWidth;
		mNewTop = position.y + mLocalOffsetY - halfHeight;
		mNewBottom = position.y + mLocalOffsetY + halfHeight;
	}
	
	@Override
	public void setOldGlobalPosition(Vector2f position) {
		final float halfWidth = 0.5f * (mOldRight-mOldLeft);
		final float halfHeight = 0.5f * (mOldBottom-mOldTop);
		mOldLeft = position.x + mLocalOffsetX - halfWidth;
		mOldRight = position.x + mLocalOffsetX + halfWidth;
		mOldTop = position.y + mLocalOffsetY - halfHeight;
		mOldBottom = position.y + mLocalOffsetY + halfHeight;
	}
	
	@Override
	public void setLocalPosition(Vector2f position) {
		// The old offset is removed and then the new one is added, so each edge moves by the
		// difference; an offset change from 2 to 5 shifts all eight edges by +3. Both boxes move
		// so their spacing is kept.
		mNewLeft -= mLocalOffsetX;
		mNewRight -= mLocalOffsetX;
		mNewTop -= mLocalOffsetY;
		mNewBottom -= mLocalOffsetY;
		mOldLeft -= mLocalOffsetX;
		mOldRight -= mLocalOffsetX;
		mOldTop -= mLocalOffsetY;
		mOldBottom -= mLocalOffsetY;
		mLocalOffsetX = position.x;
		mLocalOffsetY = position.y;
		mNewLeft += mLocalOffsetX;
		mNewRight += mLocalOffsetX;
		mNewTop += mLocalOffsetY;
		mNewBottom += mLocalOffsetY;
		mOldLeft += mLocalOffsetX;
		mOldRight += mLocalOffsetX;
		mOldTop += mLocalOffsetY;
		mOldBottom += mLocalOffsetY;
	}
	
	@Override
	public void setLocalPosition(float x, float y) {
		// Same shift as the Vector2f overload, taking the offset as two floats.
		mNewLeft -= mLocalOffsetX;
		mNewRight -= mLocalOffsetX;
		mNewTop -= mLocalOffsetY;
		mNewBottom -= mLocalOffsetY;
		mOldLeft -= mLocalOffsetX;
		mOldRight -= mLocalOffsetX;
		mOldTop -= mLocalOffsetY;
		mOldBottom -= mLocalOffsetY;
		mLocalOffsetX = x;
		mLocalOffsetY = y;
		mNewLeft += mLocalOffsetX;
		mNewRight += mLocalOffsetX;
		mNewTop += mLocalOffsetY;
		mNewBottom += mLocalOffsetY;
		mOldLeft += mLocalOffsetX;
		mOldRight += mLocalOffsetX;
		mOldTop += mLocalOffsetY;
		mOldBottom += mLocalOffsetY;
	}

	@Override
	public void setLocalRotation(float degrees) {
		// Rectangles stay axis-aligned, so rotation is ignored
	}

	/**
	 * The edge getters report the new box only.
	 */
	@Override
	public float getTop() {
		return mNewTop;
	}

	@Override
	public float getBottom() {
		return mNewBottom;
	}

	@Override
	public float getLeft() {
		return mNewLeft;
	}

	@Override
	public float getRight() {
		return mNewRight;
	}

	@Override
	public float getHalfWidth() {
		return 0.5f * mWidth;
	}
	
	@Override
	public float getHalfHeight() {
		return 0.5f * mHeight;
	}

	/**
	 * Set the width of the rectangle, growing or shrinking it equally on the left and right side
	 * for both the new and old positions.
	 * @param w the new width
	 */
	public void setWidth(float w) {
		// Half the width change, measured on the old box and applied to both boxes. For example,
		// old width 4 and w 10 give 3, so both lefts move by -3 and both rights by +3. The height
		// is left unchanged.
		final float dw2 = 0.5f * (w - (mOldRight - mOldLeft));
		mOldLeft -= dw2;
		mNewLeft -= dw2;
		mOldRight += dw2;
		mNewRight += dw2;
		mWidth = w;
		mApproximateRadius = 0.5f * (float)Math.sqrt(mWidth*mWidth + mHeight*mHeight);
	}
	
	@Override
	public void render(Canvas canvas, Paint paint) {
		// Only the current box is drawn.
		canvas.drawRect(mNewLeft,mNewTop,mNewRight,mNewBottom,paint);
	}

	@Override
	public boolean intersects(Vector2f velocity, Collider2 other, Vector2f otherVelocity, double dt) {
		// Swaps roles so the other collider's overload receives this as a ColliderRectangle; each
		// velocity stays paired with its own collider.
		return other.intersectsImpl(otherVelocity, this, velocity, dt);
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity, Vector2f point, Vector2f pointVelocity, double dt) {
		// The old box is placed relative to the point's start, which is point minus pointVelocity
		// times dt, so that start sits at the origin. If the origin lies inside the box, the test
		// hits at once. Otherwise the segment from the origin along the relative displacement
		// (pointVelocity minus velocity) times dt goes to lineIntersectsRect.
		final float fdt = (float)dt;
		// Rectangle relative to the point's start position
		final float ol = mOldLeft - (point.x - pointVelocity.x*fdt);
		final float ot = mOldTop - (point.y - fdt*pointVelocity.y);
		final float or = ol + (mOldRight-mOldLeft);
		final float ob = ot + (mOldBottom-mOldTop);
		if (ol <= 0.0f && or >= 0.0f && ot <= 0.0f && ob >= 0.0f) return true;
		
		// Intersect line from velocity against rectangle
		return CollisionDetection.lineIntersectsRect(0f, 0f, (float)((pointVelocity.x - velocity.x)*dt), (float)((pointVelocity.y - velocity.y)*dt), ol, ot, or, ob);
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity, ColliderEdgeSet other, Vector2f otherVelocity, double dt) {
		// Delegates with this rectangle first.
		return CollisionDetection.rectIntersectsEdgeSetDynamic(this,velocity, other, otherVelocity, dt);
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity, ColliderCircle other, Vector2f otherVelocity, double dt) {
		// Delegates with the circle first, so the argument order is swapped.
		return CollisionDetection.circleIntersectsRectDynamic(other,otherVelocity,this,velocity,dt);
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity, ColliderRectangle other,	Vector2f otherVelocity, double dt) {
		// Builds the range of offsets between the two old boxes: x runs from this left minus other
		// right to this right minus other left. For example, this 0..4 and other 3..6 give -6..1.
		// That range contains 0 exactly when the old boxes overlap on that axis.
		final float ol = mOldLeft   - other.mOldRight;
		final float ot = mOldTop    - other.mOldBottom;
		final float or = (mOldRight-mOldLeft) + ol + (other.mOldRight-other.mOldLeft);
		final float ob = (mOldBottom-mOldTop) + ot + (other.mOldBottom-other.mOldTop);
		if (ol <= 0.0f && or >= 0.0f && ot <= 0.0f && ob >= 0.0f) return true;
		
		// Intersect line from velocity against rectangle
		return CollisionDetection.lineIntersectsRect(0f, 0f, (float)((otherVelocity.x - velocity.x)*dt), (float)((otherVelocity.y - velocity.y)*dt), ol, ot, or, ob);
	}

	@Override
	public float updateIfCloserPointExistsOnOther(ColliderCircle circle, ImpactPriorityList impacts, Vector2f cornerOut, float closestDistance, Vector2f normalOut) {
		// Clamp circle centre to the rectangle
		final float clampedX = MathUtils.clamp(circle.mNewGlobalX, mNewLeft, mNewRight);
		final float clampedY = MathUtils.clamp(circle.mNewGlobalY, mNewTop, mNewBottom);
		final float distance = (clampedX - circle.mNewGlobalX)*(clampedX - circle.mNewGlobalX) + (clampedY - circle.mNewGlobalY)*(clampedY - circle.mNewGlobalY);
		// A centre on or inside the box keeps distance 0, so the gap becomes minus the radius.
		final float lengthToClamped =  distance > 0f ? (float)Math.sqrt(distance) : distance;
		final float circlesDistance = lengthToClamped - circle.mRadius;
		if (circlesDistance < closestDistance) {
			normalOut.set(circle.mNewGlobalX - clampedX, circle.mNewGlobalY - clampedY);
			normalOut.normalize();
			impacts.addItem(circlesDistance, clampedX,clampedY, normalOut);
			cornerOut.x = circle.mNewGlobalX-normalOut.x*circle.mRadius;
			cornerOut.y = circle.mNewGlobalY-normalOut.y*circle.mRadius;
			closestDistance = circlesDistance;
		}
		return closestDistance;
	}
	
	@Override
	public float updateIfCloserPointExistsOnOther(ColliderRectangle other, ImpactPriorityList impacts, Vector2f cornerOut, float closestDistance, Vector2f normalOut) {
		// Bounds of the intersection of both rectangles
		final float or = Math.min(mNewRight,other.mNewRight);
		final float ol = Math.max(mNewLeft,other.mNewLeft);
		final float ot = Math.max(mNewTop,other.mNewTop);
		final float ob = Math.min(mNewBottom,other.mNewBottom);
		
		float distance = 0f;
		float cxo, cyo, cxi, cyi;
		
		// Determine depth for horizontal axis
		final float wOverlap = or-ol;
		// On an overlapping axis, the contact coordinate is the middle of the shared span and adds
		// no distance. Otherwise, the nearer pair of facing edges is chosen. For example, x spans
		// 0..4 and 6..9 give dl 2 and dr 9, so cxo is 4, cxi is 6, and 4 is added.
		if (wOverlap >= 0f) {
			// Overlapping -> no depth
			cxo = cxi = 0.5f*(or+ol);
		} else {
			// Not overlapping -> distance between closest edges
			final float dl = Math.abs(other.mNewLeft - mNewRight);
			final float dr = Math.abs(other.mNewRight - mNewLeft);
			if (dl < dr) {
				cxo = mNewRight;
				cxi = other.mNewLeft;
				distance += (cxi - cxo)*(cxi - cxo);
			} else {
				cxo = mNewLeft;
				cxi = other.mNewRight;
				distance += (cxi - cxo)*(cxi - cxo);				
			}
		}
		
		// Determine depth for vertical axis
		final float hOverlap = ob-ot;
		if (hOverlap >= 0f) {
			// Overlapping -> no depth
			cyo = cyi = 0.5f*(ob+ot);
		} else {
			// Not overlapping -> distance between closest edges
			final float db = Math.abs(mNewBottom - other.mNewTop);
			final float dt = Math.abs(other.mNewBottom - mNewTop);
			if (db < dt) {
				cyo = mNewBottom;
				cyi = other.mNewTop;
				distance += (cyo - cyi)*(cyo - cyi); 
			} else {
				cyo = mNewTop;
				cyi = other.mNewBottom;
				distance += (cyi - cyo)*(cyi - cyo);
			}
		}
		
		// The squared axis gaps are summed before the root, so boxes apart on both axes measure
		// corner to corner.
		if (distance > 0) {
			distance = (float)Math.sqrt(distance);
		}
		
		if (distance < closestDistance) {
			// cornerOut is the point on the other box, the impact is recorded at the point on this
			// box, and the normal points from this box toward the other.
			cornerOut.x = cxi; cornerOut.y = cyi;
			normalOut.set(cxi - cxo, cyi - cyo); normalOut.normalize();
			impacts.addItem(distance,cxo,cyo,normalOut);
			closestDistance = distance;
		}
		return closestDistance;
	}
	
	@Override
	public float updateIfCloserPointExistsOnOther(ColliderEdgeSet other, ImpactPriorityList impacts, Vector2f cornerOut, float impactDepth, Vector2f normalOut) {
		if (other.edges == null) return impactDepth;
		// The rotation is in degrees and is turned into radians. Each edge start point is rotated
		// and then moved by the edge set's global position.
		final float sin = (float)Math.sin(other.mRotation*0.01745f);
		final float cos = (float)Math.cos(other.mRotation*0.01745f);
		for (int i=0;i<other.edges.length;i++){
			final float edgeGx = other.edges[i].x0*cos - other.edges[i].y0*sin + other.mNewGlobalX;
	        final float edgeGy = other.edges[i].x0*sin + other.edges[i].y0*cos + other.mNewGlobalY;
			final float clampedX = MathUtils.clamp(edgeGx, mNewLeft, mNewRight);
			final float clampedY = MathUtils.clamp(edgeGy, mNewTop, mNewBottom);			
			final float distX = clampedX - edgeGx;
			final float distY = clampedY - edgeGy;
			float distance = distX*distX + distY*distY;
			if (distance > 0f) distance = (float)Math.sqrt(distance);
			
			// Previous normal, kept unless this edge point is closer
			float px = normalOut.x;
			float py = normalOut.y;
			if (distance > 0f) {
				normalOut.set(edgeGx - clampedX, edgeGy - clampedY);
				normalOut.normalize();
			} else {
				// An edge point inside the box has no gap direction, so the direction toward the
				// edge set's centre is used instead.
				normalOut.set(other.mNewGlobalX - clampedX, other.mNewGlobalY - clampedY);
				normalOut.normalize();
			}
			// Unlike the other overloads, every edge point is added to impacts whatever its
			// distance.
			impacts.addItem(distance,clampedX,clampedY,normalOut);
			if (distance < impactDepth) {
				px = normalOut.x;
				py = normalOut.y;
				cornerOut.x = edgeGx;
				cornerOut.y = edgeGy;
				impactDepth = distance;
			}
			normalOut.set(px, py);
		}
		return impactDepth;
	}

	@Override
	public float updateIfCloserPointExistsOnMe(Collider2 other, Vector2f cornerOut, ImpactPriorityList impacts, float closestDistance, Vector2f normalOut) {
		// Reverses the roles so the other collider measures itself against this rectangle. The
		// impacts and cornerOut arguments trade places between the two signatures.
		return other.updateIfCloserPointExistsOnOther(this, impacts, cornerOut, closestDistance, normalOut);
	}
	
}
