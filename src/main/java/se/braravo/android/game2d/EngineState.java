/*
 * Base for one game screen: it holds the activity, the controller and its own copy of the screen
 * size, and tracks active and finished flags. activate and deactivate fire their callbacks only on
 * an actual change, and prepare calls onActivating only while inactive, so repeated calls are
 * harmless. Touch input defaults to unhandled.
 */
package se.braravo.android.game2d;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;

public abstract class EngineState {

	protected Point mScreenSize = new Point();
	protected EngineController mEngineController;
	protected Activity mActivity;
	private boolean mFinished = false;
	private boolean mActive = false;
	
	public EngineState(Activity activity, Point screenSize, EngineController engineController) {
		mActivity = activity;
		// Copies the coordinates, so later changes to the caller's Point do not affect this state.
		mScreenSize.set(screenSize.x, screenSize.y);
		mEngineController = engineController;
	}
	
	protected final void activate() {
		if(!mActive) {
			mActive = true;
			onActivated();
		}
	}

	protected final void deactivate() {
		if(mActive) {
			mActive = false;
			onDeactivated();
		}
	}

	protected final void prepare() {
		if(!mActive) {
			onActivating();
		}
	}
	
	public abstract void onCreateUIElements();
	public abstract void drawFrame(Canvas gc);
	public abstract void onUpdate(double deltaTime);
	public abstract void pause();
	public abstract void resume();
	public abstract boolean handleBackPressed();
	public abstract boolean isAnimating();
	public abstract void layout();
	public abstract boolean onDrawBackground(Canvas gc);
	public abstract void onActivating();
	public abstract void onActivated();
	public abstract void onDeactivated();

	public final void layout(Point newViewSize) {
		// Stores the new size before calling layout(), so subclasses lay out with the updated
		// dimensions.
		mScreenSize.set(newViewSize.x, newViewSize.y);
		layout();
	}

	public final boolean isFinished() {
		return mFinished;
	}

	public final void setFinished() {
		mFinished = true;
	}

	public final boolean isActive() {
		return mActive;
	}

	public boolean pressed(float x, float y) {
		return false;
	}

	public void released(float x, float y) {
		
	}

	public boolean moved(float x, float y) {
		return false;
	}
}
