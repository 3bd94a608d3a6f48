/*
 * Steers the entity directly away from a fixed point at the desired speed, recomputing the
 * direction each update. It never sets itself finished, so it runs until something replaces it.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.PointF;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class Flee extends Behavior
{
	private static final long serialVersionUID = 1L;
	private PointF mTarget = new PointF();
	private float mDesiredSpeed;
	Vector2f mVelocity = new Vector2f();

	public Flee(Entity e, float targetX, float targetY, float desiredSpeed) {
		super(e);
		mTarget.set(targetX, targetY);
		mDesiredSpeed = desiredSpeed;
	}

	@Override
	public void update(double time)
	{
		// Position minus target points away from the target; only the direction matters, since
		// normalize fixes the length before scaling.
		mVelocity.x = mEntity.mState.mGlobalPosition.x - mTarget.x;
		mVelocity.y = mEntity.mState.mGlobalPosition.y - mTarget.y;
		mVelocity.normalize();
		mVelocity.multiplyBy(mDesiredSpeed);
		mEntity.setVelocity(mVelocity.x, mVelocity.y);
	}
	
	@Override
	public void initialize() {
		
	}


}
