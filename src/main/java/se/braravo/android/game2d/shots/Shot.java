/*
 * Models one projectile that flies in a straight line, spins, and is drawn centred on its
 * position. All of its changing state lives in a serializable ShotData, and a ShotType supplies
 * the image, spin rate and base damage. reset or setData arms the shot, update moves it, render
 * draws it, and intersects tests its centre against an area.
 */
package se.braravo.android.game2d.shots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.gfx.Vector2f;

public class Shot {
	
	/**
	 * Holds everything needed to restore a shot. The type is kept only by name (mShotTypeName) and
	 * is looked up again when the shot is loaded.
	 */
	public static class ShotData implements Serializable { 

		private static final long serialVersionUID = 1L;
		// fields
		protected boolean 		mActive = false;
		protected Vector2f		mPosition = new Vector2f();
		private float			mRotation = 0.0f;
		private int				mImageX = 0;
		protected Vector2f		mVelocity = new Vector2f();
		protected String		mShotTypeName = "";

		/**
		 * These hold half the image width and height, so drawing at (-mWidth, -mHeight) centres
		 * the bitmap. For example, a 32x16 image gives 16 and 8.
		 */
		private float			mWidth;
		private float			mHeight;
		private int				mDamage;
		
	} // EOC

	
	protected ShotData 		mData;
	public static Paint		mPaint;
	public ShotType			mType = null;


	
	public Shot() {
		
		mData = new ShotData();
		
	}
	
	
	
	
	public void render(Canvas canvas) {
		
		if (mData.mActive) {
			// save and restore keep the translate and rotate from leaking into whatever is drawn
			// next on the canvas.
			canvas.save();
			canvas.translate(mData.mPosition.x, mData.mPosition.y);
			canvas.rotate(mData.mRotation);
			
			canvas.drawBitmap(mType.mAnimation.getImage(mData.mImageX), -mData.mWidth, -mData.mHeight, mPaint);
			canvas.restore();
		}
		
	} // EOM
	
	
	
	/**
	 * A null type leaves the shot inactive. Damage is truncated toward zero: a base of 10 with
	 * damageMod 1.5 gives 15, and with 0.25 it gives 2.
	 */
	public void reset(ShotType type, float x, float y, float vx, float vy, float rotation, float damageMod) {
		mType = type;
		if (mType != null) {
			mData.mShotTypeName = type.mName;
			mData.mPosition.set(x, y);
			mData.mVelocity.set(vx, vy);
			mData.mActive = true;
			mData.mWidth = type.mAnimation.getImageSize().x;
			mData.mWidth *= 0.5f;
			mData.mHeight = type.mAnimation.getImageSize().y;
			mData.mHeight *= 0.5f;
			mData.mRotation = rotation;
			mData.mDamage = (int) (mType.mDamage * damageMod);
		}
		else {
			mData.mActive = false;
		}
		
	} // EOM
	
	
	
	public void setData(ShotType type, ShotData data) {
		mType = type;
		// The shot takes the passed object itself, so the caller and the shot share the same
		// ShotData.
		mData = data;
		// As in reset, a null type leaves the shot inactive.
		if (mType == null) {
			mData.mActive = false;
		}
	}
	
	
	
	public void update(double timeDiff) {
		
		float td = (float)timeDiff;
		
		if (mData.mActive) {
			// Update position 
			mData.mPosition.x += mData.mVelocity.x * td;
			mData.mPosition.y += mData.mVelocity.y * td;

			// Spin is applied only while active and assumes mType is set, which activation
			// guarantees.
			mData.mRotation += mType.mDeltaRotation * td;
			// Wraps the rotation back into 0..360 degrees. For example, 350 plus 30 gives 380,
			// which becomes 20.
			while (mData.mRotation < 0.0f) {
				mData.mRotation += 360.0f;
			}
			while (mData.mRotation > 360.0f) {
				mData.mRotation -= 360.0f;
			}
		}		
		
	} // EOM
	
	
	public int getDamage() {
		return mData.mDamage;
	}
	
	
	public ShotData getData() {
		return mData;
	} // EOM
	
	
	/**
	 * Only the centre point is tested; the shot's size is ignored.
	 */
	public boolean intersects(RectF rect) {
		return rect.contains(mData.mPosition.x, mData.mPosition.y);
	} // EOM
	

	
} // EOC
