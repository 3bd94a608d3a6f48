package se.braravo.android.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.View;

/**
 * View for 2D only operations. Uses the a off screen buffer for 
 * double buffering, to reduce flickering at re-draw operations.
 */
public class View2D extends View implements GameView {
	/** Canvas that we can draw to. */
	private Canvas mCanvas;

	/** Bitmap that we can draw on. */
	private Bitmap mBuffer;

	/** GameRenderer that will do all our drawing. */
	private GameViewer2D mViewer;

	/** Synchronization object. */
	private Object mSyncObject = new Object();

	/**
	 * Constructs and sets up the surfaces etc. needed by this view.
	 * 
	 * @param context
	 *            (Activity Context to use for the View)
	 * @param viewer
	 *            (Renderer that will do the actual drawing.)
	 */
	public View2D(Context context, GameViewer2D viewer) {
		super(context);
		mViewer = viewer;

		// Create the paints/fonts etc. we are going to use
		createFont();
	}

	/**
	 * Create fonts/paints etc. Currently nothing is created.
	 */
	private void createFont() {
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Optimization: Don't even start unless we have a canvas to draw to.
		synchronized (mSyncObject) {
			if (mBuffer != null) {
				// onDraw only copies the offscreen bitmap; the frame itself is painted in redraw()
				// on the game thread.
				canvas.drawBitmap(mBuffer, 0, 0, null);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Oooh we changed size. Hope we can handle it.
		synchronized (mSyncObject) {
			// The buffer is rebuilt when the width or the height differs from the old size.
			if( w != oldw || h != oldh ) {
				if( mBuffer != null ) {
					// The bitmap is recycled under the lock, so onDraw() can never draw a recycled
					// bitmap.
					mBuffer.recycle();
					mBuffer = null;
					mCanvas = null;
				}
				if( w > 0 && h > 0 ) {
					// ARGB_8888 has alpha, which the transparent CLEAR in redraw() relies on.
					mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					mCanvas = new Canvas(mBuffer);   
				}
			}
		}
		
		// Signal our renderer that things have changed
		if( w != oldw || h != oldh ) {
			// The viewer is told outside the lock so its resize does not block onDraw().
			mViewer.resize(new Point(w, h));
		}
	}

	/**
	 * Request redraw of surface the view is sitting on. Also performs
	 * pre-draw and post-draw operations after the requested drawn has been
	 * done by the renderer.
	 */
	public void redraw() {
		// Optimization: Don't even start unless we have a canvas to draw to.
		synchronized (mSyncObject) {
			if (mBuffer != null) {
				// We are ready for action!
				if (mViewer.isInitialized()) {
					// Clearing to transparent erases the previous frame and lets the view
					// background show through.
					mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					mViewer.preDraw(mCanvas);
					mViewer.drawFrame(mCanvas);
					mViewer.postDraw(mCanvas);
				}
			}

			// postInvalidate() is used because redraw() runs off the UI thread. It is called even
			// when nothing was drawn.
			postInvalidate();
		}
	}

	/**
	 * Pause the view. Nothing needs to be done for this view.
	 */
	public void pauseRendering() {
	}

	/**
	 * Resume the view. Requires redrawing of surface areas, use redraw().
	 */
	public void resumeRendering() {
	}

	/**
	 * Set the touch listener to be used (forward events)
	 * 
	 * @param listener
	 *            The listener to be used.
	 */
	@Override
	public void setTouchListener(View.OnTouchListener listener) {

		this.setOnTouchListener(listener);
	}
}
