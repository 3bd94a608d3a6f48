/*
 * A spinning enemy sent toward a point by aimAt. It dies from shot damage, from overlapping
 * SantasHelper or StarCannon (dealing mBreed.mDamage to them), or when its y passes the aimed y.
 * mIsExpired tells these cases apart: onDied reports onEntityCaptured only when the flag is unset,
 * so of the paths here only shot damage counts as a capture. onDied also spawns the breed's
 * explosion, while the silent path only reports onEnemyDied.
 */
package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;

import se.braravo.android.game2d.collision.mod.ColliderCircle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;

public class SpaceRock extends Entity
{
	// Serialization
	private static final long serialVersionUID = 1L;

	// State
	private float mTargetY;
	/**
	 * Set before each die() call that should not count as a capture.
	 */
	private boolean mIsExpired = false;

	/**
	 * Constructor. Creates a space rock enemy.
	 * 
	 * @param breed
	 *            The breed that defines this entity's properties.
	 */
	public SpaceRock(EntityBreed breed)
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

	public void aimAt(float posX, float posY)
	{
		// Set velocity
		mState.mVelocity.set(posX - mState.mGlobalPosition.x, posY - mState.mGlobalPosition.y);
		mState.mVelocity.normalize();
		// The speed is mMaxSpeed times the device factor whatever the distance; only posY is kept,
		// as the expiry line.
		mState.mVelocity.multiplyBy(mBreed.mMaxSpeed * mGameContext.mDeviceSpeedFactor);

		// Set target
		mTargetY = posY;
	}

	@Override
	public boolean handleWeaponImpact(Shot shot)
	{
		// Entity is only damagable while not dead
		if (!this.isDead())
		{
			doDamage(shot.getDamage());
			// onEnemyHit fires only for hits that leave it alive, so a killing hit sends no
			// onEnemyHit.
			if (!this.isDead())
			{
				mGameContext.mEventManager.onEnemyHit(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
			}
			// True for any hit while it is alive, including the killing one.
			return true;
		}

		return false;
	}

	@Override
	public void onDamageDone()
	{
	}

	@Override
	public void onDied()
	{
		// Create explosion
		mGameContext.mEntityCreator.createExplosion(mBreed.mExplosionType, mState.mGlobalPosition.x,
				mState.mGlobalPosition.y, 0, 0, 0.0);
		if (!mIsExpired)
			mGameContext.mEventManager.onEntityCaptured(this, null);

		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);

		// Kill
		this.deactivate();
	}

	@Override
	public void onDiedSilently()
	{
		// Send dead event
		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);

		// Kill
		this.deactivate();
	}

	@Override
	public void onCollisionDamage()
	{
	}

	@Override
	public void onUpdate(double elapsedTime)
	{
		// Expire when passing the target position
		if (mState.mGlobalPosition.y > mTargetY)
		{
			// mTargetY starts at 0, so aimAt must run before updates, or any positive y ends the
			// rock at once.
			mIsExpired = true;
			die();
		}
		else
		{
			if (mState.mVelocity.x < 0)
			{
				// Spins at 60 per second of elapsed time, turning in the direction of its
				// horizontal travel.
				mState.changeRotation(-(float) (elapsedTime * 60.0));
			}
			else
			{
				mState.changeRotation((float) (elapsedTime * 60.0));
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
	public boolean bounceOnCollision(Entity otherEntity)
	{
		return false;
	}

	@Override
	public boolean respondToBodyOverlap(Entity otherEntity, double elapsedTime)
	{
		// If collision with player entity, do collision damage
		if (otherEntity instanceof SantasHelper)
		{
			// Collision damage
			otherEntity.doCollisionDamage(mBreed.mDamage);
			mIsExpired = true;
			die();
		}
		else 
		if (otherEntity instanceof StarCannon)
		{
			// Collision damage to StarCannon
			otherEntity.doCollisionDamage(mBreed.mDamage);
			mIsExpired = true;
			die();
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

}
