package se.braravo.android.game;

import android.content.Context;

import java.io.Serializable;

/**
 * Base class for different highscore/score systems. Holds information and the time 
 * spent in the game for an achieved score. Subclass to create custom highscores 
 * and feed into HighScoreList objects.
 */
public class Score implements Serializable {

    /**
     * Scores are serialized, so changing the fields of this class needs this value reconsidered.
     */
    private static final long serialVersionUID = 1L;

    /** The time required to complete. */
	private int mElapsedTime	= 0;	

    /** 
     * Default constructor. Sets: mElapsedTime=0.
     */
	public Score() {
		
	}
	
	public boolean isVictory() {
		
		// The base score is never a victory; subclasses override this.
		return false;
	}
	
	/**
	 * @return The elapsed time.
	 */
	public final int getTime() {
		
		return mElapsedTime;
	}
	
	/** @return the number of integral points that should reflects the score. */
	public int getPoints() {
		
		return 0;
	}
	
	/**
	 * Executes a comparison between two Score objects and return true if 
	 * this one is greater than the given score.
	 * @return True if this is greater, false otherwise.
	 */
	public final boolean greaterThan(Score score) {
		
		boolean greaterThan = false;
		// A null score counts as lower, so any score beats an empty slot. Equal points return
		// false.
		if( score == null || getPoints() > score.getPoints() ) {
			greaterThan = true;
		}
		return greaterThan;
	}

	/**
	 * Retrieves the unique details for the game mode and its score system. Can be 
	 * used to recreate the game setup when utilizing this score.
	 * @param context The application context.
	 * @return The unique parameters in a printable form (html).
	 */
	public String getDetails(Context context) {
		
		return "";
	}

	/** @return A formated (html) string with all details about the score. */
	public String getFormatedDetails(Context context) {
		
		return "";
	}

	/**
	 * Sets the time required.
	 */
	public final void setTime(int elapsedTime) {
		mElapsedTime = elapsedTime;
	}

}
