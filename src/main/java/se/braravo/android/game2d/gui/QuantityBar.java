/*
 * Draws a horizontal bar split into a filled part and an empty part by quantity/max, with an
 * optional overlay bitmap stretched on top. layout rebuilds both rectangles from the area, and the
 * quantity setters only move the split, so bars appear only after the first setPositionAndSize.
 * Top and bottom offsets inset both parts vertically in pixels.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class QuantityBar extends GUIControl
{
    private Paint mQuantityPaint = new Paint();
    private Paint mEmptyPaint = new Paint();
    
    private RectF mQuantityRect = new RectF();
    private RectF mEmptyRect = new RectF();

    private int mQuantity = 10;
    private int mMaxQuantity = 20;
    
    private float mBarWidth = 1.0f;
    private float mBarOffsetLeft = 0.0f;
    private float mBarOffsetRight = 0.0f;
    private float mBarOffsetTop = 0.0f;
    private float mBarOffsetBottom = 0.0f;
    private boolean mLeftToRight = true;
    
    private Bitmap mOverlay;

    public QuantityBar(int quantityColor, int emptyColor, Bitmap overlay, float barOffsetLeft, float barOffsetRight, float barOffsetTop, float barOffsetBottom, boolean leftToRight)
    {
        mQuantityPaint.setColor(quantityColor);
        mEmptyPaint.setColor(emptyColor);
        
        mOverlay = overlay;
        
        mBarOffsetLeft = barOffsetLeft;
        mBarOffsetRight = barOffsetRight;
        
        mBarOffsetTop = barOffsetTop;
        mBarOffsetBottom = barOffsetBottom;
        
        mLeftToRight = leftToRight;
    }

    @Override
    protected void drawControl(Canvas canvas)
    {
        // At or above the maximum only the filled rect is drawn.
        if(mQuantity < mMaxQuantity)
        {
	        canvas.drawRect(mQuantityRect, mQuantityPaint);
	        canvas.drawRect(mEmptyRect, mEmptyPaint);
        }
        else
        	canvas.drawRect(mQuantityRect, mQuantityPaint);
        if(mOverlay != null)        	
        	canvas.drawBitmap(mOverlay, null, getArea(), null);
    }

	/**
	 * Overlay height over width, for example 0.25 for a 200x50 overlay, or 1 without an overlay;
	 * this lets the control be sized to its art.
	 */
	public float getHeightByWidthFactor()
	{
		if(mOverlay != null)
			return (float)mOverlay.getHeight() / (float)mOverlay.getWidth();
		return 1.0f;
	}

    private void updateSplitPoint()
    {
    	if(mLeftToRight)
    	{
    		// With zero offsets, width 100, quantity 5 and max 20, the filled part ends at left+25
    		// and the empty part runs from there to the area's right edge. Right to left mirrors
    		// this: the empty part spans left to left+75 and the filled part spans the rest.
    		mQuantityRect.right = mQuantityRect.left + mBarOffsetLeft + (float)mQuantity/(float)mMaxQuantity * mBarWidth;
    		mEmptyRect.left = mQuantityRect.right;
    	}
    	else
    	{
    		mEmptyRect.right = mEmptyRect.left + mBarOffsetLeft + (1.0f - (float)mQuantity/(float)mMaxQuantity) * mBarWidth;
    		mQuantityRect.left = mEmptyRect.right;
    	}
    }
    
    @Override
    public void layout()
    {
        RectF area = getArea();
        mQuantityRect.set(area);
        mEmptyRect.set(area);
        
        mQuantityRect.top += mBarOffsetTop;
        mQuantityRect.bottom -= mBarOffsetBottom;

        mEmptyRect.top += mBarOffsetTop;
        mEmptyRect.bottom -= mBarOffsetBottom;

        mBarWidth = area.width() - (mBarOffsetLeft + mBarOffsetRight) * area.width();
        
        updateSplitPoint();
    }
    
    public void setQuantity(int quantity)
    {
        mQuantity = quantity;
        updateSplitPoint();
    }
    
    public void setMaxQuantity(int maxQuantity)
    {
        mMaxQuantity = maxQuantity;
        updateSplitPoint();
    }	
}
