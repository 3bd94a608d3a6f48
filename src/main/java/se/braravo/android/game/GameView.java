package se.braravo.android.game;

import android.view.View;

/**
 * A view the game engine executor draws to and receives touches from.
 */
public interface GameView {

	/**
	 * Set the touch listener that receives the touch events of the view.
	 * @param listener The listener to be used.
	 */
	public void setTouchListener(View.OnTouchListener listener);

	/**
	 * Pause the rendering of the view.
	 */
	public void pauseRendering();

	/**
	 * Resume the rendering of the view.
	 */
	public void resumeRendering();

	/**
	 * Redraw the content of the view.
	 */
	public void redraw();
}
