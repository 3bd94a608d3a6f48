/*
 * Keeps a game in progress by serializing its GameData and engine SavedGameState to a private
 * file, with a shared-preferences flag recording whether that file may be resumed. load reads the
 * file only when the flag is set and returns null on any failure. save clears both file and flag
 * when data is missing or the game is over. The public static methods are synchronized on the
 * class, so saving, loading and clearing never interleave.
 */
package se.braravo.wintershooter.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import se.braravo.android.game2d.SavedGameState;

/**
 * A class for managing the saving of a game in progress.
 */
public class SavedGame implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private GameData mGameData;
	private SavedGameState mGameState;
	
	private SavedGame(GameData gameData, SavedGameState gameState) {
		mGameData = gameData;
		mGameState = gameState;
	}

	/**
	 * Checks only the flag, not whether the file exists or reads back, so load may still return
	 * null.
	 */
	public synchronized static boolean isResumable(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
			        "BRICKAIMER_GAME_SAVE_PREFS", Context.MODE_PRIVATE);
		return prefs.getBoolean("BRICKAIMER_ISRESUMABLE", false);
	}
	
	public synchronized static SavedGame load(Context context) {
		// Was the game saved in a resumable state?
		if (!isResumable(context))
			return null;
		
		// Yes.
		SavedGame savedGame = null;
		FileInputStream inf = null;
		try {
			inf = context.openFileInput("BRICKAIMER_GAME_SAVE");
			ObjectInputStream stream = new ObjectInputStream(inf);
			savedGame = (SavedGame)stream.readObject();
			stream.close();
		}
		catch (Exception ex) {
			Log.w("SavedGame", "Failed to load game: " + ex.getMessage());
			ex.printStackTrace();
			savedGame = null;
		}
		finally {
			if (inf != null) {
				try { inf.close(); } catch (Exception ex2) { }
			}
		}
		
		// Done
		return savedGame;
	}
	
	public synchronized static void clear(Context context) {
		// Delete game file
		try {
			// deleteFile returns false for a missing file rather than throwing, so the flag is
			// reset either way.
			context.deleteFile("BRICKAIMER_GAME_SAVE");
		}
		catch (Exception ex2) {
			// Ignore
		}
		
		// Set not resumable
		setResumable(context, false);
	}
	
	public synchronized static void save(Context context, GameData gameData, SavedGameState gameState) {
		// If either game data or game state is missing, clear the saved game
		if (gameData == null || gameState == null) {
			// A missing or finished game must not be resumable, so the old file and flag are
			// cleared instead of writing.
			clear(context);
			return;
		}
		
		// Was the game over?
		if (gameData.isGameOver()) {
			clear(context);
			return;
		}
		
		// Save
		FileOutputStream outf = null;
		try {
			outf = context.openFileOutput("BRICKAIMER_GAME_SAVE", Context.MODE_PRIVATE);
			ObjectOutputStream outs = new ObjectOutputStream(outf);
			outs.writeObject(new SavedGame(gameData, gameState));
			outs.close();
			// The flag is set only after the object was written and the stream closed without an
			// exception.
			setResumable(context, true);
		}
		catch (Exception ex2) { 
			Log.w("SavedGame", "Failed to save game: " + ex2.getMessage());
			ex2.printStackTrace();
		}
		finally {
			if (outf != null) {
				try { outf.close(); } catch (Exception ex3) { }
			}
		}
	}

	/**
	 * Called only from synchronized methods; commit writes the preference synchronously and any
	 * error is dropped.
	 */
	private static void setResumable(Context context, boolean resumable) {
		try {
			SharedPreferences prefs = 
				context.getSharedPreferences("BRICKAIMER_GAME_SAVE_PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("BRICKAIMER_ISRESUMABLE", resumable);
			editor.commit();
		}
		catch (Exception ignore) { }
	}
	
	/**
	 * Same conditions save uses to decide whether a game is kept.
	 */
	public boolean isInProgress() {
		return mGameData != null && mGameState != null && !mGameData.isGameOver();
	}
	
	public GameData getGameData() {
		return mGameData;
	}
	
	public SavedGameState getGameState() {
		return mGameState;
	}
}
