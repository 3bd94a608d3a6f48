/*
 * Drives the entity toward a fixed target at constant speed and finishes once closer than
 * REACH_DISTANCE. moveTo recomputes the direction each tick, and update turns its true result into
 * setFinished.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class MoveTowardsAction extends Behavior
{
	private static final long serialVersionUID = 1L;
	private float mSpeed, mTargetX, mTargetY;
	private static final float REACH_DISTANCE = 5.0f;
	private Vector2f mTargetDirection = new Vector2f();

	public MoveTowardsAction(Entity e, float targetX, float targetY, float speed) {
		super(e);
		mTargetX = targetX;
		mTargetY = targetY;
		mSpeed = speed;
	}

	private boolean moveTo(float targetX, float targetY, float speed) {
		// Calculate distance to target
		mTargetDirection.x = targetX - mEntity.mState.mGlobalPosition.x;
		mTargetDirection.y = targetY - mEntity.mState.mGlobalPosition.y;
		float dist = mTargetDirection.getLength();
		mTargetDirection.normalize();
		mTargetDirection.multiplyBy(speed);
		// On arrival this method does not touch the velocity, so the entity keeps the one set on
		// the previous tick.
		if (dist < REACH_DISTANCE) {
			return true;
		} else
			mEntity.setVelocity(mTargetDirection.x, mTargetDirection.y);
		return false;
	}

	@Override
	public void update(double time) {
		if (moveTo(mTargetX, mTargetY, mSpeed)) {
			setFinished();
		}
	}

	@Override
	public void initialize() { }
}
