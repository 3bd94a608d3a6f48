/*
 * Holds a level slot, its game data and a saved game state together in public fields, so they can
 * be passed around as one value.
 */
package game;

import se.braravo.android.game2d.SavedGameState;
import se.braravo.wintershooter.game.GameData;

import levelprogress.LevelSlot;

public class GameSnapshot {
	public LevelSlot levelSlot;
	public GameData gameData;
	public SavedGameState savedState;
	
	
	public GameSnapshot(LevelSlot slot, GameData gameData, SavedGameState savedState) {
		this.levelSlot = slot;
		this.gameData = gameData;
		this.savedState = savedState;
	}
}
