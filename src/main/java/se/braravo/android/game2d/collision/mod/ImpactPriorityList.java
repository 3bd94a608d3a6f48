/*
 * Keeps collision impacts sorted best first and trims them to those whose priority lies within a
 * tolerance of the best one. Items are recycled between two singly linked lists. getFreeItem pops
 * from the free list (mFreeHead to mFreeTail), which is never left empty. addItem inserts into the
 * used list from mUsedHead, and clear hands that list back to the free list. Callers read the
 * result through getHead and getCount.
 */
package se.braravo.android.game2d.collision.mod;

import se.braravo.android.gfx.Vector2f;

public class ImpactPriorityList {

	private ImpactItem	mFreeHead;
	private ImpactItem	mFreeTail;
	private ImpactItem	mUsedHead;
	
	private double mDeltaAllowance;
	private int	mNumInList;
	private float mPrioritySign;
	
	/**
	 * mPrioritySign is -1 when lower numbers should win, so a larger priority * mPrioritySign is
	 * always the better impact.
	 */
	public ImpactPriorityList( int numtoAdd, double deltaAllowance, boolean usePositiveNumbersAsPriority ) {
		mFreeHead = null;
		mFreeTail = null;
		mUsedHead = null;
		mNumInList = 0;
		mPrioritySign = 1.0f;
		
		mDeltaAllowance = deltaAllowance;
		
		// The free list starts with numtoAdd + 1 items, and the first one created stays as the
		// tail.
		mFreeHead = mFreeTail = new ImpactItem( null );
		for ( ; numtoAdd > 0; --numtoAdd ) {
			mFreeHead = new ImpactItem( mFreeHead );
		}
		
		if ( usePositiveNumbersAsPriority == false ) {
			mPrioritySign = -1.0f;
		}
	}

	private ImpactItem getFreeItem(float priority, float pntU, float pntV, Vector2f nrm ) {
		ImpactItem item = mFreeHead;
		mFreeHead = item.next;
		item.next = null;
		item.priority = priority;
		item.point.set( pntU, pntV );
		item.normal.set(nrm);
		// Refilling as soon as the last free item is taken keeps mFreeTail valid for the splices
		// done in addItem and clear.
		if ( mFreeHead == null ) {
			mFreeTail = mFreeHead = new ImpactItem( null );
		}
		return item;
	}

	public void addItem( float priority, float pntU, float pntV, Vector2f nrm ) {
		// Scores are priority * mPrioritySign. With delta 0.5 and a best score of 3.0, a new 2.4
		// is dropped because 2.4 - 3.0 + 0.5 < 0, while a new 2.6 is kept.
		if ( mUsedHead != null && (0.0 > (priority * mPrioritySign) - (mUsedHead.priority * mPrioritySign) + mDeltaAllowance)) {
			return;
		} else {
			if ( mUsedHead != null && 0.0 < (priority * mPrioritySign) - (mUsedHead.priority * mPrioritySign) ) {
				ImpactItem first = getFreeItem( priority, pntU, pntV, nrm );
				first.next = mUsedHead;
				mUsedHead = first;
				mNumInList = 1;				
				ImpactItem current = first;
				ImpactItem item = current.next;
				while( item != null ) {
					// The list is sorted best first, so the first item more than delta below the
					// new head ends the scan, and it and everything after it go to the free list.
					// For example, list 3.0, 2.8 plus a new 3.4 keeps 3.0, frees 2.8 and leaves a
					// count of 2.
					if ( 0.0 > (item.priority * mPrioritySign) - (mUsedHead.priority * mPrioritySign) + mDeltaAllowance ) {
						mFreeTail.next = item;
						current.next = null;
						while ( mFreeTail.next != null ) { mFreeTail = mFreeTail.next; }
						return;
					} else {
						++mNumInList;
					}
					current = item;
					item = item.next;
				}
			} else if ( mUsedHead == null ) {
				mUsedHead = getFreeItem( priority, pntU, pntV, nrm );
				mNumInList = 1;
			} else {
				ImpactItem item = getFreeItem( priority, pntU, pntV, nrm );
				// Appended at the end unless inserted earlier in the list
				ImpactItem first = item;
				ImpactItem current = mUsedHead;
				ImpactItem next = current.next;
				while( next != null ) {
					// The comparison is strict, so an item equal to an existing one goes after it.
					if ( (item.priority * mPrioritySign) - (next.priority * mPrioritySign) > 0.0f ) {
						// Insert before this
						item.next = next;
						current.next = item;
						first = null;
						break;
					}
					current = next;
					next = next.next;
				}
				if ( first != null ) {
					current.next = first;
				}
				++mNumInList;
			}
		}
	}
	
	public void clear() {
		mFreeTail.next = mUsedHead;
		while ( mFreeTail.next != null ) { mFreeTail = mFreeTail.next; }
		mUsedHead = null;
		mNumInList = 0;
	}
	
	public int getCount() {
		return mNumInList;
	}
	
	public ImpactItem getHead() {
		return mUsedHead;
	}
}
