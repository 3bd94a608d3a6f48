package se.braravo.wintershooter.levels;

import java.io.Serializable;

/**
 * Stored progress of a level: lock state, number of completions and the best results.
 */
public class LevelData implements Serializable {

	/**
	 * Written to the level data file, so changing this id or the fields makes stored progress
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Number of best results kept.
	 */
	private static final int NUM_ENTRIES = 3;

	/**
	 * The id of the level this data belongs to.
	 */
	public int mLevelId;

	/**
	 * Whether the level is locked. New levels start locked.
	 */
	public boolean mLocked = true;

	/**
	 * Number of times the level was completed with its goal reached.
	 */
	public int mCompletedTimes = 0;

	/**
	 * The best results, highest score first. Unused slots hold empty entries.
	 */
	private CompletionEntry[] mEntries;

	/**
	 * Initialize the data of a locked, never completed level.
	 * @param levelId The level id.
	 */
	public LevelData(int levelId) {
		mLevelId = levelId;
		init();
	}

	/**
	 * Makes sure there are entry slots, each holding an entry. Called on loaded data.
	 */
	public void init() {
		if (mEntries == null) mEntries = new CompletionEntry[NUM_ENTRIES];
		for (int i = 0; i < mEntries.length; i++) {
			if (mEntries[i] == null) mEntries[i] = new CompletionEntry();
		}
	}

	/**
	 * @param i 0-based rank
	 * @return the entry at that rank, or null if the rank is out of range.
	 */
	public CompletionEntry getEntry(int i) {
		if (i >= 0 && i < mEntries.length) return mEntries[i];
		return null;
	}

	/**
	 * Records a played level. Only a success counts as a completion; the entry is placed
	 * among the best results by score either way.
	 * @param entry The result.
	 * @param success Whether the level goal was reached.
	 * @return the rank the entry got, or -1 if it did not place.
	 */
	public int addCompletion(CompletionEntry entry, boolean success) {
		if (success) mCompletedTimes++;
		for (int i = 0; i < mEntries.length; i++) {
			if (!mEntries[i].hasValue() || entry.getValue() > mEntries[i].getValue()) {
				for (int j = mEntries.length - 1; j > i; j--) {
					mEntries[j] = mEntries[j - 1];
				}
				mEntries[i] = entry;
				return i;
			}
		}
		return -1;
	}
}
