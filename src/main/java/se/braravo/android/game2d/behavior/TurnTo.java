/*
 * Rotates the entity toward a target angle in degrees at a capped rate, and finishes by snapping
 * to it once within half a degree.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class TurnTo extends Behavior
{
	private static final long serialVersionUID = 1L;
	private float mMaxRotationSpeed, mTargetAngle;
	
	public TurnTo(Entity e, float targetAngle, float maxRotationSpeed) {
		super(e);
		mTargetAngle = targetAngle;
		mMaxRotationSpeed = maxRotationSpeed;
	}

	@Override
	public void update(double time)
	{
		// Take shortest turn
		float angleDifference;
		// Compares the direct difference with the one going around 360 to pick a signed turn; e.g.
		// rotation 350 and target 10: -340 < 700 enters this branch, and since 340 is not below 20
		// the turn is +20.
		if (mTargetAngle - mEntity.mState.mRotation < mEntity.mState.mRotation + 360 - mTargetAngle)
		{
			if (Math.abs(mTargetAngle - mEntity.mState.mRotation) < mTargetAngle + 360 - mEntity.mState.mRotation)
				angleDifference = mTargetAngle - mEntity.mState.getRotation();
			else angleDifference = mTargetAngle + 360 - mEntity.mState.mRotation;
		}
		else angleDifference = -(mEntity.mState.mRotation + 360 - mTargetAngle);	
		float absDifference = Math.abs(angleDifference);

		if (absDifference > 0.5) {		
			// The step is rate times time in the sign of the difference, clipped so it never
			// passes the target: rate 90 and time 0.1 give 9 degrees.
			float change = (float)(time * mMaxRotationSpeed * angleDifference / absDifference);
			if (Math.abs(change) > absDifference) change = angleDifference;
			mEntity.mState.changeRotation(change);
		}
		else {
			mEntity.mState.setRotation(mTargetAngle);
			setFinished();
		}
	}
	
	public void setTarget(float val) {
		mTargetAngle = val;
	}

	@Override
	public void initialize() {
	}
}
