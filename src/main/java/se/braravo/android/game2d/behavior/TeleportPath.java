/*
 * Moves the entity through a list of waypoints by jumping rather than travelling. update
 * accumulates elapsed time and, once it exceeds the delay, places the entity on the next waypoint
 * and restarts the timer. Waypoints must be added before the first jump.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class TeleportPath extends Behavior
{
	private static final long serialVersionUID = 1L;
	private int mNumWaypoints = 0;
	private int mNextPoint = 0;
	private Vector2f[] mWaypoints;
	private float mDelay, mTime;
	
	public TeleportPath(Entity onEntity, float delay)
	{
		super(onEntity);
		mDelay = delay;
		mTime = 0;
	}
	
	public void addWaypoint(float x, float y)
	{
		// The array grows by exactly one on each add, copying the existing points over.
		Vector2f[] newList = new Vector2f[mNumWaypoints + 1];
		if (mNumWaypoints > 0) System.arraycopy(mWaypoints, 0, newList, 0, mNumWaypoints);
		mWaypoints = newList;
		mWaypoints[mNumWaypoints] = new Vector2f(x, y);
		mNumWaypoints ++;
	}
	

	@Override
	public void update(double t)  {
		mTime += t;
		if (mTime > mDelay) {
			mEntity.setPosition(mWaypoints[mNextPoint].x, mWaypoints[mNextPoint].y);
			mTime = 0;
			mNextPoint ++;
			// Finishes right after the jump to the last waypoint; initialize does not reset
			// mNextPoint.
			if (mNextPoint >= mWaypoints.length) this.setFinished();
		}
	}

	@Override
	public void initialize() {
		
	}
	
	@Override
	public void render(Canvas g) {
	}

}
