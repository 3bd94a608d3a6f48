/*
 * Slides a knob image along a stretched back image and stores the knob position in the range -1 to
 * 1. handlePress turns a touch x into that position and marks the knob pressed, layout sizes the
 * knob from the area height, and drawControl places it. The pressed flag here is separate from
 * GUIControl's and is cleared only by clearPressedPosition.
 */
package se.braravo.android.game2d.gui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.gfx.ImageMatrix;
import se.braravo.android.math.MathUtils;

public class GUISliderControl extends GUIControl
{

	private RectF mFrontRect = new RectF();
	private PointF mOffset = new PointF();
	private ImageMatrix mBackMatrix, mFrontMatrix;
	private float mSliderWidth, mSliderHalfWidth;
	
	private float mPressPosition = 0.0f;
	private boolean mPressed = false;
	private float mExtraHeight = 0.0f;
	
	public GUISliderControl(Activity activity, ImageMatrix backSkin, ImageMatrix frontSkin)
	{
		mBackMatrix = backSkin;
		mFrontMatrix = frontSkin;
	}
	
	public void clearPressedPosition()
	{
		mPressPosition = 0.0f;
		mPressed = false;
	}
	
	@Override
	protected void drawControl(Canvas canvas)
	{
		RectF area = getArea();
		canvas.drawBitmap(mBackMatrix.getImage(0), null, area, null);
		mFrontRect.offsetTo(area.left + mOffset.x + (mPressPosition + 1.0f) * mSliderHalfWidth, area.top + mOffset.y);
		canvas.drawBitmap(mFrontMatrix.getImage(mPressed ? 1 : 0), null, mFrontRect, null);
	}
	
	public boolean handlePress(float x, float y)
	{
		RectF area = getArea();
		// The hit zone reaches one area height above and below the bar.
		if((x >= area.left) && (x <= area.right) && (y >= area.top-mExtraHeight) && (y <= area.bottom+mExtraHeight))
		{
			mPressPosition = x - getArea().left - mOffset.x;

			if((mPressPosition < 0) || (mPressPosition >= mSliderWidth))
			{
				mPressPosition = 0.0f;
				return false;
			}
			mPressPosition /= mSliderWidth;
			if(mPressPosition > 1.0f)
				mPressPosition = 1.0f;

			// Maps 0..1 to -1..1. On a 280 px track, a press 70 px in gives 0.25 and then -0.5,
			// and drawControl draws the knob at left + (−0.5+1)*140 = left+70.
			mPressPosition = mPressPosition * 2.0f - 1.0f;
			mPressed = true;
			
			return true;
		}
		return false;
	}
		
	@Override
	public void layout()
	{
		RectF area = getArea();
		
		// The knob keeps its image aspect at the area height: a 20x40 image on a 300x40 area gives
		// a 20 px knob and a 280 px track, and both mOffset values come to 0.
		float width = area.height() / mFrontMatrix.getImageSize().y * mFrontMatrix.getImageSize().x;

		mFrontRect.set(0, 0, width, area.height());
		
		mSliderWidth = area.width() - mFrontRect.width();
		mSliderHalfWidth = mSliderWidth * 0.5f;
		
		mOffset.x = (area.width() - mSliderWidth) * 0.5f - width * 0.5f;
		mOffset.y = (area.height() - mFrontRect.height()) * 0.5f;
		mExtraHeight = area.height();
	}
	
	public float getPosition()
	{
		return mPressPosition;
	}
	
	public void setPosition(float x)
	{
		mPressPosition = MathUtils.clamp(x, -1.0f, 1.0f);
	}
}
