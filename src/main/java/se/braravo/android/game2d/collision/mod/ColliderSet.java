package se.braravo.android.game2d.collision.mod;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityState;
import se.braravo.android.gfx.Vector2f;

/**
 * This class holds a number of physical colliders.
 * Each entity has a set of colliders which together make up the total
 * collision model for that entity. A typical entity could, for instance, 
 * have a larger circle around it to make quick broad phase collision 
 * detection fast and several more precise rectangles and circles if 
 * the main circle intersects, to make narrow phase precise.  
 * 
 * This implementation is currently NOT OPTIMIZED for high performance.
 *
 */
public class ColliderSet implements Serializable {

	/**
	 * Let's keep this class serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Array of colliders in this set
	 */
	private Collider2[] mColliders;
	
	/**
	 * The number of colliders in this set
	 */
	private int mNumColliders = 0;
	
	/**
	 * Approximates if any collider in A intersects with a collider in 
	 * entity B. This test is cheap compared to a full narrow phase detection
	 * @param entityA
	 * @param entityB
	 * @param deltaTime
	 * @return True if any collider in A intersects with a collider in B, 
	 * otherwise False.
	 */
	private static boolean broadIntersectionTest(Entity entityA, Entity entityB, double deltaTime) {
		EntityState astate = entityA.mState;
		Vector2f a = astate.mGlobalPosition;
		EntityState bstate = entityB.mState;
		Vector2f b = bstate.mGlobalPosition;
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		// Sum of both approximate radii plus the distance each entity can cover at max speed
		// during deltaTime. For example, radii 10 and 5, max speeds 20 and 0, and deltaTime 0.5
		// give 10+5+10 = 25. Only enabled colliders count toward the radii.
		float minDist = (float)(astate.mColliderSet.getApproximateMaxRadius() + bstate.mColliderSet.getApproximateMaxRadius()+
				(entityA.getMaxSpeed()*deltaTime+entityB.getMaxSpeed()*deltaTime));
		// Compares squared values, so no square root is needed. The comparison is strict, so
		// centres exactly minDist apart fail the test.
		return (dx*dx + dy*dy < minDist*minDist);
	}

	/**
	 * Tests if any collider intersects with the scene for specified entity.
	 * 
	 * @param entity Entity to test against the wall.
	 * @param point The point to test, such as a shot's position.
	 * @param pointVelocity The velocity of the point.
	 * @param deltaTime The time since last update as a fraction of 1.0f, e.g, 0.5f
	 * if last update was half a frame ago.
	 * @return True if any enabled non-sensor collider intersects, otherwise false.
	 */
	public static boolean intersects(Entity entity, Vector2f point, Vector2f pointVelocity, double deltaTime) {
		boolean intersecting = false;
	
		// Every collider's mInCollision is reset, including disabled and sensor ones, so the flags
		// describe only this call. Sensors are never flagged here.
		for (int i=0; i < entity.mState.mColliderSet.mNumColliders; i++) {
			entity.mState.mColliderSet.mColliders[i].mInCollision = false;
			if (entity.mState.mColliderSet.mColliders[i].mEnabled &&
				!entity.mState.mColliderSet.mColliders[i].mIsSensor) {
				if (entity.mState.mColliderSet.mColliders[i].intersectsImpl(entity.mState.mVelocity, point, pointVelocity, deltaTime)) {
					intersecting = true;
					entity.mState.mColliderSet.mColliders[i].mInCollision = true;
				}
			}
		}
		
		return intersecting;
	}

	/**
	 * Adds a new collider to the model.
	 * 
	 * @param collider The collider to add
	 */
	public void addCollider(Collider2 collider) {
		// The array grows by exactly one on each add, so its length always equals mNumColliders.
		// The same collider can be added twice.
		Collider2[] newColliders = new Collider2[mNumColliders+1];
		// mColliders is null while the set is empty.
		if (mNumColliders>0) {
			System.arraycopy(mColliders, 0, newColliders, 0, mNumColliders);
		}
		newColliders[mNumColliders] = collider;
		mNumColliders++;
		mColliders = newColliders;
	}
	
	/**
	 * Clears all colliders
	 */
	public void clear() {
		mNumColliders = 0;
		// The array becomes null, so every loop must be bounded by mNumColliders, not by
		// mColliders.length.
		mColliders = null;
	}
	
	/**
	 * @param you Colliders to test against
	 * @param closestPointOut Receives the closest point on this set's colliders
	 * @param impactList Impact list to be updated if an impact was found to be earlier than previous impacts.
	 * @param normalOut Receives the normal at the point of impact
	 * @return The earliest impact found
	 */
	public float findClosestPointToAndNormalFrom(ColliderSet you, Vector2f closestPointOut, ImpactPriorityList impactList, Vector2f normalOut) {
		// Starting value for the earliest impact. It is returned unchanged when no pair of enabled
		// non-sensor colliders exists.
		float earliestAlpha = 100000.0f;
		
		for (int i=0; i<mNumColliders; i++) {
			if (!mColliders[i].mEnabled) {
				continue;
			}
			if (mColliders[i].mIsSensor) {
				// Sensors don't collide with anyone
				continue;
			}
			for (int j=0; j<you.mNumColliders; j++) {
				if (!you.mColliders[j].mEnabled) {
					continue;
				}

				if (you.mColliders[j].mIsSensor) {
					// Sensors don't collide with anyone
					continue;
				}

				// Each pair receives the running earliest value and returns the value that the
				// next pair starts from.
				earliestAlpha = mColliders[i].updateIfCloserPointExistsOnMe(
						you.mColliders[j], 
						closestPointOut,
						impactList, 
						earliestAlpha,
						normalOut);

			}
		}
		return earliestAlpha;

	}

	/**
	 * Returns the approximate radius for this collider
	 * 
	 * @return Physical (not visual) radius
	 */
	public float getApproximateMaxRadius() {
		// Returns 0 when no collider is enabled.
		float maxRad = 0.0f;
		for (int i=0; i<mNumColliders; i++) {
			if (mColliders[i].mEnabled) {
				maxRad = Math.max(maxRad, mColliders[i].mApproximateRadius);
			}
		}
		return maxRad;
	}

	/**
	 * Gets the bottom most position for my colliders, 
	 * i.e. the max Y coordinate
	 * @return The bottom most position (max Y coordinate)
	 */
	public float getBottom() {
		// Returned unchanged when no collider is enabled. The same holds for the 10000000
		// sentinels in getLeft, getRight and getTop.
		float max = -10000000.0f;
		for (int i=0; i<mNumColliders; i++) {
			if (mColliders[i].mEnabled) {
				float bottom = mColliders[i].getBottom();
				if (bottom > max) {
					max = bottom;
				}
			}
		}
		return max;		
	}

	/**
	 * Returns collider with specified index.
	 * @param index
	 * @return The collider, or null if the index is out of range
	 */
	public Collider2 getCollider(int index) {
		if (index >= 0 && index < mNumColliders) {
			return mColliders[index];
		}
		return null;
	}
	
	/**
	 * Gets the left most position for my colliders, 
	 * i.e. the min X coordinate
	 * @return The left most position (min X coordinate)
	 */
	public float getLeft() {
		float min = 10000000.0f;
		for (int i=0; i<mNumColliders; i++) {
			if (mColliders[i].mEnabled) {
				float left = mColliders[i].getLeft();
				if (left< min) {
					min = left;
				}
			}
		}
		return min;
	}
	
	/**
	 * Gets the right most position for my colliders, 
	 * i.e. the max X coordinate
	 * @return The right most position (max X coordinate)
	 */
	public float getRight() {
		float max = -10000000.0f;
		for (int i=0; i<mNumColliders; i++) {
			if (mColliders[i].mEnabled) {
				float right = mColliders[i].getRight();
				if (right > max) {
					max = right;
				}
			}
		}
		return max;
	}

	/**
	 * Gets the top most position for my colliders, 
	 * i.e. the min Y coordinate
	 * @return The top most position (min Y coordinate)
	 */
	public float getTop() {
		float min = 10000000.0f;
		for (int i=0; i<mNumColliders; i++) {
			if (mColliders[i].mEnabled) {
				float top = mColliders[i].getTop();
				if (top < min) {
					min = top;
				}
			}
		}
		return min;
	}
	
	/**
	 * Remove specified collider
	 * @param collider
	 */
	public void removeCollider(Collider2 collider) {
		if (mNumColliders == 1) {
			mColliders = null;
			mNumColliders = 0;
		} else if (mNumColliders>0) {
			// The new array is exactly one shorter. The collider to drop is matched by identity
			// (!=), so the argument must be in the set exactly once.
			Collider2[] newColliders = new Collider2[mNumColliders-1];
			int kept = 0;
			for (int i=0; i<mNumColliders; i++) {
				if (mColliders[i] != collider) {
					newColliders[kept] = mColliders[i];
					kept++;
				}
			}
			mColliders = newColliders;
			mNumColliders--;
		}
	}
	
	/**
	 * Renders all known colliders to screen for debug purposes.
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void render(Canvas canvas, Paint paint) {
		for (int i=0; i<mNumColliders; i++) {
			if (!mColliders[i].mEnabled) {
				continue;
			}
			mColliders[i].render(canvas, paint);
		}	
	}
	
	/**
	 * Sets new global position on all colliders.
	 * 
	 * @param globalPosition Set all colliders so that they
	 * get a position relative to the new global position. 
	 */
	public void setNewGlobalPosition(Vector2f globalPosition) {
		// Disabled colliders are positioned too, so a collider that is enabled later already has
		// the current position.
		for (int i=0; i<mNumColliders; i++) {
			mColliders[i].setNewGlobalPosition(globalPosition);
		}
	}

	/**
	 * Sets old global position 
	 * @param globalPosition Set all colliders so that they
	 * get a position relative to the old global position. 
	 */
	public void setOldGlobalPosition(Vector2f globalPosition) {
		for (int i=0; i<mNumColliders; i++) {
			mColliders[i].setOldGlobalPosition(globalPosition);
		}
	}

	/**
	 * Gets whether we have any colliders
	 * @return True if we have any colliders
	 */
	public boolean hasColliders() {
		return (mNumColliders != 0);
	}

	
	/**
	 * Checks if the colliders of entity A intersect with those of entity B
	 * @param entityA First entity
	 * @param entityB Second entity
	 * @param deltaTime Time since last update
	 * @return True if any non-sensor colliders intersect, otherwise false.
	 */
	public static boolean intersects(Entity entityA, Entity entityB, double deltaTime) {	
		
		if (entityA.mState.mColliderSet == null) {
			return false;
		}
		if (entityB.mState.mColliderSet == null) {
			return false;
		}
		// When the broad test fails, the method returns before any mInCollision flag is reset, so
		// the flags from an earlier call remain.
		if (!broadIntersectionTest(entityA, entityB, deltaTime)) {
			return false;
		}
		boolean intersecting = false;
		
		// B's flags are all reset up front, because the inner loop may set them for one A collider
		// and must not clear them for the next.
		for (int i=0; i < entityB.mState.mColliderSet.mNumColliders; i++) {
			entityB.mState.mColliderSet.mColliders[i].mInCollision = false;
		}
		
		for (int i=0; i < entityA.mState.mColliderSet.mNumColliders; i++) {
			entityA.mState.mColliderSet.mColliders[i].mInCollision = false;
			if (!entityA.mState.mColliderSet.mColliders[i].mEnabled) {
				continue;
			}
			for (int j=0; j < entityB.mState.mColliderSet.mNumColliders; j++) {
				if (!entityB.mState.mColliderSet.mColliders[j].mEnabled) {
					continue;
				}
				// Unlike the other tests in this class, sensors are not skipped here. A sensor
				// overlap calls sensorReading on the sensor's owner and is not counted as an
				// intersection. sensorReading can run once for each overlapping collider pair.
				if (entityA.mState.mColliderSet.mColliders[i].intersects(	entityA.mState.mVelocity,
																	entityB.mState.mColliderSet.mColliders[j], 
																	entityB.mState.mVelocity, 
																	deltaTime)) {
					boolean sensorReaded = false;
					if (entityA.mState.mColliderSet.mColliders[i].mIsSensor) {
						entityA.mState.mColliderSet.mColliders[i].mInCollision = true;
						entityA.sensorReading(entityB);
						sensorReaded = true;
					}
					if (entityB.mState.mColliderSet.mColliders[j].mIsSensor) {
						entityB.mState.mColliderSet.mColliders[j].mInCollision = true;
						entityB.sensorReading(entityA);
						sensorReaded = true;
					}
					// Only pairs where neither side is a sensor set the result to true.
					if (!sensorReaded) {
						entityA.mState.mColliderSet.mColliders[i].mInCollision = true;
						entityB.mState.mColliderSet.mColliders[j].mInCollision = true;
						
						intersecting = true;
					}
				}
			}
		}
		return intersecting;
	}
	
}
