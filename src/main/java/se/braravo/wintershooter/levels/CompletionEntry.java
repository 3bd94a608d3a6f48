package se.braravo.wintershooter.levels;

import java.io.Serializable;

/**
 * One result of playing a level: its score and the time it took.
 */
public class CompletionEntry implements Serializable {

	/**
	 * Held inside LevelData in the level data file, so changing this id or the fields makes
	 * stored progress unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Elapsed time in seconds.
	 */
	private double mElapsedTime;

	/**
	 * The total score.
	 */
	private int mScore;

	/**
	 * False for an empty slot.
	 */
	private boolean mHasValue;

	/**
	 * Initialize an empty entry.
	 */
	public CompletionEntry() {
		mHasValue = false;
	}

	/**
	 * Initialize an entry with a result.
	 * @param elapsedTime Elapsed time in seconds.
	 * @param score The total score.
	 */
	public CompletionEntry(double elapsedTime, int score) {
		mElapsedTime = elapsedTime;
		mScore = score;
		mHasValue = true;
	}

	/**
	 * @return true if this entry holds a result.
	 */
	public boolean hasValue() {
		return mHasValue;
	}

	/**
	 * @return the score, 0 for an empty entry.
	 */
	public int getValue() {
		return mScore;
	}

	/**
	 * @return the score of this entry, used as the level's high score; 0 for an empty entry.
	 */
	public int getScore() {
		return mScore;
	}
}
