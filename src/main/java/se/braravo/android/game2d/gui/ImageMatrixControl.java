/*
 * Shows one image of an ImageMatrix, chosen by an active index and stretched over the area. A
 * matrix with no images is turned into null, after which nothing is drawn, the aspect factor is 1
 * and every index change is ignored.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Canvas;

import se.braravo.android.gfx.ImageMatrix;

public class ImageMatrixControl extends GUIControl
{
	private ImageMatrix mImageMatrix;
	private int mActiveIndex = 0;

	public ImageMatrixControl(ImageMatrix imageMatrix)
	{
		mImageMatrix = imageMatrix;
		if(mImageMatrix != null && mImageMatrix.getNumImages() <= 0)
			mImageMatrix = null;
	}

	@Override
	protected void drawControl(Canvas canvas)
	{
		if(mImageMatrix != null)
			canvas.drawBitmap(mImageMatrix.getImage(mActiveIndex), null, getArea(), null);
	}

	@Override
	public void layout()
	{
	}

	public float getHeightByWidthFactor()
	{
		if(mImageMatrix != null)
			return (float)mImageMatrix.getImageSize().y / (float)mImageMatrix.getImageSize().x;
		return 1.0f;
	}

	public void setActiveIndex(int index)
	{
		// Out-of-range indices are ignored, leaving the previous valid index in place.
		if(mImageMatrix != null && index >= 0 && index < mImageMatrix.getNumImages())
			mActiveIndex = index;
	}
}
