package se.braravo.android.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * View for 2D only operations. The surface is used to utilize double
 * buffering.</br>
 * Note: This is a wrapper class handling the instance!
 */
public class GameSurfaceView2D  extends SurfaceView implements GameView {

	/**
	 * The renderer receives the surface callbacks and does all the drawing.
	 */
	private SurfaceRenderer2D mRenderer = null;

	/**
	 * Constructs and sets up the surfaces etc. needed by this view.
	 * 
	 * @param drawRenderer (Renderer that will do the actual drawing.)
	 */
	public GameSurfaceView2D(Context context, GameViewer2D drawRenderer) {
        // The renderer is registered on the holder in this constructor, before any callback added
        // later through addHolderCallback().
        super(context);

        SurfaceHolder holder = getHolder();        
        // RGB_565 is a 16-bit format without alpha. The renderer fills every frame with opaque
        // black before drawing.
        holder.setFormat(PixelFormat.RGB_565);

        // Set up the renderer, will receive our callbacks.
        mRenderer = new SurfaceRenderer2D(drawRenderer);

        // Register our interest in hearing about surface changes
        holder.addCallback(mRenderer);
	}

	/**
	 * Adds a custom holder callback to this surfaces holder.
	 * 
	 * @param holderCallback The holder callback to be added.
	 */
	public void addHolderCallback(SurfaceHolder.Callback holderCallback) {

		getHolder().addCallback(holderCallback);
	}

	/**
	 * Pause the view. Nothing needs to be done for this view.
	 */
	public void pauseRendering() {
	}

	/**
	 * Request redraw of the surface the view is sitting on.
	 */
	public void redraw() {
		
	    // The canvas is locked and drawn on the calling thread, which for GameEngineExecutor is
	    // the game thread and not the UI thread.
	    mRenderer.redraw();
	}

	/**
	 * Resume the view. Nothing needs to be done for this view.
	 */
	public void resumeRendering() {
	}

	/**
	 * Set the touch listener to be used (forward events)
	 * @param listener The listener to be used.
	 */
	@Override
	public void setTouchListener(View.OnTouchListener listener) {
		
		this.setOnTouchListener(listener);
	}

}
