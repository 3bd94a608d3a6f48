package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;

import se.braravo.android.game2d.behavior.Behavior;
import se.braravo.android.game2d.collision.mod.ColliderCircle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;

/**
 * Enemy star driven by an optional Behavior; like SpaceRock it counts as captured only when it
 * dies without expiring.
 */
public class Star extends Entity
{
	// Serialization
	private static final long serialVersionUID = 1L;

	// State
	private Behavior mBehavior;
	private boolean mIsExpired = false;

	/**
	 * Constructor. Creates a star enemy.
	 * 
	 * @param breed
	 *            The breed that defines this entity's properties.
	 */
	public Star(EntityBreed breed)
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

	@Override
	public boolean handleWeaponImpact(Shot shot)
	{
		// Entity is only damagable while not dead
		if (!this.isDead())
		{
			doDamage(shot.getDamage());
			// Returns true only if damage was applied; a dead star reports false. No hit event is
			// sent, unlike SpaceRock.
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
		// The explosion and died event happen on every death; the captured event only when
		// mIsExpired is still false.
		if (!mIsExpired)
			mGameContext.mEventManager.onEntityCaptured(this, null);

		// Send dead star event
		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);

		// Kill
		this.deactivate();
	}

	@Override
	public void onDiedSilently()
	{
		// Send dead star event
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
		// Update state
		if (mBehavior != null)
		{
			// With no behavior set, onUpdate never expires the star; only damage or a collision
			// ends it.
			mBehavior.update(elapsedTime);

			// If finished, expire
			if (mBehavior.isFinished())
			{
				// Finishing the behavior counts as expiry, so onDied sends no captured event.
				mIsExpired = true;
				this.die();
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
			// Colliding with SantasHelper or StarCannon deals damage and counts as expiry, so no
			// capture is reported.
			mIsExpired = true;
			this.die();

		} 
		else 
		if (otherEntity instanceof StarCannon)
		{
			// Collision damage to StarCannon
			otherEntity.doCollisionDamage(mBreed.mDamage);
			mIsExpired = true;
			this.die();
		}

		return false;
	}

	@Override
	public void sensorReading(Entity otherEntity)
	{
	}

	/**
	 * Sets the behavior driving this enemy.
	 * 
	 * @param behavior
	 *            The behavior driving this enemy or null.
	 */
	public void setBehavior(Behavior behavior)
	{
		// Replaces any previous behavior; null stops behavior updates and behavior-driven expiry.
		mBehavior = behavior;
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
