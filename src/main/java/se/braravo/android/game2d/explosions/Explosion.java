/*
 * Draws a sprite-sheet explosion that is reused from a pool. reset, or setData when restoring,
 * fills the ExplosionData and a draw rectangle the size of one frame. update first counts down the
 * activation delay. After that it moves the explosion, damps its velocity and steps through the
 * frames column by column, then row by row, until the sheet ends and the explosion turns inactive.
 * ExplosionData keeps only the state that can be saved, so the type is stored by name and the
 * rectangle is rebuilt from the position.
 */
package se.braravo.android.game2d.explosions;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.gfx.Vector2f;

public class Explosion implements Effect {
	
	/**
	 * One paint shared by every explosion; ExplosionManager's constructor creates it.
	 */
	static protected Paint mPaint;
	protected ExplosionType mType;
	
	/**
	 * Draw rectangle centred on the position and one frame in size; it is not part of
	 * ExplosionData, so setData rebuilds it.
	 */
	private RectF mRect = new RectF();
	
	public static class ExplosionData implements Serializable {
		
		private static final long serialVersionUID = 1L;
		private float mX,mY;
		/**
		 * The type is kept by name because ExplosionType is not Serializable; ExplosionManager
		 * resolves it again on load.
		 */
		protected String mExplosionTypeName = "";
		protected boolean mActive = false;
		private int mFrameIndex = 0;
		private int mFrameRowIndex = 0;
		private double mElapsedTime = 0.0;
		/**
		 * Counts down in update; drawing and animation start only once it is below zero, so a
		 * delay of 0 still spends one update waiting.
		 */
		private double mActivationDelay = 0.0;
		private Vector2f mVelocity = new Vector2f();
		// Rotational effect
		private boolean mRotationEnabled = false;
		private float mRotation = 0.0f;
	}
	
	protected ExplosionData mData = new ExplosionData(); 
	
	/**
	 * Refreshes the center from mRect for unrotated explosions, because they move only mRect;
	 * rotated ones move the center itself. This returns the live data object, not a copy.
	 */
	public ExplosionData getData() {
		
		if (mData.mRotationEnabled == false) {
			mData.mX = mRect.centerX();
			mData.mY = mRect.centerY();
		}
		
		return mData;
	}
	
	public void render(Canvas canvas) {		
		
		// Drawing needs both conditions: an explosion that is still delayed or already finished is
		// skipped.
		if (mData.mActivationDelay < 0 && mData.mActive) {
			
			// Unrotated explosions are drawn directly
			if (mData.mRotationEnabled == false) {
				canvas.drawBitmap(mType.mAnimation.getImage(mData.mFrameIndex, mData.mFrameRowIndex),null,mRect, mPaint);
			}
			// Rotated explosions rotate the canvas around their center
			else {
				canvas.save();
				// The pivot is the stored centre, and save/restore keep the rotation from
				// affecting later drawing on the canvas.
				canvas.rotate(mData.mRotation, mData.mX, mData.mY);
				canvas.drawBitmap(mType.mAnimation.getImage(mData.mFrameIndex, mData.mFrameRowIndex),null,mRect, mPaint);
				canvas.restore();
			}
			
		}
	}
	
	/**
	 * A null type only clears the active flag and leaves the other data as it was. For a 64x32
	 * frame at (100, 50), the rectangle becomes (68, 34, 132, 66).
	 */
	public void reset(ExplosionType type, float x, float y, float vx, float vy, double activationDelay) {
		
		this.mType = type;
		
		if (type != null) {
			
			this.mData.mExplosionTypeName = type.mName;
			this.mData.mFrameIndex = 0;
			this.mData.mFrameRowIndex = 0;
			this.mData.mElapsedTime = 0.0;
			this.mData.mActivationDelay = activationDelay;
			this.mData.mActive = true;
			this.mData.mX = x;
			this.mData.mY = y;
			
			final float hw = mType.mAnimation.getImageSize().x * 0.5f;
			final float hh = mType.mAnimation.getImageSize().y * 0.5f;
			mRect.set(x-hw,y-hh,x+hw,y+hh);
			this.mData.mVelocity.set(vx, vy);
			this.mData.mRotationEnabled = false;
		}
		else {
			this.mData.mActive = false;
		}
	}
	
	// Variant that also sets the rotation
	public void reset(ExplosionType type, float x, float y, float vx, float vy, double activationDelay, float rotation) {
		
		this.mType = type;
		
		if (type != null) {
			
			this.mData.mExplosionTypeName = type.mName;
			this.mData.mFrameIndex = 0;
			this.mData.mFrameRowIndex = 0;
			this.mData.mElapsedTime = 0.0;
			this.mData.mActivationDelay = activationDelay;
			this.mData.mActive = true;
			this.mData.mX = x;
			this.mData.mY = y;
			
			final float hw = mType.mAnimation.getImageSize().x * 0.5f;
			final float hh = mType.mAnimation.getImageSize().y * 0.5f;
			mRect.set(x-hw,y-hh,x+hw,y+hh);
			this.mData.mVelocity.set(vx, vy);
			this.mData.mRotation = rotation;
			// The given angle is stored either way, but it is used only when the type allows
			// rotation.
			this.mData.mRotationEnabled = mType.mRotationEnabled;
		}
		else {
			this.mData.mActive = false;
		}
	}
	
	/**
	 * Adopts the given data object itself. A null type marks the explosion inactive, as in reset.
	 */
	public void setData(ExplosionType type, ExplosionData data) {
		
		this.mType = type;
		this.mData = data;
		if (type == null) {
			this.mData.mActive = false;
			return;
		}
		
		// The rectangle is rebuilt from the saved centre because it is not part of the saved data.
		final float hw = mType.mAnimation.getImageSize().x * 0.5f;
		final float hh = mType.mAnimation.getImageSize().y * 0.5f;
		mRect.set(mData.mX-hw,mData.mY-hh,mData.mX+hw,mData.mY+hh);
	}
	
	public void update(double deltaTime) {
		
		if (mData.mActivationDelay < 0.0) {
			
			mData.mElapsedTime += deltaTime;
			
			// Unrotated explosions move their rectangle
			if (mData.mRotationEnabled == false) {
				mRect.offset(mData.mVelocity.x * (float)deltaTime,mData.mVelocity.y * (float)deltaTime);
			}
			// Rotated explosions move their center
			else {
				mData.mX += mData.mVelocity.x * (float)deltaTime;
				mData.mY += mData.mVelocity.y * (float)deltaTime;
			}
			// Damping happens once per update call, not per unit of time, so the decay depends on
			// the update rate: after 10 updates the speed is about 0.86 of its start value.
			mData.mVelocity.x *= 0.985f;
			mData.mVelocity.y *= 0.985f;
			
			// Elapsed time is reset to 0 rather than reduced by the step time, so any overshoot is
			// dropped and at most one frame advances per update.
			if (mData.mElapsedTime >= mType.mStepTime) {
				
				mData.mElapsedTime = 0.0;
				
				mData.mFrameIndex++;
				if (mData.mFrameIndex >= mType.mAnimation.getImageCountX()) {
					
					mData.mFrameIndex = 0;
					
					mData.mFrameRowIndex++;
					// A 3x2 sheet plays 6 frames and then goes inactive, with both indices back at
					// 0.
					if (mData.mFrameRowIndex >= mType.mAnimation.getImageCountY()) {
						
						mData.mActive = false;
						mData.mFrameRowIndex = 0;
					}
				}
			}	
		}
		else {
			mData.mActivationDelay -= deltaTime;
		}
	}
	
	@Override
	public boolean isActive() {
		
		return mData.mActive;
	}
}
