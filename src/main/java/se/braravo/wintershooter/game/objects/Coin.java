package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;

import se.braravo.android.game2d.collision.mod.ColliderCircle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;

/**
 * This class represents a Coin entity. Coins only exist for a limited time
 * on-screen.
 */
public class Coin extends Entity
{
	// Configuration
	private static float fallAcceleration = 150f;
	/**
	 * Negative, so a dying coin first moves up; onUpdate deactivates it once its downward speed
	 * passes 1.3 times this magnitude.
	 */
	private static float deathVelocity = -60f;

	// Serialization
	private static final long serialVersionUID = 1L;

	// Expiration
	private boolean mIsExpired = false;
	/**
	 * Counted down by elapsedTime in onUpdate while the coin is not falling; dropping below zero
	 * expires it.
	 */
	private double mExpirationTime = 10.0;
	
	/**
	 * Constructor
	 * 
	 * @param breed
	 *            The breed that defines this entity's properties.
	 */
	public Coin(EntityBreed breed)
	{
		super(breed);

		// Animation
		mState.mAnimationController.reset(mBreed.mImageMatrix.getImageCountX(),
				mBreed.mImageMatrix.getImageCountY(), 0.04);
		// Played once, and advanced only during the fall after death.
		mState.mAnimationController.setRepeat(false);

		// Collider
		mState.mColliderSet = new ColliderSet();
		mState.mColliderSet.addCollider(new ColliderCircle(mState.mRadius));
	}

	@Override
	public boolean handleWeaponImpact(Shot shot)
	{
		// Entity is only damagable while not dead
		if (!this.isDead())
		{
			doDamage(shot.getDamage());
			// Returns true only when damage was applied; a dead coin reports false.
			return true;
		}

		return false;
	}

	@Override
	public void initializeTransients()
	{
	}

	@Override
	public void onCollisionDamage()
	{
	}

	@Override
	public void onDamageDone()
	{
	}
	
	/**
	 * Launches the coin upward at deathVelocity; onUpdate then plays the animation and pulls it
	 * down until it is deactivated.
	 */
	@Override 
	public void onDied() 
	{
		// Set velocity
		setVelocity(0, deathVelocity * mGameContext.mDeviceSpeedFactor);
		
		// If not expired, send captured event
		if(!mIsExpired)
			mGameContext.mEventManager.onEntityCaptured(this, null);
		
		// Send dead coin event
		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
	}
	
	@Override 
	public void onDiedSilently() 
	{
		// Send dead coin event
		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);

		// Kill
		this.deactivate();
	}
	
	@Override
	public boolean bounceOnCollision(Entity otherEntity)
	{
		// No bouncing
		return false;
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
	public boolean respondToBodyOverlap(Entity otherEntity, double elapsedTime)
	{
		isDead();
		
		return false;
	}

	@Override
	public void sensorReading(Entity otherEntity)
	{
	}

	@Override
	public void onRenderBack(Canvas canvas)
	{
	}

	@Override
	public void onRender(Canvas canvas)
	{
	}

	@Override
	public void prepare()
	{
	}
		
	@Override
	public void onUpdate(double elapsedTime) 
	{
		// Only a dead, unexpired coin falls; in every other case the expiration clock runs.
		if(isDead() && !mIsExpired)
		{
			// Update animation
			mState.mAnimationController.update(elapsedTime);

			// Update velocity
			mState.mVelocity.y += fallAcceleration * elapsedTime * mGameContext.mDeviceSpeedFactor;

			// Check if deactivate
			if (mState.mVelocity.y > -deathVelocity * mGameContext.mDeviceSpeedFactor * 1.3f)
			{
				// With the values above this takes (60 + 78) / 150 = 0.92 of elapsed time whatever
				// mDeviceSpeedFactor is, since start speed, acceleration and threshold all scale
				// by it.
				deactivate();
			}
		}
		else
		{
			// Check expired
			mExpirationTime -= elapsedTime;
			if(mExpirationTime < 0.0)
			{
				// Setting the flag first keeps onDied from sending a captured event for an expired
				// coin.
				mIsExpired = true;
				dieSilently();
			}
		}
	}

}
