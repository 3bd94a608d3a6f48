/*
 * Lets the entity travel under gravity at a fixed speed until its position crosses a limit on x, y
 * or both. Each update adds gravity to the y velocity, rescales it to the maximum speed, then
 * tests each enabled axis.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class MoveUntilLimitReached extends Behavior
{
	private static final long serialVersionUID = 1L;
	private float mMaxSpeed, mTargetX, mTargetY, mGravity;
	private boolean mLimitDownX, mLimitDownY;
	private boolean mConsiderX, mConsiderY;

	public MoveUntilLimitReached(Entity e, float targetX, float targetY, boolean limitDownX, boolean limitDownY, boolean considerX, boolean considerY, float gravity, float maxSpeed) {
		super(e);
		mTargetX = targetX;
		mTargetY = targetY;
		mLimitDownX = limitDownX;
		mLimitDownY = limitDownY;
		mConsiderX = considerX;
		mConsiderY = considerY;
		mGravity = gravity;
		mMaxSpeed = maxSpeed;
	}

	@Override
	public void update(double time) {
		// Only the direction changes; the length returns to mMaxSpeed, e.g. (10,0) with gravity 20
		// over 0.5 becomes (10,10), then about (7.07,7.07) at speed 10.
		mEntity.mState.mVelocity.y += mGravity * time;
		mEntity.mState.mVelocity.normalize();
		mEntity.mState.mVelocity.multiplyBy(mMaxSpeed);
		if (mConsiderX) {
			// A true limitDown flag finishes once the coordinate falls below the target, false
			// once it rises above it; either enabled axis can finish the action.
			if (mLimitDownX) {
				if (mEntity.mState.mGlobalPosition.x < mTargetX) {
					setFinished();
				}
			} else {
				if (mEntity.mState.mGlobalPosition.x > mTargetX) {
					setFinished();
				}
			}
		}
		if (mConsiderY) {
			if (mLimitDownY) {
				if (mEntity.mState.mGlobalPosition.y < mTargetY) {
					setFinished();
				}
			} else {
				if (mEntity.mState.mGlobalPosition.y > mTargetY) {
					setFinished();
				}
			}
		}
	}

	@Override
	public void initialize() { }
}
