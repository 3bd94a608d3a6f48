package se.braravo.android.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * View for 3D only operations. The surface is only used for rendering and not 
 * for the purpose to use double buffering.
 */
public class GameView3D extends GLSurfaceView implements GameView {
	
	// A renderer class that will do the actual drawing
    private Renderer3D renderer;
    
    /**
     * Constructs a new GLSurfaceView object with the native/openGL parts already
     * initialized.
     */
    public GameView3D(Context context, GameViewer3D drawRenderer) {
    	
        super(context);
        
        renderer = new Renderer3D(drawRenderer);
        // GLSurfaceView only accepts setRenderMode() after setRenderer() has started its GL
        // thread, so this order must stay.
        setRenderer(renderer);
        
		// Render the view only when there is a change in the drawing data
    	setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    
    /**
     * Pause the thread from within an activity.
     * @see GLSurfaceView
     */
    public void pauseRendering() {
    	
    	// GLSurfaceView.onPause() must be called from the activity's onPause. It stops the GL
    	// thread and may discard the GL context.
    	onPause();
    }
    
    /**
     * Request redraw of surface the view is sitting on.
     */
    public void redraw() {

    	// In RENDERMODE_WHEN_DIRTY a frame is drawn only on this request, so the frame rate
    	// follows the executor loop.
    	requestRender();
    }
    
	/**
	 * Resume the thread from within an activity.
     * @see GLSurfaceView
	 */
    public void resumeRendering() {

    	onResume();
    }

	/**
	 * Set the touch listener to be uses (forward) events. Call this function
	 * to override the default touch listener!
	 * @param listener The listener to be used.
	 */
	@Override
	public void setTouchListener(View.OnTouchListener listener) {
		
		this.setOnTouchListener(listener);
	}
}
