package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;

import se.braravo.android.game2d.collision.mod.ColliderRectangle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;

/**
 * Falls until it passes its target y, then stops and plays a settled animation. It dies after 10
 * seconds unless a SantasHelper scoops it up first.
 */
public class StarDust extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts down only after the dust has stopped moving.
	 */
	private double mLifeTimeLeft = 10.0;		// Lifetime...
	private float mTargetY;
	
	private boolean mMoving = true;
	
	
	/**
	 * Constructor
	 */
	public StarDust(EntityBreed aEntityBreed) {
		super(aEntityBreed);
		mState.mAnimationController.reset(mBreed.mImageMatrix.getImageCountX(), mBreed.mImageMatrix.getImageCountY(), 0.05);
		mState.mAnimationController.setRepeat(true);
		mState.mColliderSet = new ColliderSet();
		mState.mColliderSet.addCollider(new ColliderRectangle(getArea()));
		
	}

	
	
	// Implementations --------------------------------------------------------
	
	@Override
	public void onDamageDone() {
		// Nothing to do
	}
	

	/** 
	 * @see se.braravo.android.game2d.entities.Entity#onUpdate(double)
	 */
	@Override
	public void onUpdate(double aDeltaTime) {
		mState.mAnimationController.update(aDeltaTime);
		if (mMoving) {
			// Screen y grows downward, so this fires once the dust has fallen past the target. If
			// setTargetY was never called, the target is 0.
			if (mState.mGlobalPosition.y > mTargetY) {
				// Velocity is zeroed so the dust stays where it landed.
				mState.mVelocity.zero();
				mMoving = false;
				mState.mAnimationController.setAutoY(true);
				mState.mAnimationController.setRepeatResetXY(0, 2);
				mState.mAnimationController.mImageX = mState.mAnimationController.mMaxImagesX;
			}
		}
		else {
			// The lifetime only runs while the dust sits still.
			mLifeTimeLeft -= aDeltaTime;
			if (mLifeTimeLeft < 0.0) {
				die();
			}
		}
	}
	

	@Override
	public void onRender(Canvas canvas) {
		// Nothing to do
	}

	
	@Override
	public void onRenderBack(Canvas canvas) {
		// Nothing to do
	}
	
	
	@Override
	public boolean handleCollision(Entity aCollidedWith, double aTimeAmount) {
		// Nothing to do
		return false;
	}
	
	@Override
	public boolean handleWeaponImpact(Shot aShot) {
		// Ignore weapon impacts
		return false;
	}
	
	
	@Override
	public void onDied() {
		// Report to event manager
		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
		deactivate();
	}

	@Override
	public void onDiedSilently() {
		// Report to event manager
		mGameContext.mEventManager.onEnemyDied(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
		deactivate();
	}

	
	@Override
	public void onCollisionDamage() {
		// Ignore collision damage
	}

	
	@Override
	public boolean respondToBodyOverlap(Entity entity, double aDeltaTime) {
		// Check if hit by santas helper...
		if (entity instanceof SantasHelper) {
			// Avoid double registrations...
			if (!isDead()) { 
				// Scooped up. Report to event handler
				mGameContext.mEventManager.onEntityCaptured(this, entity);
				// Time to die...
				die();
			}
		}
		return false;
	}
	
	
	@Override
	public void sensorReading(Entity aSensedObject) {
		// Nothing to do

	}
	

	@Override
	public void prepare() {
		// Nothing to do

	}

	
	// Behaviour management ---------------------------------------------------

	public void setTargetY(float aYposition) {
		mTargetY = aYposition;
		
	}


	@Override
	public boolean bounceOnCollision(Entity aCollidedWith) {
		// This item never bounces
		return false;
	}

	
	@Override
	public void initializeTransients() {
		// Nothing to do
	}
	

	@Override
	public int getIdentifier() {
		return 0;
	}

}
