package se.braravo.wintershooter;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * High-level statistics for the application. These statistics are
 * aggregated from all played levels and are therefore made in total
 * across all levels.
 */
public class WinterShooterStats implements Serializable {

	/**
	 * Stats are read back by Java serialization; changing this id or a field's type makes the old
	 * file unreadable, and load then starts over from zeroed stats and overwrites it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Total number of played levels.
	 */
	private int mPlayedLevels = 0;
	
	/**
	 * Total number of completed levels.
	 */
	private int mCompletedLevels = 0;
	
	/**
	 * Total score of all played levels.
	 */
	private long mTotalScore = 0L;
	
	/**
	 * The highest score achieved.
	 */
	private int mHighestScore = 0;
	
	/**
	 * Average score among all played levels.
	 */
	private float mAverageScore = 0;
	
	/**
	 * Total number of shots fired.
	 */
	private int mNumShotsFired = 0;
	
	/**
	 * Total number of stars destroyed.
	 */
	private int mNumStarsDestroyed = 0;
	
	/**
	 * Total number of coins collected.
	 */
	private int mNumCoinsCollected = 0;
	
	/**
	 * Number of rocks destroyed.
	 */
	private int mNumRocksDestroyed = 0;
	
	/**
	 * Number of cannons lost.
	 */
	private int mNumCannonsLost = 0;
	
	/**
	 * Number of star dust collected.
	 */
	private int mNumDustCollected = 0;
	
	/**
	 * Number of power ups collected.
	 */
	private int mNumPowerUpsCollected = 0;
	
	/**
	 * Number of gnomes lost.
	 */
	private int mNumGnomesLost = 0;

	/**
	 * Returns the total number of played levels.
	 * @return The number of played levels.
	 */
	public int getPlayedLevels() {
		return mPlayedLevels;
	}
	
	/**
	 * Returns the number of completed levels.
	 * @return Number of levels completed
	 */
	public int getCompletedLevels() {
		return mCompletedLevels;
	}
	
	/**
	 * Returns the total score among all played levels.
	 * @return The total score.
	 */
	public long getTotalScore() {
		return mTotalScore;
	}
	
	/**
	 * Returns the average score among all played levels.
	 * @return The average score.
	 */
	public int getAverageScore() {
		// The cast truncates toward zero, so an average of 12.9 returns 12.
		return (int)mAverageScore;
	}
	
	/**
	 * Returns the highest achieved score.
	 * @return Highest score
	 */
	public int getHighestScore() {
		return mHighestScore;
	}
	
	/**
	 * Returns the total number of shots fired.
	 * @return Total number of shots fired.
	 */
	public int getNumShotsFired() {
		return mNumShotsFired;
	}
	
	/**
	 * Returns number of stars destroyed.
	 * @return Number of stars destroyed.
	 */
	public int getNumStarsDestroyed() {
		return mNumStarsDestroyed;
	}
	
	/**
	 * Returns the number of coins collected.
	 * @return Number of coins.
	 */
	public int getNumCoinsCollected() {
		return mNumCoinsCollected;
	}
	
	/**
	 * Returns the number of rocks destroyed.
	 * @return Number of rocks
	 */
	public int getNumRocksDestroyed() {
		return mNumRocksDestroyed;
	}
	
	/**
	 * Returns the number of cannons lost.
	 * @return Number of cannons
	 */
	public int getNumCannonsLost() {
		return mNumCannonsLost;
	}
	
	/**
	 * Returns the number of star dust collected.
	 * @return Number of star dust
	 */
	public int getNumDustCollected() {
		return mNumDustCollected;
	}
	
	/**
	 * Returns the number of power ups collected.
	 * @return Number of power ups
	 */
	public int getNumPowerUpsCollected() {
		return mNumPowerUpsCollected;
	}
	
	/**
	 * Returns the number of gnomes lost.
	 * @return Number of gnomes
	 */
	public int getNumGnomesLost() {
		return mNumGnomesLost;
	}
	
	/**
	 * Store an incremental score for a played level.
	 * @param score The score for the level.
	 * @param levelCompleted True if the level is completed, false if the game was lost.
	 */
	public void recordLevelResult(int score, boolean levelCompleted) {
		// Incremented first, so the running average below always divides by at least 1. Example:
		// an average of 100 over 2 levels, then a score of 40, gives (100*2 + 40)/3 = 80. The
		// highest score starts at 0, so a negative score never becomes the highest. The total is a
		// long, but each score is an int.
		++mPlayedLevels;
		if (levelCompleted)
			++mCompletedLevels;
		
		// Add total score
		mTotalScore += score;
		
		// Highest score
		if (score > mHighestScore)
			mHighestScore = score;
		
		// Average level score
		mAverageScore = (mAverageScore*(mPlayedLevels-1) + score)/mPlayedLevels;
	}
	
	/**
	 * Add a shot fired.
	 */
	public void addShotFired() {
		// These counters are plain ints with no cap; past 2,147,483,647 they wrap to negative
		// values.
		++mNumShotsFired;
	}
	
	/**
	 * Add a destroyed star.
	 */
	public void addStarDestroyed() {
		++mNumStarsDestroyed;
	}
	
	/**
	 * Add a collected coin.
	 */
	public void addCoinCollected() {
		++mNumCoinsCollected;
	}
	
	/**
	 * Add a destroyed rock.
	 */
	public void addRockDestroyed() {
		++mNumRocksDestroyed;
	}
	
	/**
	 * Add a lost cannon.
	 */
	public void addCannonLost() {
		++mNumCannonsLost;
	}
	
	/**
	 * Add a collected dust object.
	 */
	public void addDustCollected() {
		++mNumDustCollected;
	}
	
	/**
	 * Add a collected power up.
	 */
	public void addPowerUpCollected() {
		++mNumPowerUpsCollected;
	}
	
	/**
	 * Add a lost gnome.
	 */
	public void addGnomeLost() {
		++mNumGnomesLost;
	}
	
	/**
	 * Creates default stats.
	 */
	private WinterShooterStats() {}

	/**
	 * Loads the stats from local storage. If it does not exist, create a new 
	 * object and save as new.
	 * @param ctx The context.
	 * @return The stats instance.
	 */
	public static WinterShooterStats load(Context ctx) {
		// Any failure, such as a missing file, corrupt data or a class mismatch, gives null and
		// falls through to createDefault, which writes zeroed stats over the file.
		WinterShooterStats stats = null;
		FileInputStream inf = null;
		try {
			inf = ctx.openFileInput("foreigngravity_stats");
			ObjectInputStream stream = new ObjectInputStream(inf);
			stats = (WinterShooterStats) stream.readObject();
			stream.close();
		}
		catch (Exception ex) {
			stats = null;
		}
		finally {
			if (inf != null) {
				try { inf.close(); } catch (Exception ex2) { }
			}
		}
		
		// Create new default and save new stats?
		return stats != null ? stats : createDefault(ctx);
	}

	/**
	 * Creates a new default stats instance and saves it to local storage. 
	 * @param ctx The context.
	 * @return New stats instance.
	 */
	public static WinterShooterStats createDefault(Context ctx) {
		// The constructor is private, so instances come only from here or from deserialization in
		// load.
		WinterShooterStats stats = new WinterShooterStats();
		stats.save(ctx);
		return stats;
	}
	
	/**
	 * Saves this stats instance to local storage.
	 * @param ctx The context.
	 */
	public void save(Context ctx) {
		// Write failures are swallowed; the caller gets no signal.
		FileOutputStream outf = null;
		try {
			// Must match the file name read in load.
			outf = ctx.openFileOutput("foreigngravity_stats", Context.MODE_PRIVATE);
			ObjectOutputStream outs = new ObjectOutputStream(outf);
			outs.writeObject(this);
			outs.close();
		}
		catch (IOException ex2) { }
		finally {
			if (outf != null) {
				try { outf.close(); } catch (Exception ex3) { }
			}
		}
	}
}
