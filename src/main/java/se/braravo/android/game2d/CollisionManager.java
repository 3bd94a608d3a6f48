/*
 * Finds overlapping pairs between two entity lists and resolves them one dynamic entity at a time.
 * Each active, collidable entity is tested against every other active, collidable entry of the
 * second list. Pairs where both sides accept the overlap are gathered in a shared scratch buffer,
 * and that buffer is processed before the next entity is scanned. Against statics, the entity is
 * first stepped back until it stops intersecting. An optional CollisionHandler receives the
 * colliders that reported findings, and environment checks go to an optional detector.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.game2d.entities.EntityState;

public class CollisionManager {
	
	/**
	 * Scratch buffers reused across calls. mColliderList holds the current entity's colliders,
	 * with a null in the slot after the last one. mStillOverlapping shadows it during the static
	 * back-off.
	 */
	private Entity[] mColliderList = new Entity[10];
	private Entity[] mStillOverlapping = new Entity[10];
	
	private CollisionHandler mCollisionHandler;
	private EnvironmentCollisionDetector mEnvironment;
	
	/**
	 * Both buffers grow by 5. mStillOverlapping is not copied because it is refilled by arraycopy
	 * before each use.
	 */
	private void allocateMoreColliderSpace() {
		Entity[] grown = new Entity[mColliderList.length + 5];
		mStillOverlapping = new Entity[mStillOverlapping.length + 5];
		System.arraycopy(mColliderList, 0, grown, 0, mColliderList.length);
		mColliderList = grown;
	}
	


	private void handleCollisionsDynamicVsDynamic(Entity e, int numCollisions, double dt) {
		boolean hasFindings;
		
		for(int i=0; i<numCollisions; i++) {
			// |= keeps the second handleCollision from being skipped. A collider neither side
			// reports on is swap-removed: the last entry moves into slot i and i is decremented so
			// that entry is checked too. Example: with 3 colliders and slot 0 dropped, slot 2
			// moves to 0 and numCollisions becomes 2.
			hasFindings = e.handleCollision(mColliderList[i], dt);
			hasFindings |= mColliderList[i].handleCollision(e, dt);
			
			if(!hasFindings) {
				mColliderList[i] = mColliderList[numCollisions-1];
				numCollisions--;
				i--;
			}
		}
		
		if(numCollisions>0 && mCollisionHandler!=null) {
			if(numCollisions==1) mCollisionHandler.handleDynamicVsDynamicSingle(e, mColliderList, numCollisions);
			else                 mCollisionHandler.handleDynamicVsDynamicMultiple(e, mColliderList, numCollisions);
		}
	}
	
	private void handleCollisionsDynamicVsStatic(Entity e, int numCollisions, double dt) {
		boolean hasFindings;
		// Each back-off step is 5% of the frame time, and step t tests intersection at dt +
		// trimTime*t. For example, dt 0.02 gives steps of -0.001, so the test after three steps
		// uses 0.017.
		double trimTime = -dt * 0.05;
		int numStillOverlapping = numCollisions;
		
		System.arraycopy(mColliderList, 0, mStillOverlapping, 0, numCollisions);
		
		// Back the entity off in 5% steps (at most 20) until it no longer intersects its colliders
		for(int t=1; t<=20; t++) {
			e.update(trimTime, 0, 0);
				
			for(int i=0; i<numCollisions; i++) {
				// A collider cleared in an earlier step is swap-removed here from both buffers. As
				// a result, only colliders that were still overlapping when the final step began
				// go on to handleCollision below.
				if(mColliderList[i] == null || mStillOverlapping[i]==null) {
					mColliderList[i] = mColliderList[numCollisions-1];
					mStillOverlapping[i] = mStillOverlapping[numCollisions-1];
					numCollisions--;
					i--;
				}
				else {
					if(ColliderSet.intersects(e, mColliderList[i], dt + trimTime*t) == false) {
						mStillOverlapping[i] = null;
						numStillOverlapping--;
					}
				}
			}
			
			if(numStillOverlapping<=0) break;
		}

		for(int i=0; i<numCollisions; i++) {
			hasFindings = e.handleCollision(mColliderList[i], dt);
			hasFindings |= mColliderList[i].handleCollision(e, dt);
			
			if(!hasFindings) {
				mColliderList[i] = mColliderList[numCollisions-1];
				numCollisions--;
				i--;
			}
		}
		
		if(numCollisions>0 && mCollisionHandler!=null) {
			if(numCollisions==1) mCollisionHandler.handleDynamicVsStaticSingle(e, mColliderList, numCollisions);
			else                 mCollisionHandler.handleDynamicVsStaticMultiple(e, mColliderList, numCollisions);
		}
	}
	
	public void checkDynamicVsDynamic(EntityList dynamics0, EntityList dynamics1, double deltaTime) {
		int numCollisions = 0;
		Entity e;
		// Marks the buffer empty; the slot after the last stored collider is always kept null.
		mColliderList[0] = null;
		
		for(int i=0; i<dynamics0.mSize; i++) {
			e = dynamics0.mData[i];
			
			if(e.mState.mCanCollide2 && e.mState.mActive) {
				for(int j=0; j<dynamics1.mSize; j++) {
					if(e != dynamics1.mData[j] && dynamics1.mData[j].mState.mCanCollide2 && dynamics1.mData[j].mState.mActive) {
						if(ColliderSet.intersects(e, dynamics1.mData[j], deltaTime)) {
							// & rather than && makes both entities respond even when the first
							// declines, and the pair is kept only when both accept. If the same
							// list is passed twice, each pair is visited once from each side.
							if(e.respondToBodyOverlap(dynamics1.mData[j], deltaTime) & dynamics1.mData[j].respondToBodyOverlap(e, deltaTime)) {
								mColliderList[numCollisions++] = dynamics1.mData[j]; // Store a collider 
								
								// Expand list as needed
								if(numCollisions<mColliderList.length) mColliderList[numCollisions] = null;
								else {
									// Example: with the initial 10 slots, the tenth stored
									// collider fills the buffer, so it grows to 15 before slot 10
									// is set null.
									allocateMoreColliderSpace();
									mColliderList[numCollisions] = null;
								}
							}
						}
					}
				}
				
				// Handle collisions on the fly
				if(numCollisions>0) {
					// Colliders are resolved right after this entity's scan, then the buffer is
					// reset for the next entity.
					handleCollisionsDynamicVsDynamic(e, numCollisions, deltaTime);
					numCollisions = 0;
					mColliderList[0] = null;
				}
			}
		}
	}
	
	public void checkDynamicVsStatic(EntityList dynamics, EntityList statics, double deltaTime) {
		int numCollisions = 0;
		Entity e;
		mColliderList[0] = null;
		
		for(int i=0; i<dynamics.mSize; i++) {
			e = dynamics.mData[i];
			
			if(e.mState.mCanCollide2 && e.mState.mActive) {
				for(int j=0; j<statics.mSize; j++) {
					if(e != statics.mData[j] && statics.mData[j].mState.mCanCollide2 && statics.mData[j].mState.mActive) {
						if(ColliderSet.intersects(e, statics.mData[j], deltaTime)) {
							if(e.respondToBodyOverlap(statics.mData[j], deltaTime) & statics.mData[j].respondToBodyOverlap(e, deltaTime)) {
								mColliderList[numCollisions++] = statics.mData[j]; // Store a collider 
								
								// Expand list as needed
								if(numCollisions<mColliderList.length) mColliderList[numCollisions] = null;
								else {
									allocateMoreColliderSpace();
									mColliderList[numCollisions] = null;
								}
							}
						}
					}
				}
				
				// Handle collisions on the fly
				if(numCollisions>0) {
					// Same per-entity flow as the dynamic check, but the static handler first
					// backs the entity off before handling.
					handleCollisionsDynamicVsStatic(e, numCollisions, deltaTime);
					numCollisions = 0;
					mColliderList[0] = null;
				}
			}
		}
	}
	
	public void checkObjectsVSEnvironment(EntityList dynamics, double deltaTime) {
		// Without a detector, environment collisions are skipped.
		if(mEnvironment!=null) {
			for(int i=0; i<dynamics.mSize; i++) {
				mEnvironment.collisionCheck(dynamics.mData[i], deltaTime);
			}
		}
	}
	
	
	public EnvironmentCollisionDetector getEnvironmentHandler() {
		return mEnvironment;
	}
	public void setCollisionHandler(CollisionHandler handler) {
		mCollisionHandler = handler;
	}

	public void setEnvironmentCollisionDetector(EnvironmentCollisionDetector detector) {
		mEnvironment = detector;
	}


}
