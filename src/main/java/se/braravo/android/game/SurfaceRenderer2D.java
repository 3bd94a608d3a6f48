package se.braravo.android.game;

import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Renderer class which clears the surface to black and lets the game viewer
 * draw on it.
 */
public class SurfaceRenderer2D implements SurfaceHolder.Callback {

	/** The current view holder, which as to be kept synchronized. */
	private SurfaceHolder mSurfaceHolder = null;
	/** The current size of the view holder. */
	private Point mSize = new Point(1, 1);
	/** The canvas currently locked for drawing. */
	private Canvas mSurfaceCanvas = null;
	
	/** The Renderer object that knows how to render to the renderer. */
	private GameViewer2D gameViewer;
	
	/**
	 * Constructs a new renderer for the given game viewer.
	 * 
	 * @param gameRenderer The renderer associated with the view. Not null.
	 */
	public SurfaceRenderer2D(GameViewer2D gameRenderer) {
		
		gameViewer = gameRenderer;
	}

	/**
	 * Inform renderer that we have changed the renderer size.
	 */
	private void changeSurfaceSize() {

		// Do the work in a new thread which we create, since we
		// don't want to block transformation any longer.
		// The holder and a copy of the size are taken now, so a destroy or another change before
		// the thread runs does not reach it.
		final SurfaceHolder holder = mSurfaceHolder;
		final Point size = new Point(mSize);
		new Thread(new Runnable() {
			public void run() {
				// Locking the holder keeps resize() from running while redraw() draws.
				// surfaceChanged() holds the same lock, so this thread waits until it returns.
				synchronized (holder) {

					gameViewer.resize(size);
				}
			}
		}).start();		
	}
	
    /**
	 * Redraw all content on the screen.
	 */
	public void redraw() {
		
		// The holder is null before surfaceCreated() and after surfaceDestroyed(); redraw is then
		// a no-op. It is read once, as surfaceDestroyed() may clear it during the frame.
		final SurfaceHolder holder = mSurfaceHolder;
		if(holder != null) {
		    try {
		    	synchronized (holder)
		    	{
					// lockCanvas() returns null when the surface is not ready; the frame is then
					// skipped.
					mSurfaceCanvas = holder.lockCanvas();
					if(mSurfaceCanvas != null) {
						// Every frame starts from opaque black, and nothing from the previous
						// frame is kept.
						mSurfaceCanvas.drawARGB(255, 0, 0, 0);
						if(gameViewer.isInitialized() == true) {
							gameViewer.preDraw(mSurfaceCanvas);
							gameViewer.drawFrame(mSurfaceCanvas);
							gameViewer.postDraw(mSurfaceCanvas);
						}
					}
		    	}
			} catch (Exception e) {
				Log.w("SurfaceRenderer2D", "Frame not drawn", e);
			} finally {
			    // Do this in a finally so that if an exception is thrown
			    // during the above, we don't leave the Surface in an
			    // inconsistent state
			    if (mSurfaceCanvas != null) {
			        // The locked canvas must always be posted back, or the next lockCanvas()
			        // fails. Exceptions from the viewer are logged, not thrown. Cleared once
			        // posted, so a failed lock later posts nothing.
			        holder.unlockCanvasAndPost(mSurfaceCanvas);
			        mSurfaceCanvas = null;
			    }
			}
		}		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		synchronized(holder)
		{
			// Sizes are clamped to at least 1, so the viewer never gets zero. For example, 0x480
			// becomes 1x480.
			final int fixedWidth = width < 1 ? 1 : width;
			final int fixedHeight = height < 1 ? 1 : height;
            // Resize runs only on a real change. Since mSize starts at 1x1, a first 1x1 surface
            // triggers nothing.
            if( mSize.x != fixedWidth || mSize.y != fixedHeight ) {
            	// The surface size has changed
				mSize.set(fixedWidth, fixedHeight);
				changeSurfaceSize();
			}
		}
	}
	
	/**
	 * Get the current render view size.
	 * 
	 * @return Size as Point (x=width, y=height). Return cached value.
	 */
	public Point getSize() {
		
		// This returns the live Point, which is changed in place on resize.
		return mSize;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		mSurfaceHolder = null;
	}
}
