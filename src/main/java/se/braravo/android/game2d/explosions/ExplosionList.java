/*
 * Growable array stack whose array and size are public; ExplosionManager keeps its free and active
 * pools in it. Slots at and above the size are kept null so removed explosions are not held.
 */
package se.braravo.android.game2d.explosions;

public class ExplosionList {
	
	public Explosion[] mData;
	public int mSize;
	
	private int mMaxSize;
	
	public ExplosionList(int maxSize) {
		
		mMaxSize = maxSize;
		mData = new Explosion[maxSize];
	}
	
	public void clear() {
		
		// Only the used slots are nulled, because slots above the size are already null.
		for(int i=0;i<mSize;i++) {
			mData[i] = null;
		}
		mSize = 0;
	}
	
	public Explosion get(int index) {
		
		// Out-of-range indexes give null instead of throwing.
		if (index>=0 && index<mSize) {
			return mData[index];
		}
		return null;
	}
	
	public Explosion getBack() {
		
		if (mSize > 0) {
			return mData[mSize-1];
		}
		return null;
	}
	
	public void popBack() {
		
		if (mSize > 0) {
			mData[--mSize] = null;
		}
	}
	
	public Explosion popGetBack() {
		
		if (mSize > 0) {
			--mSize;
			Explosion explosion = mData[mSize];
			mData[mSize] = null;
			return explosion;
		}
		return null;
	}
	
	public void pushBack(Explosion explosion) {

		if (mSize < mMaxSize) {
			mData[mSize++] = explosion;
		}
		else {
			// Grows by 10 at a time, for example from 50 to 60 slots, copying the used part.
			mMaxSize += 10;
			Explosion[] grown = new Explosion[mMaxSize];
			System.arraycopy(mData, 0, grown, 0, mSize);
			mData = grown;
			mData[mSize++] = explosion;
		}
	}
	
	/**
	 * The last entry moves into the removed slot, so order is lost and a caller looping forward
	 * must check this index again.
	 */
	public void swapRemove(int index) {
		
		if (index >= 0 && index < mSize) {
			
			--mSize;
			mData[index] = mData[mSize];
			mData[mSize] = null;
		}
	}
}
