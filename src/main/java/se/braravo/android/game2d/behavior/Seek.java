/*
 * Steers the entity straight at a fixed point at the desired speed, recomputing the direction each
 * update. It has no arrival test and never finishes itself, so it keeps a full-speed velocity near
 * the target.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.PointF;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class Seek extends Behavior
{
	private static final long serialVersionUID = 1L;
	private PointF mTarget = new PointF();
	private float mDesiredSpeed;
	Vector2f mVelocity = new Vector2f();

	public Seek(Entity e, float targetX, float targetY, float desiredSpeed) {
		super(e);
		mTarget.set(targetX, targetY);
		mDesiredSpeed = desiredSpeed;
	}

	@Override
	public void update(double time)
	{
		mVelocity.x = mTarget.x - mEntity.mState.mGlobalPosition.x;
		mVelocity.y = mTarget.y - mEntity.mState.mGlobalPosition.y;
		mVelocity.normalize();
		mVelocity.multiplyBy(mDesiredSpeed);
		mEntity.setVelocity(mVelocity.x, mVelocity.y);
	}

	@Override
	public void initialize() {
		
	}
}
