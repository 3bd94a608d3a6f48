package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class FollowPath extends Behavior
{
	private static final long serialVersionUID = 1L;
	/**
	 * With 0.05 the target advances 5% of the segment length per step, so about 20 steps cover one
	 * segment.
	 */
	private static final float SEGMENT_STEP = 0.05f;	// Fraction of each segment to step before checking for further progress
	private static final float REACH_DISTANCE = 5.0f;
	
	private int mNumWaypoints = 0;
	private Vector2f[] mWaypoints;
	/**
	 * The target is only advanced once the entity is within mProximityDistance of it.
	 */
	private float mDesiredSpeed, mProximityDistance;
	
	// Attributes describing the path segment to travel
	
	private Vector2f mSegmentStart;						// Starting point of the segment
	private float mSegmentPosition;						// Distance along the segment from the start
	private Vector2f mSegmentTarget = new Vector2f();	// Where to step along the segment
	private Vector2f mSegmentDirection = new Vector2f(); // Direction (normalized)
	private Vector2f mSegmentEnd;
	private float mSegmentLength;
	
	private int mCurrentWaypoint = 0;
	private boolean mIsFinalTarget = false;
	private boolean mLoopPath, mReversePath;

	// Internal - steering
	private Vector2f mVelocity = new Vector2f();	// The current velocity (from last update)
	/**
	 * Starts at -1, so with reversePath the first initialize flips it to forward, and each later
	 * initialize flips it again. Without reversePath it is always 1.
	 */
	private int mWaypointDirection = -1;			// 1 going forward, -1 going backward through the list
	
	public FollowPath(Entity onEntity, float desiredSpeed, float proximityDistance, boolean loopPath, boolean reversePath)
	{
		super(onEntity);
		mDesiredSpeed = desiredSpeed;
		mProximityDistance = proximityDistance;
		mLoopPath = loopPath;
		mReversePath = reversePath;
	}
	
	/** Add a waypoint to the path */
	public void addWaypoint(float x, float y)
	{
		// The array grows by exactly one per waypoint, so its length always equals mNumWaypoints.
		Vector2f[] newList = new Vector2f[mNumWaypoints + 1];
		if (mNumWaypoints > 0) System.arraycopy(mWaypoints, 0, newList, 0, mNumWaypoints);
		mWaypoints = newList;
		mWaypoints[mNumWaypoints] = new Vector2f(x, y);
		mNumWaypoints ++;
	}
	
	@Override
	public void initialize()
	{
		mFinished = false;
		mIsFinalTarget = false;
		// Check initial direction
		if (mReversePath) mWaypointDirection *= -1;
		else mWaypointDirection = 1;
				
		if (mWaypointDirection > 0) mCurrentWaypoint = 0;
		else mCurrentWaypoint = mNumWaypoints-1;

		// Set segment to start with
		mSegmentStart = new Vector2f(mEntity.mState.mGlobalPosition.x, mEntity.mState.mGlobalPosition.y);
		// The first segment runs from the entity's current position to the first waypoint in the
		// travel direction. At least one waypoint must exist before initialize.
		mSegmentEnd = mWaypoints[mCurrentWaypoint];
		mSegmentDirection.x = mSegmentEnd.x - mSegmentStart.x;
		mSegmentDirection.y = mSegmentEnd.y - mSegmentStart.y;
		mSegmentLength = mSegmentDirection.getLength();
		mSegmentDirection.normalize();

		// Place the segment target point at the initial position
		if (mWaypointDirection > 0) mSegmentPosition = mWaypointDirection * SEGMENT_STEP * mSegmentLength;
		else mSegmentPosition = -mWaypointDirection * SEGMENT_STEP * mSegmentLength;
		// In either direction the target starts one step in: a 100-unit segment puts it 5 units
		// from the start.
		mSegmentTarget.x = mSegmentStart.x + mSegmentDirection.x * mSegmentPosition;
		mSegmentTarget.y = mSegmentStart.y + mSegmentDirection.y * mSegmentPosition;
	}
	
	@Override
	public void render(Canvas g)
	{
		// Draw the waypoints
		Paint paint = new Paint();
		// Debug drawing: waypoints as red points and a line from the entity to the current target.
		paint.setColor(Color.RED);
		
		for (int i=0;i<mNumWaypoints;++i) {
			g.drawPoint(mWaypoints[i].x, mWaypoints[i].y, paint);
		}

		// Draw lines to the current target
		g.drawLine(mEntity.mState.mGlobalPosition.x, mEntity.mState.mGlobalPosition.y, mSegmentTarget.x, mSegmentTarget.y, paint);
	}

	/** Update waypoint tracking */
	@Override
	public void update(double t)
	{
		// Any exception thrown during the update is caught and ignored, so that tick leaves the
		// velocity as it was.
		try {
		if (mNumWaypoints > 0)
		{
			// Setup steering towards target
			mVelocity.x = mSegmentTarget.x - mEntity.mState.mGlobalPosition.x;
			mVelocity.y = mSegmentTarget.y - mEntity.mState.mGlobalPosition.y;
			float dist = mVelocity.getLength();

			// The target only moves on while the entity is close to it, so it never runs far ahead
			// of a slow entity.
			if (dist < mProximityDistance)
			{
				if (!mIsFinalTarget)
				{
					mSegmentPosition += SEGMENT_STEP * mSegmentLength;

					// Check for wrap-around
					if (mSegmentPosition > mSegmentLength)
					{
						mCurrentWaypoint += mWaypointDirection;
						// Without looping, running off either end of the list pins the target at
						// the end of the current segment and marks it final.
						if (mCurrentWaypoint >= mNumWaypoints)
						{
							if (mLoopPath) mCurrentWaypoint = 0;
							else {
								mSegmentPosition = mSegmentLength;
								mIsFinalTarget = true;
							}
						}
						if (mCurrentWaypoint < 0)
						{
							if (mLoopPath) mCurrentWaypoint = mNumWaypoints-1;
							else {
								mSegmentPosition = mSegmentLength;
								mIsFinalTarget = true;
							}
						}
						if (!mIsFinalTarget) {
							// The overshoot carries into the next segment: position 105 on a
							// 100-unit segment becomes 5 on the next.
							mSegmentPosition -= mSegmentLength;
							mSegmentStart = mSegmentEnd;
							mSegmentEnd = mWaypoints[mCurrentWaypoint];
							mSegmentDirection.x = mSegmentEnd.x - mSegmentStart.x;
							mSegmentDirection.y = mSegmentEnd.y - mSegmentStart.y;
							mSegmentLength = mSegmentDirection.getLength();
							mSegmentDirection.normalize();
						}
						else {
							mSegmentPosition = mSegmentLength;
							mIsFinalTarget = true;
						}
					}						
					// Update target
					mSegmentTarget.x = mSegmentStart.x + mSegmentDirection.x * mSegmentPosition;
					mSegmentTarget.y = mSegmentStart.y + mSegmentDirection.y * mSegmentPosition;
				}
				else if (dist < REACH_DISTANCE)
				{
					// The final target counts as reached only within REACH_DISTANCE (5 units),
					// independent of mProximityDistance.
					setFinished();
					return;
				}
				// Update direction for steering
				mVelocity.x = mSegmentTarget.x - mEntity.mState.mGlobalPosition.x;
				// Recomputed because the target may have moved above.
				mVelocity.y = mSegmentTarget.y - mEntity.mState.mGlobalPosition.y;
			}
			// Speed is always mDesiredSpeed, whatever the distance to the target.
			mVelocity.normalize();
			mVelocity.multiplyBy(mDesiredSpeed);
			mEntity.setVelocity(mVelocity.x, mVelocity.y);
		}
		}
		catch (Exception e) {
		}
	}
}
