package se.braravo.android.game;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the frames of a 3D game view. Receives the calls of Renderer3D.
 */
public interface GameViewer3D {

	/**
	 * The GL surface has been created.
	 * @param gl The GL interface.
	 * @param config The EGL configuration of the surface.
	 */
	public void surfaceCreated(GL10 gl, EGLConfig config);

	/**
	 * The size of the GL surface has changed.
	 * @param gl The GL interface.
	 * @param width New width.
	 * @param height New height.
	 */
	public void resize(GL10 gl, int width, int height);

	/**
	 * Draws one frame.
	 * @param gl The GL interface.
	 */
	public void drawFrame(GL10 gl);
}
