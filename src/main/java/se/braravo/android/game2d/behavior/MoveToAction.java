/*
 * Drives the entity toward a fixed target and finishes once it is within the reach distance.
 * update calls moveTo each tick, which sets the velocity and reports arrival; reset(...) lets one
 * instance be reused for a new target.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class MoveToAction extends Behavior
{
	private static final long serialVersionUID = 1L;
	private float mSpeed, mTargetX, mTargetY, mReachDistance;
	private boolean mSlowDown = true;

	public MoveToAction(Entity e, float targetX, float targetY, float speed, float reachDistance) {
		super(e);
		mTargetX = targetX;
		mTargetY = targetY;
		mSpeed = speed;
		mReachDistance = reachDistance;
	}

	private boolean moveTo(float targetX, float targetY, float speed, double time) {
		Vector2f position = mEntity.mState.mGlobalPosition;
		float dx = targetX - position.x;
		float dy = targetY - position.y;
		// dist holds the squared distance until the square root; at or below 0.001 it stays
		// squared, which is still tiny enough to compare below a normal reach distance.
		float dist = dx*dx + dy*dy;
		if (dist > 0.001f) dist = (float)Math.sqrt(dist);
		if (dist < mReachDistance) {
			mEntity.setVelocity(0, 0);
			return true;
		}
		else if (dist > speed) {
			// Farther than the speed: the offset is scaled to full speed, e.g. offset (30,40) at
			// speed 10 gives velocity (6,8).
			dx /= dist;
			dy /= dist;
			dx *= speed;
			dy *= speed;
		}
		else if (mSlowDown) {
			// Close to the target: the remaining offset is used as velocity
		}
		else {
			// Reduce speed based on distance so the target is not overshot.
			if (speed * time > dist) speed = dist / (float)time;
			// With slow-down off, speed is capped so one tick covers at most the remaining
			// distance: dist 4 and time 0.5 give speed at most 8.
			dx /= dist;
			dy /= dist;
			dx *= speed;
			dy *= speed;
		}
		mEntity.setVelocity(dx, dy);
		return false;
	}
	
	public void reset(float targetX, float targetY, float speed) {
		// Clears the finished flag so the action runs again; reach distance and slow-down setting
		// are kept.
		reset();
		mTargetX = targetX;
		mTargetY = targetY;
		mSpeed = speed;
	}

	@Override
	public void update(double time) {
		if (moveTo(mTargetX, mTargetY, mSpeed, time)) {
			setFinished();
		}
	}

	@Override
	public void initialize() { }
	public void setSlowDown(boolean val) {
		mSlowDown = val;
	}
}
