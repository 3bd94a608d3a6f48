/*
 * Collision shape made of straight edges in the collider's own coordinates, turned by mRotation
 * degrees and placed at the new global position. Collision tests go through double dispatch:
 * intersects and updateIfCloserPointExistsOnMe pass this object to the other collider, which calls
 * back into the matching overload here. Contact tests use only each edge's start point, scored
 * against a circle or a rectangle. Bounds and drawing read the same edges array, which createEdges
 * fills.
 */
package se.braravo.android.game2d.collision.mod;

import android.graphics.Canvas;
import android.graphics.Paint;

import se.braravo.android.gfx.Vector2f;
import se.braravo.android.math.MathUtils;

public class ColliderEdgeSet extends Collider2 {

	/**
	 * The superclass is serializable; edges is transient, so after deserialization it is null
	 * until createEdges runs again, and the bounds fall back to the radius square.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Offset from the parent's position; the global fields always hold parent position plus this
	 * offset.
	 */
	public float mLocalX = 0.0f;
	public float mLocalY = 0.0f;
	public float mOldGlobalX = 0.0f;
	public float mOldGlobalY = 0.0f;
	public float mNewGlobalX = 0.0f;
	public float mNewGlobalY = 0.0f;
	
	/**
	 * Rotation in degrees: canvas.rotate takes degrees, and the collision code scales it by
	 * 0.01745, about pi/180.
	 */
	public float mRotation = 0;
	public float mRadius;

	public ColliderEdgeSet(float radius) {
		super(Type.EdgeSet);
		mRadius = radius;
		// Kept equal to mRadius, so any broad-phase check that reads the approximate radius sees
		// the same size.
		this.mApproximateRadius = radius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
		this.mApproximateRadius = radius;
	}
	
	public void setRotation(float rotation) {
		mRotation = rotation;
	}
	
	@Override
	public void setLocalPosition(float x, float y) {
		// Remove the old offset to get back the parent positions, then add the new one. Example:
		// old global x 15 with local 5 gives parent 10, and a new local 3 gives global 13.
		float oldParentX = this.mOldGlobalX - this.mLocalX;
		float oldParentY = this.mOldGlobalY - this.mLocalY;
		
		float newParentX = this.mNewGlobalX - this.mLocalX;
		float newParentY = this.mNewGlobalY - this.mLocalY;
		
		this.mLocalX = x;
		this.mLocalY = y;
		
		this.mOldGlobalX = oldParentX + this.mLocalX;
		this.mOldGlobalY = oldParentY + this.mLocalY;
		this.mNewGlobalX = newParentX + this.mLocalX;
		this.mNewGlobalY = newParentY + this.mLocalY;
	}

	@Override
	public void setLocalPosition(Vector2f pos) {
		// Same recovery of the parent position as the float overload.
		float oldParentX = this.mOldGlobalX - this.mLocalX;
		float oldParentY = this.mOldGlobalY - this.mLocalY;
		
		float newParentX = this.mNewGlobalX - this.mLocalX;
		float newParentY = this.mNewGlobalY - this.mLocalY;
		
		this.mLocalX = pos.x;
		this.mLocalY = pos.y;
		this.mOldGlobalX = oldParentX + this.mLocalX;
		this.mOldGlobalY = oldParentY + this.mLocalY;
		this.mNewGlobalX = newParentX + this.mLocalX;
		this.mNewGlobalY = newParentY + this.mLocalY;
	}
	
	/**
	 * Empty, so local rotation calls have no effect; only setRotation changes mRotation.
	 */
	@Override
	public void setLocalRotation(float degrees) {
	}
	
	@Override
	public void setOldGlobalPosition(Vector2f pos) {
		// The argument is the parent position; the local offset is added to it.
		this.mOldGlobalX = this.mLocalX + pos.x;
		this.mOldGlobalY = this.mLocalY + pos.y;
	}

	@Override
	public void setNewGlobalPosition(Vector2f pos) {
		this.mNewGlobalX = this.mLocalX + pos.x;
		this.mNewGlobalY = this.mLocalY + pos.y;
	}
	
	@Override
	public boolean intersects(Vector2f velocity,
			Collider2 other, Vector2f otherVelocity, double deltaTime) {
		// Swaps roles so the other collider's type picks the overload; this object's velocity
		// becomes the other's velocity argument.
		return other.intersectsImpl(otherVelocity, this, velocity, deltaTime);
	}
	
	@Override
	public boolean intersectsImpl(Vector2f velocity,
			ColliderEdgeSet other, Vector2f otherVelocity,
			double deltaTime) {
		// edge set vs edge set collisions not implemented
		return false;
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity,
			Vector2f point, Vector2f pointVelocity,
			double deltaTime) {
		return CollisionDetection.pointIntersectsEdgeSetDynamic(point, pointVelocity, this, velocity, deltaTime);
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity,
			ColliderCircle other, Vector2f otherVelocity,
			double deltaTime) {
		return CollisionDetection.circleIntersectsEdgeSetDynamic(other, otherVelocity, this, velocity, deltaTime);
	}

	@Override
	public boolean intersectsImpl(Vector2f velocity,
			ColliderRectangle other, Vector2f otherVelocity,
			double deltaTime) {
		return CollisionDetection.rectIntersectsEdgeSetDynamic(other, otherVelocity, this, velocity, deltaTime);
	}

	/**
	 * Edge set against edge set adds no contact, so the best depth passes through unchanged.
	 */
	@Override
	public float updateIfCloserPointExistsOnOther(ColliderEdgeSet other, ImpactPriorityList impactPriorityList, 
			Vector2f closestIntersectingPoint, float bestDepth, Vector2f bestCollisionNormalFromMe) {
		return bestDepth;
	}
	
	@Override
	public float updateIfCloserPointExistsOnOther(ColliderCircle other, ImpactPriorityList impactPriorityList,
			Vector2f closestIntersectingPoint, float bestDepth, Vector2f bestCollisionNormalFromMe) {
		// Each edge start point is rotated about the collider's origin and then moved to the new
		// global position.
		if (edges != null) {
			float sin = (float) Math.sin(mRotation * 0.01745f);
			float cos = (float) Math.cos(mRotation * 0.01745f);
			
			float bX = 0;
			float bY = 0;
			
			for (int i = 0; i < edges.length; i++) {
				float sx = edges[i].x0 * cos + edges[i].y0 * -sin + this.mNewGlobalX;
				float sy = edges[i].x0 * sin + edges[i].y0 * cos + this.mNewGlobalY;
				
				float dx = other.mNewGlobalX - sx;
				float dy = other.mNewGlobalY - sy;
				float dist = dx * dx + dy * dy;
				
				if (dist > 0) {
					dist = (float) Math.sqrt(dist);
				}
				
				// Signed gap between this vertex and the circle surface; a negative value means
				// the vertex is inside the circle.
				dist -= other.mRadius;
				
				// Save the current best normal, because the output vector is borrowed as scratch
				// space for this vertex's normal.
				bX = bestCollisionNormalFromMe.x;
				bY = bestCollisionNormalFromMe.y;
				
				// update new best distance and normal
				if (dist > 0) {
					bestCollisionNormalFromMe.set(dx, dy);
					bestCollisionNormalFromMe.normalize();
				}
				else {
					// A vertex at or inside the circle gives no usable direction, so the normal
					// falls back to the line from this collider's centre to the circle's centre.
					bestCollisionNormalFromMe.set(other.mNewGlobalX - this.mNewGlobalX, other.mNewGlobalY - this.mNewGlobalY);
					bestCollisionNormalFromMe.normalize();
				}
				
				// Every vertex is recorded, not only the best one.
				impactPriorityList.addItem(dist, sx, sy, bestCollisionNormalFromMe);
				
				if (dist < bestDepth) {
					bX = bestCollisionNormalFromMe.x;
					bY = bestCollisionNormalFromMe.y;
					
					// Contact point on the circle surface, one radius back along the normal from
					// its centre.
					closestIntersectingPoint.x = other.mNewGlobalX - bX * other.mRadius;
					closestIntersectingPoint.y = other.mNewGlobalY - bY * other.mRadius;
					bestDepth = dist;
				}

				// reset best collision vector from me
				bestCollisionNormalFromMe.set(bX, bY);
			}
		}
		
		return bestDepth;
	}

	@Override
	public float updateIfCloserPointExistsOnOther(ColliderRectangle other, ImpactPriorityList impactPriorityList,
			Vector2f closestIntersectingPoint, float bestDepth,
			Vector2f bestCollisionNormalFromMe) {
		if (edges != null) {
			float sin = (float) Math.sin(mRotation * 0.01745f);
			float cos = (float) Math.cos(mRotation * 0.01745f);
			
			float bX = 0;
			float bY = 0;

			for (int i = 0; i < edges.length; i++) {
				float sx = edges[i].x0 * cos + edges[i].y0 * -sin + mNewGlobalX;
				float sy = edges[i].x0 * sin + edges[i].y0 * cos + mNewGlobalY;

				// get closest point on the rectangle
				float px = MathUtils.clamp(sx, other.mNewLeft, other.mNewRight);
				float py = MathUtils.clamp(sy, other.mNewTop, other.mNewBottom);
				
				float dx = px - sx;
				float dy = py - sy;
				
				// Unlike the circle case, this distance is never negative; a vertex inside or on
				// the rectangle gives 0.
				float dist = dx * dx + dy * dy;
				
				if (dist > 0) {
					dist = (float) Math.sqrt(dist);
				}

				bX = bestCollisionNormalFromMe.x;
				bY = bestCollisionNormalFromMe.y;
				
				// update new best distance and normal
				if (dist > 0) {
					bestCollisionNormalFromMe.set(dx, dy);
					bestCollisionNormalFromMe.normalize();
				}
				else {
					// At distance 0 the clamped point equals the vertex, so the normal runs from
					// this collider's centre to that vertex.
					bestCollisionNormalFromMe.set(px - this.mNewGlobalX, py - this.mNewGlobalY);
					bestCollisionNormalFromMe.normalize();
				}

				impactPriorityList.addItem(dist, sx, sy, bestCollisionNormalFromMe);

				if (dist < bestDepth) {
					bX = bestCollisionNormalFromMe.x;
					bY = bestCollisionNormalFromMe.y;

					closestIntersectingPoint.x = (px);
					closestIntersectingPoint.y = (py);
					bestDepth = dist;
				}
				
				// reset best collision vector from me
				bestCollisionNormalFromMe.set(bX, bY);
			}
		}

		return bestDepth;
	}
	
	@Override
	public float updateIfCloserPointExistsOnMe(Collider2 other, Vector2f closestIntersectingPoint,
			ImpactPriorityList impactPriorityList, float bestDepth, Vector2f bestCollisionNormalFromMe) {
		// Note the argument order differs: the point and the list swap places.
		return other.updateIfCloserPointExistsOnOther(this, impactPriorityList, closestIntersectingPoint, bestDepth, bestCollisionNormalFromMe);
	}
	
	@Override
	public void render(Canvas canvas, Paint paint) {
		// Edges are drawn in local coordinates, with translate before rotate so the shape turns
		// about the global position. This reads edges without a null check, so createEdges must
		// have run first.
		canvas.save();
		canvas.translate(mNewGlobalX, mNewGlobalY);
		canvas.rotate(mRotation);
		
		for (int i = 0; i < edges.length; i++) {
			canvas.drawLine(edges[i].x0, edges[i].y0, edges[i].x1, edges[i].y1, paint);
		}
		
		canvas.restore();
	}

	@Override
	public float getHalfWidth() {
		// Both half sizes are the radius, not the extent of the edges.
		return mRadius;
	}
	
	@Override
	public float getHalfHeight() {
		return mRadius;
	}

	@Override
	public float getLeft() {
		if (edges != null) {
			// update according to rotation change
			float sin = (float) Math.sin(mRotation * 0.01745f);
			float cos = (float) Math.cos(mRotation * 0.01745f);

			// Starting from the centre means the bound always includes the collider's position.
			// Only edge start points are checked, so with two points the end point is left out.
			float left = mNewGlobalX;

			for (int i = 0; i < this.edges.length; i++) {
				float x = edges[i].x0 * cos + edges[i].y0 * -sin + mNewGlobalX;

				if( x < left) {
					left = x;
				}
			}

			return left;
		}

		// Without edges, the bounds form a square of half side mRadius.
		return mNewGlobalX - mRadius;
	}

	@Override
	public float getRight() {
		if (edges != null) {
			// update according to rotation change
			float sin = (float) Math.sin(mRotation * 0.01745f);
			float cos = (float) Math.cos(mRotation * 0.01745f);

			float right = mNewGlobalX;

			for (int i = 0; i < this.edges.length; i++) {
				float x = edges[i].x0 * cos + edges[i].y0 * -sin + mNewGlobalX;

				if( x > right) {
					right = x;
				}
			}

			return right;
		}

		return mNewGlobalX + mRadius;
	}

	@Override
	public float getTop() {
		if (edges != null) {
			// update according to rotation change
			float sin = (float) Math.sin(mRotation * 0.01745f);
			float cos = (float) Math.cos(mRotation * 0.01745f);

			// y uses the same rotation as the collision tests.
			float top = mNewGlobalY;

			for (int i = 0; i < this.edges.length; i++) {
				float y = edges[i].x0 * sin + edges[i].y0 * cos + mNewGlobalY;

				if( y < top) {
					top = y;
				}
			}

			return top;
		}

		return mNewGlobalY - mRadius;
	}

	@Override
	public float getBottom() {
		if (edges != null) {
			// update according to rotation change
			float sin = (float) Math.sin(mRotation * 0.01745f);
			float cos = (float) Math.cos(mRotation * 0.01745f);

			float bottom = mNewGlobalY;

			for (int i = 0; i < this.edges.length; i++) {
				float y = edges[i].x0 * sin + edges[i].y0 * cos + mNewGlobalY;

				if( y > bottom) {
					bottom = y;
				}
			}

			return bottom;
		}

		return mNewGlobalY + mRadius;
	}

	/**
	 * Edge i runs from point i to point i + 1, with the offset added to every coordinate. With
	 * more than two points, the last edge closes back to point 0, giving one edge per point. Two
	 * points give a single edge, and fewer give none.
	 */
	public void createEdges(float[][] points, float offsetX, float offsetY) {
		// With zero points, points.length - 1 is -1, so the max keeps the size at 0. Example: 3
		// points give 3 edges, 2 give 1, 1 or 0 give none.
		edges = new Edge[points.length > 2 ? points.length : Math.max(points.length - 1, 0)];
		
		for (int i = 1; i < points.length; i++) {
			edges[i - 1] = new Edge(points[i - 1][0] + offsetX, points[i - 1][1] + offsetY, points[i][0] + offsetX, points[i][1] + offsetY);
		}
		
		// close the polygon from the last point back to the first
		if (points.length > 2) {
			// Uses the last slot, which the loop leaves empty when there are more than two points.
			edges[points.length - 1] = new Edge(points[points.length - 1][0] + offsetX, points[points.length - 1][1] + offsetY, points[0][0] + offsetX, points[0][1] + offsetY);
		}
	}
	
	/**
	 * Endpoints in collider-local, unrotated coordinates.
	 */
	public static class Edge {
		public float x0, y0, x1, y1;
		
		public Edge(float x0, float y0, float x1, float y1) {
			this.x0 = x0;
			this.y0 = y0;
			
			this.x1 = x1;
			this.y1 = y1;
		}
	}

	public transient Edge [] edges;
}
