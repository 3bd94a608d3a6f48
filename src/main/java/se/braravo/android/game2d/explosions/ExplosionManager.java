/*
 * Pools Explosion objects. The free list starts with numExplosions instances, and createExplosion
 * moves one, or a new one if none are free, onto the active list once a type looked up by name has
 * activated it. update advances active explosions and returns finished ones to the free list.
 * toArray and loadFromArray save and restore the active explosions through their ExplosionData.
 * The constructor also creates the shared paint that Explosion.render uses.
 */
package se.braravo.android.game2d.explosions;

import android.graphics.Canvas;
import android.graphics.Paint;

import se.braravo.android.game2d.GameContext;

public class ExplosionManager {
	
	private GameContext mGameContext;
	
	/**
	 * 50 is only the starting capacity; ExplosionList grows, so a larger numExplosions still fits.
	 */
	private ExplosionList mFreeList = new ExplosionList(50);
	private ExplosionList mActiveList = new ExplosionList(50);

	public ExplosionManager(GameContext gameContext, int numExplosions) {
		
		// The paint is static, so building another manager replaces it for all explosions.
		Explosion.mPaint = new Paint(); 
		Explosion.mPaint.setAntiAlias(true);
		
		this.mGameContext = gameContext;
		
		for(int i=0;i<numExplosions;i++) {
			mFreeList.pushBack(new Explosion());
		}
	}
	
	public Explosion createExplosion(String typeName, float x, float y, float vx, float vy, double activationDelay) {
		
		Explosion e = null;
		if (mFreeList.mSize > 0) {
			e = mFreeList.popGetBack();
		}
		else {
			e = new Explosion();
		}
		
		// An unknown type name gives a null type, reset then leaves the explosion inactive, and
		// the method returns null, so callers must handle a null result.
		e.reset(mGameContext.mExplosionTypeManager.get(typeName),x, y, vx, vy, activationDelay);
		if (e.isActive()) {
			mActiveList.pushBack(e);
			
			// Play sound when activating...
			final String soundName = e.mType.mSoundName;
			if (soundName != null) {
				mGameContext.mSoundManager.playSound(soundName);
			}
		}
		else {
			mFreeList.pushBack(e);
			e = null;
		}
		
		return e;
	}
	
	// Variant that also sets the rotation
	public Explosion createExplosion(String typeName, float x, float y, float vx, float vy, double activationDelay, float rotation) {
		
		Explosion e = null;
		if (mFreeList.mSize > 0) {
			e = mFreeList.popGetBack();
		}
		else {
			e = new Explosion();
		}
		
		e.reset(mGameContext.mExplosionTypeManager.get(typeName),x, y, vx, vy, activationDelay, rotation);
		if (e.isActive()) {
			mActiveList.pushBack(e);
			
			// Play sound when activating...
			final String soundName = e.mType.mSoundName;
			if (soundName != null) {
				mGameContext.mSoundManager.playSound(soundName);
			}
		}
		else {
			mFreeList.pushBack(e);
			e = null;
		}
		
		return e;
	}
	
	/**
	 * Every restored entry is pushed as active, whatever its flag says. An entry whose type name
	 * does not resolve turns inactive, and update frees it.
	 */
	public void loadFromArray(Explosion.ExplosionData[] data) {
		
		for(Explosion.ExplosionData e:data) {
		
			Explosion ex = null;
			if (mFreeList.mSize > 0) {
				ex = mFreeList.popGetBack();
			}
			else {
				ex = new Explosion();
			}
			
			// The saved data object itself becomes the explosion's live data, and its centre sets
			// the rectangle.
			ex.setData(mGameContext.mExplosionTypeManager.get(e.mExplosionTypeName), e);
			mActiveList.pushBack(ex);
		}
	}
	
	public void renderExplosions(Canvas canvas) {
		
		for(int i=0;i<mActiveList.mSize;i++) {
			if (mActiveList.mData[i].isActive()) {
				mActiveList.mData[i].render(canvas);
			}
		}
	}
	
	public void reset() {
		
		while(mActiveList.mSize > 0) {
			// Data is not cleared here; the next reset or setData overwrites it.
			mFreeList.pushBack(mActiveList.popGetBack());
		}
	}
	
	public void update(double deltaTime) {
		
		for(int i=0;i<mActiveList.mSize;i++) {
			
			final Explosion e = mActiveList.mData[i];
			
			// An explosion that finishes during update stays in the list until the next update
			// removes it; render skips it meanwhile.
			if (e.isActive()) {
				e.update(deltaTime);
			}
			else {
				mActiveList.swapRemove(i);
				// With [A, B, C] and A finished, the list becomes [C, B] and i returns to 0, so C
				// is checked.
				i--;
				mFreeList.pushBack(e);
			}
		}
	}
	
	public Explosion.ExplosionData[] toArray() {
		
		final Explosion.ExplosionData[] data = new Explosion.ExplosionData[mActiveList.mSize];
		for(int i=0;i<mActiveList.mSize;i++) {
			
			// These are the live data objects, not copies, so later updates change the returned
			// array's entries.
			data[i] = mActiveList.mData[i].getData();
		}
		
		return data;
	}
	
	public int getNumActiveExplosions() {
		
		return mActiveList.mSize;
	}
}
