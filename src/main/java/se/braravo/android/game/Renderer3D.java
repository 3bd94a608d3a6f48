package se.braravo.android.game;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of GameView3D. Hands the calls of the GL thread to the game viewer.
 */
public class Renderer3D implements GLSurfaceView.Renderer {

	/** The viewer that does the actual drawing. */
	private GameViewer3D mViewer;

	/**
	 * Constructs a renderer for the given viewer.
	 * @param viewer The viewer that does the drawing. Not null.
	 */
	public Renderer3D(GameViewer3D viewer) {

		mViewer = viewer;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		mViewer.surfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		mViewer.resize(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		mViewer.drawFrame(gl);
	}
}
