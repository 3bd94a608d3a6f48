package se.braravo.android.game;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * PointerSet holds information about the currently active pointers on a device.
 * Further, PointerSet allows non blocking manner of storing pointers and buffer 
 * the pointers for reading. This way it is possible to keep track of pointers
 * while processing.
 */
public class PointerSet {

	/** The maximum allowed pointers keept track of. */
	private final int mMaxPointers = 10;

    /** Keeps track of the current pointers read and pointers written. */
    private int mNumReadPointers = 0;
    /** Keeps track of the current pointers read and pointers written. */
    private int mNumWritePointers = 0;
    
    /** Flag indicating that a flip should be made. */
    private boolean mNeedsFlip = false;

    /** The pointers to be read. */
    private PointF[] mReadPointers = new PointF[mMaxPointers];
    /** The pointers currently written. */
    private PointF[] mWritePointers = new PointF[mMaxPointers];
    
    /** Construct a new and empty PointerSet which is ready to use. */
    public PointerSet() {

    	// All PointF objects are allocated once. Adding pointers only overwrites their fields, so
    	// events cause no allocation.
    	for(int iPointer = 0; iPointer < mMaxPointers; iPointer++) {
        	mReadPointers[iPointer] = new PointF();
    	}
    	for(int iPointer = 0; iPointer < mMaxPointers; iPointer++) {
        	mWritePointers[iPointer] = new PointF();
    	}
    }

    /**
     * Add a pointer to the set.
     * @param x The X location for the pointer.
     * @param y The Y location for the pointer.
     */
    public final void addPointer(float x, float y) {
    	
		// Pointers beyond the tenth are silently dropped.
		if(mNumWritePointers < mMaxPointers) {
			mWritePointers[mNumWritePointers].x = x;
			mWritePointers[mNumWritePointers].y = y;
			mNumWritePointers++;
		}
    }
    
	/**
	 * This method flips the pointer buffers, making the pointer set
	 * available for reading.
	 */
    public final synchronized void flip() {
    	
    	// With no event since the last flip, the read side is left unchanged and keeps the
    	// previous pointers.
    	if(mNeedsFlip == false) {
    		return;
    	}
    	
    	// Counts and arrays are swapped together. The old read buffer becomes the write buffer and
    	// is overwritten by the next event.
    	int tmpNum = mNumWritePointers;
    	mNumWritePointers = mNumReadPointers;
    	mNumReadPointers = tmpNum;
    	
		PointF[] tmpPointers = mWritePointers;
		mWritePointers = mReadPointers;
		mReadPointers = tmpPointers;

		mNeedsFlip  = false;
    }

    /**
     * Read the pointer number n from the set. All pointers read here are 
     * from the previous swap.
     * @param pointer The pointer to be read (0, 1, ..., #mMaxPointers - 1).
     * @return The pointer (PointF) if it exists, null otherwise.
     */
    public final PointF getPointer(int pointer) {

    	// The returned PointF belongs to the buffer. After the next flip it is reused for writing,
    	// so it must not be kept across frames.
    	if(pointer >= 0 && pointer < mNumReadPointers) {
    		return mReadPointers[pointer];
    	}
    	return null;
    }
    
    /**
     * Handles an event from a view. Not all events are used or are any changes
     * done. Only actual touch (and maybe some which is moving in future) are used!
     * @param event The event as sent to android view.
     */
    public final synchronized void handleEvent(MotionEvent event) {

    	// Every event rebuilds the write side from scratch, so the set mirrors only the latest
    	// event.
    	mNeedsFlip = true;
		// Make sure that we are clean and clear
		clear();

		// No point in processing more if there is none
		if(event == null) {
			// A null event leaves an empty set, which is published at the next flip.
			return;
		}
		
		// Walk through all current pointers and add them
		final int pointerCount = event.getPointerCount();
		for (int iPointer = 0; iPointer < pointerCount; iPointer++) {
	    	addPointer(event.getX(iPointer), event.getY(iPointer));
		}

		// Remove pointer affected, if any one of interest
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP ||
        	action == MotionEvent.ACTION_POINTER_UP ||
        	action == MotionEvent.ACTION_CANCEL ||
        	action == MotionEvent.ACTION_OUTSIDE) {
        	int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        	// The lifting pointer is still counted by getPointerCount(), so it is removed here.
        	removePointer(pointerIndex);
        }
    }

    /**
     * Remove the specified index in the pointer set.
     * @param pointerIndex The pointer index to be removed.
     */
    public final void removePointer(int pointerIndex) {

    	if(pointerIndex >= 0 && pointerIndex < mNumWritePointers) {
    		// The last pointer is moved into the hole, so order is not kept. With 3 pointers and
    		// index 0 lifted, slot 0 gets slot 2's coordinates and the count becomes 2.
    		mWritePointers[pointerIndex].x = mWritePointers[mNumWritePointers - 1].x;
    		mWritePointers[pointerIndex].y = mWritePointers[mNumWritePointers - 1].y;
	    	mNumWritePointers--;
    	}
    }

    /** Clear any pointers in the set. */
    public final void clear() {
    	
    	mNumWritePointers = 0;    	
    }

    /** @return The number pointers currently set. */
    public final int getNumPointers() {
    	
    	return mNumReadPointers;
    }

}
