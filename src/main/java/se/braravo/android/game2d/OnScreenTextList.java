/*
 * Pools OnScreenText objects: mFree is a stack of spare texts and mAllocated holds texts in use,
 * packed at the front. allocate pops from the stack, growing by mListIncrease new texts when it is
 * empty; release and clear push texts back.
 */
package se.braravo.android.game2d;

public class OnScreenTextList
{
	public OnScreenText[] mFree;
	public OnScreenText[] mAllocated;

	private int mListSize;
	private int mListIncrease;

	public int mNumFree = 0;
	public int mNumAllocated = 0;

	public OnScreenTextList(int listsize, int listincrease)
	{
		mListSize = listsize;
		mListIncrease = listincrease;

		mFree = new OnScreenText[mListSize];
		mAllocated = new OnScreenText[mListSize];

		for (int i = 0; i < mListSize; i++)
		{
			mAllocated[i] = new OnScreenText();
		}
	}

	public OnScreenText allocate()
	{
		if (mNumFree <= 0)
		{
			mListSize += mListIncrease;
			mFree = new OnScreenText[mListSize];

			OnScreenText[] grown = new OnScreenText[mListSize];

			for (mNumFree = 0; mNumFree < mListIncrease; mNumFree++)
				mFree[mNumFree] = new OnScreenText();

			System.arraycopy(mAllocated, 0, grown, 0, mNumAllocated);
			mAllocated = grown;
		}

		mNumFree--;
		mAllocated[mNumAllocated] = mFree[mNumFree];
		mFree[mNumFree] = null;

		mNumAllocated++;
		return mAllocated[mNumAllocated - 1];
	}

	public void clear()
	{
		int index = mNumFree;
		for (int i = 0; i < mNumAllocated; i++)
		{
			mAllocated[i].remainingTime = -1.0;
			mFree[index++] = mAllocated[i];
			mAllocated[i] = null;
			mNumFree++;
		}

		mNumAllocated = 0;
	}

	/**
	 * Moves the last in-use text into slot i, so indexes can change; e.g. with three in use,
	 * release(0) moves text 2 to slot 0.
	 */
	public void release(int i)
	{
		if (i < mNumAllocated)
		{
			mFree[mNumFree] = mAllocated[i];
			mNumFree++;
			mNumAllocated--;

			if (mNumAllocated > 0)
				mAllocated[i] = mAllocated[mNumAllocated];

			mAllocated[mNumAllocated] = null;
		}
	}
}
