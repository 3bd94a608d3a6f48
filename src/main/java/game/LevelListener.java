/*
 * Receives callbacks as a level is reset, loaded, started and finished.
 */
package game;

import levelprogress.Level;

public interface LevelListener
{
	public void onLevelReset(Level level);
	public void onLevelLoaded(Level level);
	public void onLevelStarted(Level level);
    public void onLevelFinished();
}
