package se.braravo.android.game;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Draws the frames of a 2D game view.
 */
public interface GameViewer2D {

	/**
	 * Returns true when the viewer is ready to draw.
	 * @return True if initialized.
	 */
	public boolean isInitialized();

	/**
	 * Called before the frame is drawn.
	 * @param canvas The canvas to draw on.
	 */
	public void preDraw(Canvas canvas);

	/**
	 * Draws one frame.
	 * @param canvas The canvas to draw on.
	 */
	public void drawFrame(Canvas canvas);

	/**
	 * Called after the frame is drawn.
	 * @param canvas The canvas to draw on.
	 */
	public void postDraw(Canvas canvas);

	/**
	 * The size of the drawing surface has changed.
	 * @param size New size (x=width, y=height).
	 */
	public void resize(Point size);
}
