package game;

/**
 * Implement to get called when the game is over.
 */
public interface GameOverListener
{
	/**
	 * Called when the game is over.
	 */
	public void onGameOver();
	
}
