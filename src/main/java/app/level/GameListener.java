package app.level;

import game.CountdownListener;

/**
 * Implemented by the host to receive level events and game over.
 */
public interface GameListener {

    void onLevelEvent(String[] eventStack, double progress, CountdownListener callback);

    /**
     * Called when the game is over.
     * */
    void onGameOver();

}
