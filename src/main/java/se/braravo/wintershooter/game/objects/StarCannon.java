/*
 * A turret entity that turns toward an aimed point and fires shots, drawing a selection ring, a
 * rotating top image and an energy bar. aimAt computes a target angle and raises a one-shot fire
 * request; onUpdate then turns the barrel toward that angle at a capped rate and, once it is
 * within 2 degrees, fires if the cooldown has run out and enough energy is left. The setters and
 * enablePowerWeapon start timed modifiers, which onUpdate counts down and resets.
 * initializeTransients must run before rendering or firing, since it creates the paints, the top
 * image and the offset that firing reads.
 */
package se.braravo.wintershooter.game.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import se.braravo.android.game2d.collision.mod.ColliderCircle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.android.gfx.Vector2f;

public class StarCannon extends Entity {

	private static float maxRotateSpeed = 60.0f;
	private static float shootInterval = 0.4f;

	private static float maxEnergy = 1000.0f;
	private static float shotEnergyCost = 70.0f;

	
	/**
	 * Seconds since the last shot. It is zeroed when firing and only grows while energy is below
	 * maximum, so recharge starts slowly after each shot and speeds up.
	 */
	private float mEnergyRespawnTime;

	
	
	
	/** Serialization version */
	private static final long serialVersionUID = 1;
	
	/** Top image of the cannon */
    private transient ImageMatrix topImage;
	/** Offset from position to top image position */
    private transient PointF topOffset;
	/** Current cannon rotation, where 0 is upwards */
	private float mCannonRotation = 0.0f;
	/** Wanted rotation target */
	private float mRotateTo = 0.0f;
	/** Delay between shots */
	private double mShootDelay = shootInterval;
	
	
	
	/** Current aim direction */
	private Vector2f mAimVector = new Vector2f(0, -1);
	/** Flag that's true when a shot has been requested */
	private boolean mShootIfPossible = false;
	/** Collider */
	private ColliderCircle mMainCollider;
	
	private float mEnergy = maxEnergy;
	
	private double mCooldownFactor = 1.0;	// Time for next shot is multiplied by this factor (lower = faster)
	/**
	 * A countdown at or below zero means no timed modifier is running. onUpdate only decrements
	 * positive countdowns, and it restores the neutral value once a countdown drops to zero or
	 * below.
	 */
	private double mCooldownFactorCountdown = -1.0;

	private float mRotationFactor = 1.0f;	// Multiplied with rotation speed 
	private double mRotationFactorCountdown = -1.0;
	
	private boolean mPowerWeapon = false;	// When true, will fire different weapon
	private double mPowerFactorCountdown = -1.0;

	private float mEnergyFactor = 1.0f;	// Multiplied with energy use 
	private double mEnergyFactorCountdown = -1.0;

	private transient Paint ringPaint;
	private transient boolean showRing = false;

	private transient Paint energyPaint;
	private transient Paint energyBackPaint;
	

	/**
	 * Constructor
	 */
	public StarCannon(EntityBreed aEntityBreed) {
		super(aEntityBreed);
		mState.mColliderSet = new ColliderSet();
		// The collider radius is 1.5 times the entity radius, the same radius onRenderBack uses
		// for the selection ring.
		mMainCollider = new ColliderCircle(mState.mRadius * 1.5f);
		mState.mColliderSet.addCollider(mMainCollider);
		mState.mAnimationController.reset(mBreed.mImageMatrix.getImageCountX(), mBreed.mImageMatrix.getImageCountY(), 0.05);
		mState.mAnimationController.setRepeat(true);
	}
	
	
	/**
	 * The factor scales the delay set after each later shot, so 0.5 gives 0.4 × 0.5 = 0.2 s
	 * between shots. With a time of zero or less the countdown never runs and the factor stays in
	 * effect.
	 */
	public void setCooldown(double aFactor, double aTime) {
		mCooldownFactor = aFactor;
		mCooldownFactorCountdown = aTime;
	}
	
	
	/**
	 * This scales only the energy taken per shot, for example 0.5 costs 35. The firing check still
	 * compares energy against the unscaled 70.
	 */
	public void setEnergyFactor(float aFactor, double aTime) {
		mEnergyFactor = aFactor;
		mEnergyFactorCountdown = aTime;
	}
	
	

	/**
	 * Sets current direction
	 */
	public void aimAt(float aTargetX, float aTargetY) {

	
		// The aim origin lies 0.75 radius above the centre, because y grows downward on the
		// canvas.
		mAimVector.x = aTargetX - mState.mGlobalPosition.x;
		mAimVector.y = aTargetY - mState.mGlobalPosition.y
		             + mState.mRadius * 0.75f;
		mAimVector.normalize();
		
		// atan2(x, -y) gives a clockwise angle from straight up, converted to degrees. For
		// example, (1,0) gives 90, (0,1) gives 180, and (-1,0) gives -90, which becomes 270, so
		// the result is in [0, 360).
		mRotateTo = (float)(Math.atan2(mAimVector.x, -mAimVector.y) * 57.2958);
		if (mRotateTo < 0)
			mRotateTo += 360;
		
		// A request made while the cooldown is still running is dropped, not queued.
		if (mShootDelay < 0.0f) {
			mShootIfPossible = true;
		}
		
	}
	

	/**
	 * Enabled power weapon
	 */
	public void enablePowerWeapon(float aFactor, double aTime) {
		// The shot type switches to "laser1" until the countdown expires.
		mPowerWeapon = true;
		mPowerFactorCountdown = aTime;
	}

	
	/**
	 * Sets current rotation factor
	 */
	public void setRotationFactor(float aFactor, double aTime) {
		mRotationFactor = aFactor;
		mRotationFactorCountdown = aTime;
	}
	
	
	/**
	 * Initializes self after all properties has been set.
	 * Should be called after loading and before first use.
	 */
	@Override
	public void initializeTransients() {
		// When this resource is missing, the top is not drawn and topOffset stays unset.
		topImage = mGameContext.mGraphicsManager.getAnimatedResource("star_cannon_top");
		if (topImage != null) {
			topOffset = new PointF();
			// The image is centred horizontally with its bottom edge at the entity position, so
			// rotating about the position swings the barrel around its base.
			topOffset.x = -topImage.getImageSize().x * 0.5f;
			topOffset.y = -topImage.getImageSize().y;
		}
		showRing = false;
		ringPaint = new Paint();
		ringPaint.setColor(Color.argb(255, 20, 200, 20));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4);
		ringPaint.setShadowLayer(5, 0, 0, Color.argb(255, 100, 255, 100));
		
		energyPaint = new Paint();
		energyPaint.setColor(Color.argb(255, 100, 100, 255));
		energyBackPaint = new Paint();
		energyBackPaint.setColor(Color.argb(255, 0, 0, 150));
	}
	
	
	
	
	// Implementations --------------------------------------------------------

	@Override
	public boolean handleWeaponImpact(Shot aShot) {
		return false;
	}
	
	
	@Override
	public void onCollisionDamage() {
		// Hits are reported only while the cannon is alive.
		if (!isDead())
			mGameContext.mEventManager.onEnemyHit(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
	}

	
	@Override
	public void onDamageDone() {
		if (!isDead())
			mGameContext.mEventManager.onEnemyHit(this, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
	}
	

	@Override
	public void onDied() {
		// The explosion is created before the death is reported. onDiedSilently does the same
		// without the explosion.
		mGameContext.mEntityCreator.createExplosion(mBreed.mExplosionType,
				mState.mGlobalPosition.x, mState.mGlobalPosition.y,
				0, 0, 0.0);
		mGameContext.mEventManager.onFriendDied(this);
		deactivate();
	}

	@Override
	public void onDiedSilently() {
		mGameContext.mEventManager.onFriendDied(this);
		deactivate();
	}

	
	@Override
	public boolean respondToBodyOverlap(Entity entity, double aDeltaTime) {
		return false;
	}

	
	public void resetLife() {
		mState.mLife = mBreed.mLife;
	}

	
	
	
	@Override
	public void onRender(Canvas canvas) {
		// Energy bar
		float barLeft = mState.mGlobalPosition.x - mState.mRadius * 1.5f;
		float barTop = mState.mGlobalPosition.y + mState.mRadius * 1.2f;
		float barBottom = mState.mGlobalPosition.y + mState.mRadius * 1.7f;
		// The bar is 3 radii wide, centred, and lies 1.2 to 1.7 radii below the centre. The fill
		// is inset by 1 pixel and scaled by energy over maximum. For example, with radius 20 and
		// energy 500 the fill runs from barLeft+1 to barLeft+30.
		float barWidth = mState.mRadius * 3.0f;
		// Background
		canvas.drawRect(barLeft, barTop,
				mState.mGlobalPosition.x + mState.mRadius * 1.5f, barBottom, energyBackPaint);
		// Actual bar
		canvas.drawRect(barLeft + 1, barTop + 1, barWidth * (mEnergy / maxEnergy) + (barLeft + 1) - 1, barBottom - 1, energyPaint);
	}
	

	@Override
	public void onRenderBack(Canvas canvas) {

		// DrawSelection
		if (showRing) {
			canvas.drawCircle(mState.mGlobalPosition.x, mState.mGlobalPosition.y
					, mState.mRadius * 1.5f, ringPaint);
		}

		if (topImage != null) {
			canvas.save();
			
			
			// The rotation is clockwise about the entity position, which matches the 0-is-up
			// angle. The save and restore calls keep the rotation from affecting later drawing.
			canvas.rotate(mCannonRotation,
					mState.mGlobalPosition.x,
					mState.mGlobalPosition.y);
			
	        canvas.drawBitmap(topImage.getImage(0), 
	                mState.mGlobalPosition.x + topOffset.x,
	                mState.mGlobalPosition.y + topOffset.y, null);
			
			
			canvas.restore();
		}
	}


	
	
	@Override
	public void onUpdate(double aDeltaTime) {
		// Update shot delay
		if (mShootDelay >= 0.0) {
			// The delay only counts down while it is non-negative, so it settles just below zero,
			// which aimAt and the firing check treat as ready.
			mShootDelay -= aDeltaTime;
		}

		// Rotate cannon
		if (mRotateTo < (mCannonRotation - 2) || mRotateTo > (mCannonRotation + 2)) {
			
			float targetDiff;
			// This picks the signed turn that crosses 0/360 when that is shorter. From 350 to 10
			// it gives +20, not -340, and from 10 to 350 it gives -20.
			if ((mRotateTo - mCannonRotation) < ((mCannonRotation + 360) - mRotateTo)) {
				if (Math.abs(mRotateTo - mCannonRotation) < ((mRotateTo + 360) - mCannonRotation)) {					
					targetDiff = mRotateTo - mCannonRotation;
				}
				else {		
					targetDiff = ((mRotateTo + 360) - mCannonRotation);					
				}
			}
			else {
				targetDiff = -((mCannonRotation + 360) - mRotateTo);				
			}
			
			// The step is limited to 60 × factor × delta degrees and clamped to the remaining
			// difference so it never overshoots. For example, at 0.016 s the step is 0.96 degrees.
			float rotDiff = 0.0f;
			if (targetDiff < 0) {
				rotDiff = (float)(-maxRotateSpeed * mRotationFactor * aDeltaTime);
				if (rotDiff < targetDiff)
					rotDiff = targetDiff;
			}
			else if (targetDiff > 0.0f){
				rotDiff = (float)(maxRotateSpeed * mRotationFactor * aDeltaTime);
				if (rotDiff > targetDiff)
					rotDiff = targetDiff;
			}
			
			
			mCannonRotation += rotDiff;
			// Keeps the rotation in [0, 360) so it stays comparable with the target angle.
			if (mCannonRotation >= 360.0f)
				mCannonRotation -= 360.0f;
			if (mCannonRotation < 0.0f)
				mCannonRotation += 360.0f;
		}
		else {
			// Shoot? Only when aimed at the target
			if (mShootIfPossible) {
				// This only runs when the barrel is within 2 degrees of the target. The request is
				// cleared afterwards whether or not a shot fired, so each aimAt gives one attempt.
				if (mShootDelay < 0.0 && mEnergy >= shotEnergyCost) {
					// This converts degrees to radians. The sin and -cos pair gives a unit
					// direction pointing up at 0 degrees.
					float shotX = (float)Math.sin(mCannonRotation * 0.01745);
					float shotY = -(float)Math.cos(mCannonRotation * 0.01745);
					// topOffset.y is minus the image height, so the shot spawns 0.8 image heights
					// along the barrel. For example, with height 40 at 90 degrees, x is the
					// position plus 32.
					float x = mState.mGlobalPosition.x - shotX * topOffset.y * 0.8f;
					float y = mState.mGlobalPosition.y - shotY * topOffset.y * 0.8f;
					// Fire different weapons dependant on power
					if (!mPowerWeapon) {
						mGameContext.mEntityCreator.createPlayerShot(
								"laser2",
								x, y,
								shotX, shotY,
								mCannonRotation, 1);
					}
					else {
						mGameContext.mEntityCreator.createPlayerShot(
								"laser1",
								x, y,
								shotX, shotY,
								mCannonRotation, 1);
					}
					
					mGameContext.mEventManager.onShotFired(this);
					
					// Delay before next shot
					mShootDelay = shootInterval * mCooldownFactor;
					
					// Subtract energy
					mEnergy -= shotEnergyCost * mEnergyFactor;
					mEnergyRespawnTime = 0.0f;
					
				}
				mShootIfPossible = false;
			}
		}
		
		if (mCooldownFactorCountdown > 0.0) {
			mCooldownFactorCountdown -= aDeltaTime;
			if (mCooldownFactorCountdown <= 0)
			{
				mCooldownFactor = 1.0;
			}
		}
		if (mRotationFactorCountdown > 0.0) {
			mRotationFactorCountdown -= aDeltaTime;
			if (mRotationFactorCountdown <= 0)
			{
				mRotationFactor = 1.0f;
			}
		}		
		if (mPowerFactorCountdown > 0.0) {
			mPowerFactorCountdown -= aDeltaTime;
			if (mPowerFactorCountdown <= 0)
			{
				mPowerWeapon = false;
			}
		}		
		if (mEnergyFactorCountdown > 0.0) {
			mEnergyFactorCountdown -= aDeltaTime;
			if (mEnergyFactorCountdown <= 0)
			{
				mEnergyFactor = 1.0f;
			}
		}		

		// Energy
		if (mEnergy < maxEnergy) {
			// The rate grows linearly with time since the last shot, so about 35 energy returns
			// during the first second. The total is capped at the maximum of 1000.
			mEnergyRespawnTime += aDeltaTime;
			// The amount added each update is elapsed time × 70 × the update's time. One second
			// after a shot, energy comes back at 70 per second.
			mEnergy += mEnergyRespawnTime * shotEnergyCost * aDeltaTime;
			if (mEnergy > maxEnergy)
				mEnergy = maxEnergy;
		}
	}

	
	@Override
	public void sensorReading(Entity aSensedObject) {
		// Does nothing
	}

	@Override
	public boolean handleCollision(Entity aCollidedWith, double aTimeAmount) {
		// Nothing to do
		return false;
	}

	@Override
	public boolean bounceOnCollision(Entity aCollidedWith) {
		return false;
	}
	

	@Override
	public void prepare() {
		// Nothing to do

		
	}

	/**
	 * The ring is drawn by onRenderBack.
	 */
	public void setShowRing(boolean aShow) {
		showRing = aShow;
	}


	@Override
	public int getIdentifier() {
		return 0;
	}




}
