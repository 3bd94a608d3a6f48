/*
 * A growable, array-backed stack of shots whose array and size are public for fast iteration.
 * Slots from mSize upward are kept null. swapRemove does not preserve order.
 */
package se.braravo.android.game2d.shots;

public class ShotList {
	
	
	public Shot[]		mData;
	private int			mMaxSize;
	public int			mSize;
	
	
	
	public ShotList(int maxSize) {
		
		mMaxSize = maxSize;
		mData = new Shot[mMaxSize];
		
	} // EOM
	
	
	
	public void clear() {
		
		// release old 
		for (int i=0; i < mSize; ++i) {
			mData[i] = null;
		}
		
		mSize = 0;
		
	} // EOM
	
	
	
	public Shot get(int pos) {
		
		if ((pos >= 0) && (pos < mSize)) {
			return mData[pos];
		}
		
		return null;
		
	} // EOM
	
	
	
	public Shot getBack() {
		
		if (mSize > 0) {
			return mData[mSize-1];
		}
		
		return null;
		
	} // EOM
	
	
	
	public void popBack() {
		
		if (mSize > 0) {
			--mSize;
			mData[mSize] = null;
		}
		
	} // EOM
	
	
	
	public Shot popGetBack() {
		
		if (mSize > 0) {
			--mSize;
			Shot s = mData[mSize];
			mData[mSize] = null;
			return s;
		}
		
		return null;
		
	} // EOM
	
	
	
	/**
	 * When full, capacity grows by 10 slots (100 becomes 110) and the existing entries are copied
	 * over.
	 */
	public void pushBack(Shot shot) {
		
		if (mSize < mMaxSize) {
			mData[mSize] = shot;
			++mSize;
		}
		else {
			// grow
			mMaxSize += 10;
			Shot[] grown = new Shot[mMaxSize];
			System.arraycopy(mData, 0, grown, 0, mSize); 
			mData = grown;
			mData[mSize] = shot;
			++mSize;
		}
		
	} // EOM
	
	
	
	/**
	 * Removes in constant time by moving the last entry into pos. With size 5, removing 1 moves
	 * slot 4 into slot 1. A forward loop must revisit pos, or it will skip the moved entry.
	 */
	public void swapRemove(int pos) {
		
		if ((pos >= 0) && (pos < mSize)) {
			--mSize;
			mData[pos] = mData[mSize];
			mData[mSize] = null;
		}
		
	} // EOM
	
	
	
} // EOC
