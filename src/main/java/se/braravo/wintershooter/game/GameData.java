/*
 * Holds one level's running state: score, goal settings, timers, per-level counters and counts of
 * live objects, serialized together when a game is saved. The caller drives time through
 * advanceTime, which updates the elapsed time, the shown clock and the linked-cannons timer.
 * isGoalReached then checks collected star dust against the goal and the deadline. Most counters
 * are public fields that other code updates directly.
 */
package se.braravo.wintershooter.game;

import java.io.Serializable;

/**
 * Saves all the game-related data necessary to run the game, check for 
 * goals, points, etc. 
 */
public class GameData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int mLevelId;
	public int mScore = 0;
	private boolean mGameOver = false;
	public int mHighscore;
	private double mDisplayTime = 0;
	private double mElapsedTime = 0;
	public EnergyInfo mFuelInfo;
	
	// Statistics for this level
	
	public int mNumCollectedPowerUps = 0;
	public int mNumCollectedCoins = 0;
	public int mCollectedStarDust = 0;
	public int mNumCannonsLost = 0;
	public int mNumRocksDestroyed = 0;
	public int mNumStarsDestroyed = 0;
	public int mNumShotsFired = 0;
	public int mNumGnomesLost = 0;
	
	public int mGoalDeadline = 0;
	public int mGoalStarDustCount = 1;
	
	/**
	 * Number of stars remaining in the level.
	 */
	public int mNumStarsRemaining = 0;
		
	/**
	 * Counts of currently active objects and temporary effects.
	 */
	public int mNumActiveStars = 0;
	public int mNumActiveRocks = 0;
	public int mNumActiveCoins = 0;
	public int mNumActiveCannons = 0;
	public int mNumActiveGnomes = 0;
	public int mNumActiveDust = 0;
	public boolean mCannonsLinked = false;
	public double mCannonsLinkedTime = 0;	

	public GameData(int levelId, EnergyInfo fuelInfo, int highscore, int numStarsRemaining) {
		mLevelId = levelId;
		mFuelInfo = fuelInfo;
		mHighscore = highscore;
		// Negative high scores are clamped to zero.
		if (mHighscore < 0)
			mHighscore = 0;
		mNumStarsRemaining = numStarsRemaining;
	}

	public boolean isGoalReached() {
		boolean goal = (mCollectedStarDust >= mGoalStarDustCount);
		
		// Only consider the time if the initial goal state was valid
		if (goal) {
			// A deadline of zero or less disables the time limit; e.g. a deadline of 60 with 61.5
			// seconds elapsed fails the goal even with enough dust.
			if (mGoalDeadline > 0 && 
					mElapsedTime > mGoalDeadline)
				goal = false;
		}
		
		// Done
		return goal;
	}
	
	public void setGoal(int deadlineSeconds, int starDustCount) {
		mGoalDeadline = deadlineSeconds;
		mGoalStarDustCount = starDustCount;
		// With a deadline the clock switches to counting down at once; with zero it is left until
		// the next advanceTime sets it to the elapsed time.
		if (deadlineSeconds != 0) {
			mDisplayTime = mGoalDeadline - mElapsedTime;
			if (mDisplayTime < 0.0)
				mDisplayTime = 0.0;
		}
	}
	
	public void advanceTime(double elapsedSeconds) {
		// Elapsed
		mElapsedTime += elapsedSeconds;
		
		// Display
		if (mGoalDeadline == 0)
			mDisplayTime = mElapsedTime;
		else {
			mDisplayTime = mGoalDeadline - mElapsedTime;
			if (mDisplayTime < 0.0)
				mDisplayTime = 0.0;
		}
		
		// TEMPORARY EFFECTS
		
		if (mCannonsLinkedTime > 0.0) {
			// Example: 0.5 s left and a 0.3 s step leaves 0.2, still linked; another 0.3 s gives
			// -0.1, unlinks, and the guard above stops further decrements.
			mCannonsLinkedTime -= elapsedSeconds;
			if (mCannonsLinkedTime <= 0.0)
				mCannonsLinked = false;
		}
	}

	public final double getDisplayTime() {
		return mDisplayTime;
	}

	public final double getElapsedTime() {
		return mElapsedTime;
	}

	public int getLevelId() {
		return mLevelId;
	}
	
	public boolean isGameOver() {
		return mGameOver;
	}
	
	public void setGameOver() {
		mGameOver = true;
	}
}
