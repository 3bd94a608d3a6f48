package se.braravo.android.utils;

/**
 * Holds distinct ints in an array whose capacity doubles when full.
 */
public class IntQueue {
	private int[] mElements;
	private int mSize; // Actual size
	private int mMaxSize; // Max size before resize

	public IntQueue() {
		mSize = 0;
		mMaxSize = 1;
		mElements = new int[1];
	}

	public IntQueue(int startCapacity) {
		mSize = 0;
		mMaxSize = Math.max(1, startCapacity);
		mElements = new int[mMaxSize];
	}

	/**
	 * Copies size, capacity and the live elements, so changes to the copy leave other untouched.
	 */
	public IntQueue(IntQueue other) {
		mSize = 0;
		mMaxSize = 1;

		mSize = other.mSize;
		mElements = new int[other.mMaxSize];
		mMaxSize = other.mMaxSize;

		for (int i = 0; i < mSize; i++) {
			mElements[i] = other.mElements[i];
		}

	}

	public int get(int index) throws Exception {
		if (index < 0 || index >= mSize) {
			throw new Exception("IntQueue.get: index out of bounds");
		}
		return mElements[index];
	}

	/** Get the first element in the queue. */
	public int getFirst() throws Exception {
		if (mSize <= 0) {
			throw new Exception("IntQueue.swapRemove: array is empty");
		}
		return mElements[0];
	}

	/** Remove the first element in the queue. */
	public void pop() throws Exception {
		if (mSize <= 0) {
			throw new Exception("IntQueue.swapRemove: array is empty");
		}

		// The last element takes slot 0, so after a pop the elements no longer keep the order they
		// were pushed in.
		mElements[0] = mElements[mSize - 1];
		mSize--;
	}

	/**
	 * Keeps the capacity and the old values; only the size is reset.
	 */
	public void clear() {
		mSize = 0;
	}

	public int getSize() {
		return mSize;
	}

	public boolean isEmpty() {
		return mSize == 0;
	}

	/** Adds an element to the queue. If it is already in the queue nothing will happen. */
	public void push(int element) {
		// Check if element is in queue
		for (int i = 0; i < mSize; i++) {
			if (mElements[i] == element) {
				return;
			}
		}

		// Capacity doubles when full: 1, 2, 4, 8 for the default constructor.
		if (mSize >= mMaxSize) {
			int[] grown = new int[mMaxSize * 2];

			for (int i = 0; i < mMaxSize; i++) {
				grown[i] = mElements[i];
			}

			mMaxSize *= 2;
			mElements = grown;
		}

		mElements[mSize] = element;
		mSize++;
	}

	public void swapRemove(int index) throws Exception {
		if (index < 0 || index >= mSize) {
			throw new Exception("IntQueue.swapRemove: index out of bounds");
		}
		// O(1) removal: the last element fills the removed slot, which changes the order.
		mElements[index] = mElements[mSize - 1];
		mSize--;
	}

	@Override
	public IntQueue clone() {
		return new IntQueue(this);
	}

}
