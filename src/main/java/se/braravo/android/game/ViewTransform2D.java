package se.braravo.android.game;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * The ViewTransform2D class is used to manipulate a views (zooming and panning) while
 * the actual processing occurs. The support comes in the form of applying transforms
 * for panning/zooming to a canvas used for drawing. 
 * It is assumed to work on a single screen, i.e. that some of the canvas is filled and
 * keeps track of what open space is needed, to determine the best panning/zooming level
 * available. Note: It is assumed that the panning start at 0,0, which also is the top
 * most, leftmost corner.</br>
 * Further, it is assumed to use pointers (single and pinching) one and two levels.
 * Of course other things may be used simultaneously.
 */
public class ViewTransform2D {
	
    /**
     * Screen-space offset in pixels, applied before the scale.
     */
    private PointF mTranslate	= new PointF();
    private PointF mTranslateSave	= new PointF();
    /**
     * The scale is 0 until reset() sets it to mMinZoom, so reset() must be called before
     * transform() or applyTo().
     */
    private float mScale;
    private float mScaleSave;

	/** The point at the middle between the pincluding fingers (moved() and pressed() etc.) */
    private PointF mScaleMidPoint = new PointF();
    /**
     * A scratch point reused by scale() so gestures do not allocate.
     */
    private PointF mTransformedMidPoint = new PointF();
    
    /**
     * The display size, which limits how far panning may go.
     */
    private PointF mDisplayBound = new PointF(); 
    
    // Some behavioral variables
    private float mMinZoom;
    private float mMaxZoom;

    /**
     * The zoom-out animation is pending or running; save(), restore() and reset() cancel it.
     */
    private boolean mZoomOut = false;
    private double mZoomOutDelay;
    
	/**
	 * Constructs a new zoom and pan transform manager for 2D views.
	 * @param displayWidth The width of the screen/view size (pixels).
	 * @param displayHeight The height of the screen/view size (pixels).
	 * @param minZoom The minimum allowed zoom.
	 * @param maxZoom The maximum allowed zoom.
	 * @see {@link #setScale(float, float)}.
	 */
    public ViewTransform2D(float displayWidth, float displayHeight, float minZoom, float maxZoom) {

    	// The constructor leaves the scale unset; see reset().
    	mDisplayBound.set(displayWidth, displayHeight);
    	
		mMinZoom = minZoom;
		mMaxZoom = maxZoom;
    }
    
    /**
     * Applies this transform to a given canvas. The canvas/object that should be drawn
     * is assumed to be on the top-left corner always draws, i.e. that 0, 0 position
     * is transformed. 
     * @param canvas The canvas whose coordinates should be manipulated.
     */
    public void applyTo(Canvas canvas) {
    	
    	// Translate then scale gives screen = translate + scale * content. With translate (-100,
    	// 0) and scale 2, content (50, 10) maps to (0, 20).
    	canvas.translate(mTranslate.x, mTranslate.y);
    	canvas.scale(mScale, mScale);
    }

    /**
     * Calculates the zoom/scale mid point between two points for MotionEvent's, 
     * i.e. if there are atleast two pointers currently being used to zoom with.
     * The method will use pointer 0 and 1 (zero based index) to calculate the mid point.
     * @param event The motion event containing the pointers.
     */
    public void calculateMidPoint(MotionEvent event){
    	// Calculate and remember the scale mid point.
    	final float x = event.getX(0) + event.getX(1);
    	// The event must hold at least two pointers, because index 1 is read.
    	final float y = event.getY(0) + event.getY(1);
    	mScaleMidPoint.set(x / 2, y / 2);
    	// The screen midpoint is converted to content coordinates, which is what scale() expects.
    	transform(mScaleMidPoint);
    }
    
    /**
     * Inverse transform a coordinate pair using the currently set scale and 
     * translation coefficients.
     * @param coordinate The coordinate pair to transform.
     */
    public void inverseTransform(PointF coordinate) {

    	// Content to screen, the reverse of transform(): scale first, then add the offset.
    	coordinate.x *= mScale;
    	coordinate.y *= mScale;
    	coordinate.offset(mTranslate.x, mTranslate.y);
    }
    
    /** Resets this transform to the default values. */
	public void reset() {
		
		mTranslate.set(0, 0);
		// This returns to minimum zoom with no pan, and save() makes it the restore point.
		mScale = mMinZoom;    		
	   	mScaleMidPoint.set(0, 0);
		mZoomOut = false;
		save();
	}

    /**
     * Restores transform to the previously saved values.
     */
    public void restore() {
    	
    	// This returns to the last save(), for example to undo an unfinished gesture.
    	mTranslate.set(mTranslateSave);
    	mScale = mScaleSave;
    	mZoomOut = false;
    }
    
    /**
     * Saves the currently set transform to restore later.
     */
    public void save() {
    	
    	mTranslateSave.set(mTranslate);
    	mScaleSave = mScale;
    	mZoomOut = false;
    }
    
    /**
     * Scale the transform using the given factor. Typically called from
     * a touch gesture event, e.g. pinch.
     * @param factor The factor relative to the current scale to be used.
     */
    public void scale(float factor) {

		// New scale is the old scale scaled with the delta factor
    	
		// First, calculate the scale mid point in untransformed coordinates.
		mTransformedMidPoint.set(mScaleMidPoint);
		// This is the screen position where the content midpoint currently sits.
		inverseTransform(mTransformedMidPoint);
        
    	mScale *= factor;
    	
    	// Make sure the scale is with legal bounds
		if(mScale < mMinZoom) mScale =  mMinZoom;
		// The scale is clamped before the translation is computed, so pan and zoom stay
		// consistent.
		if(mScale > mMaxZoom) mScale =  mMaxZoom;

	   	transform(mTransformedMidPoint);

		// This is how far the midpoint would drift in content units at the new scale.
		mTransformedMidPoint.x -= mScaleMidPoint.x;
		mTransformedMidPoint.y -= mScaleMidPoint.y;
    	
    	// Shifting by drift * scale puts the midpoint back at the same screen spot. From translate
    	// 0, scale 1, midpoint (100,100) and factor 2, the drift is (-50,-50), the translation
    	// becomes (-100,-100), and the midpoint stays at screen (100,100) unless clamped.
    	translate(mTransformedMidPoint.x * mScale, mTransformedMidPoint.y * mScale);
    }
    
	/**
	 * Set the scale allowed minimum and maximum bounds.
	 * @param min The minimum allowed zoom are.
	 * @param max The maximum allowed zoom are.
	 */
    public void setScale(float min, float max) {
    
		// The current scale is not re-clamped here; the new bounds apply at the next scale().
		mMinZoom = min;
		mMaxZoom = max;
    }

	/**
	 * Transform a coordinate pair using the currently set translation and scale 
	 * coefficients.
	 * @param coordinate The coordinate pair to transform.
	 */
	public void transform(PointF coordinate) {
	
		// Screen to content: remove the offset first, then divide by the scale.
		coordinate.offset(-mTranslate.x, -mTranslate.y);
		coordinate.x /= mScale;
		coordinate.y /= mScale;
	}
	
    /**
     * Translate the transform with the given amount.
     * @param dx Horizontal translation adjustment.
     * @param dy Vertical translation adjustment.
     */
    public void translate(float dx, float dy) {

    	mTranslate.offset(dx, dy);
		
		// Make sure that we are within bounds and that the translate make 
		// sense depending on the zoom factor
		if(mTranslate.x * -1 < 0) {
			// The translation is kept within [(mMinZoom - mScale) * bound, 0]. With min 1, scale 2
			// and width 480, x stays in [-480, 0]. At minimum zoom, no panning is possible.
			mTranslate.x = 0;
		} else if(mTranslate.x * -1 > (mScale - mMinZoom) * mDisplayBound.x) {
			mTranslate.x = (mMinZoom - mScale) * mDisplayBound.x;
		}
		if(mTranslate.y * -1 < 0) {
			mTranslate.y = 0;
		} else if(mTranslate.y * -1 > (mScale - mMinZoom) * mDisplayBound.y) {
			mTranslate.y = (mMinZoom - mScale) * mDisplayBound.y;
		}
    }
    
	/**
	 * Update the transform and execute any automatic functionality.
	 * @param delta The number of seconds elapsed since last update (s).
	 */	
	public void update(double delta) {
		
		// Animated zoom out once the delay has passed
		if(mZoomOut) {
			if(mZoomOutDelay <= 0.0) {
				// Each frame shrinks the scale by delta * 1.5. With delta 0.02 the factor is 0.97,
				// about 3 % per frame, until the clamp at mMinZoom.
				scale((float) (1.0 - delta * 1.5));

				// Accept this as the new base
				save();
				// Flag as still doing something
				mZoomOut = true;
				
				// Stop if zoom factor is the minimum zoom
				if(mScale == mMinZoom) {
					// The animation stops once the clamp in scale() has reached mMinZoom.
					mZoomOut = false;
				}    				
			} else {
				// The delay is counted down in seconds, and zooming starts on the first update
				// after it reaches zero.
				mZoomOutDelay -= delta;
			}
		}			
	}
	
	/**
	 * Set the option to automatically zoom out after a certain delay.
	 * @param delay The delay until zoom initiates.
	 */
	public void zoomOut(double delay) {

		mZoomOut = true;
		mZoomOutDelay = delay;
	}

	/**
	 * Updates the bound (size) of the screen when changed, i.e. on size change.
	 * @param width The width of the screen/view size (pixels).
	 * @param height The height of the screen/view size (pixels).
	 */
    public void setBound(float width, float height) {

    	// The current translation is not re-clamped here; the new bound applies at the next
    	// translate().
    	mDisplayBound.set(width, height);
    }

}
