package se.braravo.android.game2d.entities;

import android.graphics.Paint;

import se.braravo.android.gfx.ImageMatrix;

public class EntityBreed {

	public String
            mName = "",
            mListName,
            mExplosionType;

    // Name of the factory that creates entities of this breed.
    public String mFactoryName;


	public ImageMatrix mImageMatrix = null;

	public Paint mPaint = new Paint();
	/**
	 * These flags all default to false unless set after construction.
	 */
	public boolean mCanCollide, mCanTakeDamage, mIsRenderable;
	public boolean mRenderBack, mRenderFront, mUpdateState;
	public int mScoreValue = 1;
	public int mHitScoreValue = 0;
	public int mDestroyScoreValue = 0;
	public int mLife, mDamage, mSubType = 0;
	public float mMaxSpeed, mPowerUpDropChance;
	public int mRenderList = 0;
	public int mCollisionListBits = 0;

	// Half the image width scaled by the radius to width factor.
	public float mRadius;

	public ImageMatrix mImageMatrix2 = null;

	public float mRadiusToWidthFactor = 1f;

	public EntityBreed(String aName) {
		super();

		this.mName = aName;
		this.mPaint.setAntiAlias(true);
		this.mRadius = 0.0f;
	}
	
	public void setImageMatrix(ImageMatrix im) {
		if (im != null) {
			this.mImageMatrix = im;
			// Half the image width times the factor. Example: width 64, factor 0.8 gives 25.6. A
			// null image leaves the previous matrix and radius in place.
			this.mRadius = (im.getImageSize().x * this.mRadiusToWidthFactor * 0.5f);
		}
	}
	
	public void setRadiusToWidthFactor(float factor) {
		this.mRadiusToWidthFactor = factor;
		if (this.mImageMatrix != null) {
			// Without an image, mRadius keeps its old value until setImageMatrix is called.
			this.mRadius = (this.mImageMatrix.getImageSize().x * this.mRadiusToWidthFactor * 0.5f);
		}
	}
}
