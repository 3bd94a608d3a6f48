/*
 * A collectible that drifts straight up or down to a target row set by moveToY, then counts down a
 * lifetime set by setLifeTimeLeft and deactivates when it runs out. Shots never affect it. When
 * SantasHelper overlaps it while it is alive, it reports onPowerUpReceived and dies, and onDied
 * deactivates it. The flag mMoving splits onUpdate into a travel phase and a countdown phase.
 */
package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;

import se.braravo.android.game2d.collision.mod.ColliderCircle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;

public class PowerUp extends Entity
{
	// Serialization
	private static final long serialVersionUID = 1L;

	// State
	private boolean mMoving = false;
	/**
	 * Stop row for the travel phase; only y is kept because the movement is purely vertical.
	 */
	private float mTargetY;

	// Lifetime
	private double mLifeTimeLeft;

	/**
	 * Constructor. Creates a power-up.
	 * 
	 * @param breed
	 *            The breed that defines this entity's properties.
	 */
	public PowerUp(EntityBreed breed)
	{
		super(breed);

		// Collider
		mState.mColliderSet = new ColliderSet();
		mState.mColliderSet.addCollider(new ColliderCircle(mState.mRadius));
	}
	
	@Override
	public void initializeTransients()
	{
	}

	public void moveToY(float posY)
	{
		// Set velocity
		mState.mVelocity.set(0, posY - mState.mGlobalPosition.y);
		mState.mVelocity.normalize();
		// Velocity points straight toward posY at mMaxSpeed times the device factor, whatever the
		// distance.
		mState.mVelocity.multiplyBy(mBreed.mMaxSpeed * mGameContext.mDeviceSpeedFactor);

		// Set target
		mTargetY = posY;
		mMoving = true;
	}

	@Override
	public void onDamageDone() 
	{
	}

	@Override
	public void onDied() 
	{
		deactivate();
	}

	@Override
	public void onDiedSilently()
	{
	}

	@Override
	public void onCollisionDamage() 
	{
	}

	@Override
	public void onUpdate(double elapsedTime) 
	{
		// If we have reached target position
		if(mMoving)
		{
			// Arrival means y has passed mTargetY, which fits a target below the start; a target
			// above already satisfies this, so travel ends on the next update.
			if(mState.mGlobalPosition.y > mTargetY)
			{
				mState.mVelocity.zero();
				mMoving = false;
			}
		}
		else
		{
			// countdown
			mLifeTimeLeft -= elapsedTime;
			// Without an earlier setLifeTimeLeft the value is 0, so the first update after arrival
			// deactivates it.
			if(mLifeTimeLeft < 0)
			{
				this.deactivate();
			}
		}
	}

	@Override
	public int getIdentifier() 
	{
		return 0;
	}

	@Override
	public boolean handleCollision(Entity otherEntity, double elapsedTime)
	{
		return false;
	}

	@Override
	public boolean handleWeaponImpact(Shot shot)
	{
		// Power ups are not damagable
		return false;
	}

	@Override
	public boolean bounceOnCollision(Entity otherEntity)
	{
		return false;
	}

	@Override
	public boolean respondToBodyOverlap(Entity otherEntity, double elapsedTime)
	{
		// If collision with player entity, send event
		if (otherEntity instanceof SantasHelper)
		{
			// Send event if not already dead
			if (!this.isDead())
			{
				mGameContext.mEventManager.onPowerUpReceived(this);

				// kill object
				die();
			}
		}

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

	public void setLifeTimeLeft(double timeLeft) 
	{
		mLifeTimeLeft = timeLeft;
	}  

}
