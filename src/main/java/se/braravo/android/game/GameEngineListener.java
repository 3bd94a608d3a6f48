package se.braravo.android.game;

/**
 * Receives the life cycle events of a game engine.
 */
public interface GameEngineListener {

	/**
	 * The size of the game view has changed.
	 */
	public void onGameViewChanged();

	/**
	 * The game view has been created.
	 */
	public void onGameViewCreated();

	/**
	 * The game is over.
	 */
	public void onGameOver();

	/**
	 * The engine has started running.
	 */
	public void onGameStarted();

	/**
	 * The engine has stopped running.
	 */
	public void onGameStopped();
}
