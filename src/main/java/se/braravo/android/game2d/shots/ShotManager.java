/*
 * Owns every shot in play and a pool of spare Shot objects, so firing reuses objects instead of
 * allocating. addShot takes a shot from the pool, arms it and adds it to the active list. The
 * collision checks and eliminateShots only clear mActive; update is the only place inactive shots
 * leave the active list and return to the pool, so they linger, skipped, until the next update.
 * toArray and loadFromArray save and restore the active shots.
 */
package se.braravo.android.game2d.shots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import se.braravo.android.game2d.EntityCreator;
import se.braravo.android.game2d.EnvironmentCollisionDetector;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.game2d.entities.EntityState;
import se.braravo.android.gfx.Vector2f;

public class ShotManager {

	
	private GameContext 	mGameContext;
	
	// Lists of active and pooled shots
	private ShotList		mActiveList = new ShotList(100);
	private ShotList 		mFreeList = new ShotList(100);
	
	private EntityCreator 	mObjectCreator;
	

	public ShotManager(GameContext gameContext, EntityCreator objectCreator, int initialPoolSize) {
		
		// Shot.mPaint is static, so every shot draws with this paint, and constructing another
		// manager replaces it.
		Shot.mPaint = new Paint();
		Shot.mPaint.setAntiAlias(true);

		mGameContext = gameContext;
		mObjectCreator = objectCreator;
		
		// Create initial pool
		for (int i=0; i < initialPoolSize; ++i) {
			mFreeList.pushBack(new Shot());
		}
		
	} // EOM
	
	
	
	/**
	 * An unknown typeKey is ignored silently, and no shot is created.
	 */
	public void addShot(String typeKey, float px, float py, float vx, float vy, float rotation, float damageMod) {
		
		ShotType type = mGameContext.mShotTypeManager.get(typeKey);

		if (type != null) {
			
			Shot s = null;
			if (mFreeList.mSize > 0) {
				s = mFreeList.popGetBack();
			}
			else {
				s = new Shot();
			}
			
			// The direction is scaled by the type speed and the device factor. For example,
			// direction (1, 0) with speed 200 and factor 1.5 gives vx 300.
			s.reset(type, px, py, 
					vx * (type.mSpeed * mGameContext.mDeviceSpeedFactor),
					vy * (type.mSpeed * mGameContext.mDeviceSpeedFactor),
					rotation, damageMod);

			if (s.mData.mActive) {
				mActiveList.pushBack(s);
				
				// play sound (if any)
				
				if (s.mType.mSoundName != null) {
					mGameContext.mSoundManager.playSound(s.mType.mSoundName);
				}
			}
			else {
				mFreeList.pushBack(s);
			}
			
		}
		
	} // EOM
	
	
	
	/**
	 * Tests each active shot against each collidable entity that has a collider set, using
	 * position, velocity and td. The first entity whose handleWeaponImpact returns true consumes
	 * the shot. The break stops it from also hitting later entities. If handleWeaponImpact returns
	 * false, the shot keeps going.
	 */
	public void checkCollisions(EntityList entityList, double td) {
		
		for (int shot=0; shot < mActiveList.mSize; ++shot) {
			
			Shot s = mActiveList.mData[shot];
			
			if (s.mData.mActive) {
				
				for (int e=0; e < entityList.mSize; ++e) {
					Entity ent = entityList.mData[e];
					if (ent.mState.mCanCollide2 && (ent.mState.mColliderSet != null)) {
						if (ColliderSet.intersects(ent, s.mData.mPosition, s.mData.mVelocity, td)) {
							if (ent.handleWeaponImpact(s)) {
								// explode!
								mObjectCreator.createExplosion(s.mType.mExplosionType, s.mData.mPosition.x, s.mData.mPosition.y, 0, 0, 0);
								s.mData.mActive = false;
								break;
							}
						}						
					}
				}
			}
					
		}
		
	} // EOM
	
	
	
	public void checkCollisionsWithEnvironment(EnvironmentCollisionDetector environmentCollisionDetector, double td) {

		// A null detector means no environment, so nothing is checked.
		if (environmentCollisionDetector != null) {
			for (int shot=0; shot < mActiveList.mSize; ++shot) {
				Shot s = mActiveList.mData[shot];
				if (s.mData.mActive && environmentCollisionDetector.collisionCheck(s.mData.mPosition, s.mData.mVelocity, td)) {
					mObjectCreator.createExplosion(s.mType.mExplosionType, s.mData.mPosition.x, s.mData.mPosition.y, 0, 0, 0);
					s.mData.mActive = false;					
				}
			}
		}
		
	} // EOM

	
	
	/**
	 * Deactivates shots whose centre has left the area; update recycles them.
	 */
	public void eliminateShots(RectF rect) {
		
		// TODO: why not do this in the update() so that game play area and movement is updated 
		// TODO: in sync
		
		for (int shot=0; shot < mActiveList.mSize; ++shot) {
			
			Shot s = mActiveList.mData[shot];
			
			if (s.mData.mActive) {
				
				if (!s.intersects(rect)) {
					s.mData.mActive = false;
				}
			}
					
		}
		
	} // EOM
	
	
	
	/**
	 * Each restored shot goes straight into the active list. A type name that is no longer known
	 * leaves the shot inactive, so the next update returns it to the pool.
	 */
	public void loadFromArray(Shot.ShotData[] data) {
		
		for (Shot.ShotData d : data) {
			Shot s = null;
			if (mFreeList.mSize > 0) {
				s = mFreeList.popGetBack();
			}
			else {
				s = new Shot();
			}
			s.setData(mGameContext.mShotTypeManager.get(d.mShotTypeName), d);
			mActiveList.pushBack(s);
		}
		
	} // EOM
	
	
	
	public void renderShots(Canvas canvas) {
		for (int i=0; i < mActiveList.mSize; ++i) {
			if (mActiveList.mData[i].mData.mActive) {
				mActiveList.mData[i].render(canvas);
			}
		}
	} // EOM
	
	
	
	/**
	 * Moves every active shot to the pool without clearing its data; reset or setData overwrites
	 * that data when the shot is reused.
	 */
	public void reset() {
		while (mActiveList.mSize > 0) {
			mFreeList.pushBack(mActiveList.popGetBack());
		}
	} // EOM
	
	
	
	/**
	 * The array holds the live ShotData objects, including inactive shots not yet recycled.
	 */
	public Shot.ShotData[] toArray() {
		
		Shot.ShotData[] data = new Shot.ShotData[mActiveList.mSize];
		for (int i=0; i < mActiveList.mSize; ++i) {
			data[i] = mActiveList.mData[i].getData();
		}
		
		return data;
		
	} // EOM
	
	
	
	public void update(double timeDiff) {
		
		for (int i=0; i < mActiveList.mSize; ++i) {
			Shot s = mActiveList.mData[i];
			if (s.mData.mActive) {
				s.update(timeDiff);
			}
			else {
				// Free shot
				mActiveList.swapRemove(i);
				// swapRemove moved the last shot into slot i, so stepping back makes the loop
				// examine it next.
				--i;
				mFreeList.pushBack(s);
			}
		}
		
	} // EOM
	
	
	
	/**
	 * Also counts inactive shots that update has not yet recycled.
	 */
	public boolean hasActiveShots() {
		return (mActiveList.mSize > 0);
	} // EOM
	
	
	
} // EOC
