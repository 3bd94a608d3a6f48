/*
 * The player-controlled helper: moveTo sets a target point, and each onUpdate steers it at a fixed
 * speed until it is within 5 units (sum of |dx| and |dy|) of that point, then stops it. While it
 * travels, the animation row follows its heading; at rest and after construction, row 3 is shown.
 * Both kinds of death report onFriendDied and deactivate it. It ignores shots and never bounces.
 */
package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;

import se.braravo.android.game2d.collision.mod.ColliderRectangle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.gfx.Vector2f;

public class SantasHelper extends Entity
{
	// Serialization
	private static final long serialVersionUID = 1L;

	// State
	private boolean mMoving = false;
	private Vector2f mTarget = new Vector2f();

	/**
	 * Constructor
	 * 
	 * @param breed
	 *            The breed that defines this entity's properties.
	 */
	public SantasHelper(EntityBreed breed)
	{
		super(breed);

		// Animation
		mState.mAnimationController.reset(mBreed.mImageMatrix.getImageCountX(), mBreed.mImageMatrix.getImageCountY(),
				0.04);
		// Row 3 is the same row used for downward travel and for standing still.
		mState.mAnimationController.setImageY(3);
		mState.mAnimationController.setRepeat(false);

		// Collider
		mState.mColliderSet = new ColliderSet();
		mState.mColliderSet.addCollider(new ColliderRectangle(this.getArea()));
	}

	@Override
	public void initializeTransients()
	{
	}

	@Override
	public void onDamageDone()
	{
	}

	@Override
	public void onDied()
	{
		mGameContext.mEventManager.onFriendDied(this);
		this.deactivate();
	}

	@Override
	public void onDiedSilently()
	{
		mGameContext.mEventManager.onFriendDied(this);
		this.deactivate();
	}

	@Override
	public void onCollisionDamage()
	{
	}

	@Override
	public void onUpdate(double interval)
	{
		// If we haven't reached target position
		if (mMoving)
		{
			// If still moving toward target
			if (moveTowardTarget())
			{
				// Horizontal rows are chosen only when |vx| exceeds twice |vy|; for example,
				// velocity (3,2) counts as vertical.
				if ((Math.abs(mState.mVelocity.x) > Math.abs(mState.mVelocity.y * 2.0f)))
				{
					// Horizontal
					if (mState.mVelocity.x > 0.0f)
					{
						mState.mAnimationController.setImageY(2);
					}
					else
					{
						mState.mAnimationController.setImageY(0);
					}
				}
				else
				{
					// Vertical
					if (mState.mVelocity.y < 0.0f)
					{
						mState.mAnimationController.setImageY(1);
					}
					else
					{
						mState.mAnimationController.setImageY(3);
					}
				}
			}
			else
			{
				// Reset animation
				mState.mAnimationController.setImageY(3);
			}
		}
	}

	/**
	 * @return Returns true if still moving.
	 */
	private boolean moveTowardTarget()
	{
		// Check distance to target, if we are close enough, stop
		float dx = mTarget.x - mState.mGlobalPosition.x;
		float dy = mTarget.y - mState.mGlobalPosition.y;
		// The stop test uses Manhattan distance, so an offset of (3,1) stops it while (4,2) keeps
		// it moving.
		if ((Math.abs(dx) + Math.abs(dy)) < 5.0f)
		{
			// Reached target
			mState.mVelocity.set(0, 0);
			mMoving = false;
			return false;
		}

		// Check if we should adjust speed to not overshoot
		float adx = Math.min(Math.abs(dx), mBreed.mMaxSpeed);
		float ady = Math.min(Math.abs(dy), mBreed.mMaxSpeed);
		if (dx < 0)
			adx = -adx;
		if (dy < 0)
			ady = -ady;

		// Set velocity (with correct sign)
		mState.mVelocity.set(adx, ady);
		mState.mVelocity.normalize();
		// After normalizing, the speed is always mMaxSpeed times the device factor, however near
		// the target.
		mState.mVelocity.multiplyBy(mBreed.mMaxSpeed * mGameContext.mDeviceSpeedFactor);
		return true;
	}

	public void moveTo(float posX, float posY)
	{
		// Set target
		mTarget.set(posX, posY);

		// Start moving
		mMoving = true;
		// Called at once so the velocity is set during this call; if the helper is already within
		// range, it clears mMoving again.
		moveTowardTarget();
	}

	/**
	 * True from moveTo until the stop test in moveTowardTarget passes.
	 */
	public boolean isMoving()
	{
		return mMoving;
	}

	@Override
	public int getIdentifier()
	{
		return 0;
	}

	@Override
	public boolean handleCollision(Entity otherEntity, double interval)
	{
		return false;
	}

	@Override
	public boolean handleWeaponImpact(Shot shot)
	{
		return false;
	}

	@Override
	public boolean bounceOnCollision(Entity otherEntity)
	{
		return false;
	}

	@Override
	public boolean respondToBodyOverlap(Entity otherEntity, double interval)
	{
		isDead();

		return false;
	}

	@Override
	public void sensorReading(Entity otherEntity)
	{
	}

	@Override
	public void onRender(Canvas canvas)
	{
	}

	@Override
	public void onRenderBack(Canvas canvas)
	{
	}

	@Override
	public void prepare()
	{
	}

}
