package se.braravo.android.game2d.gui;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Base of a control tree. Children use coordinates relative to their parent's top-left corner.
 */
public abstract class GUIControl
{
	// Listener
	public interface OnClickListener
	{
		void onClick(GUIControl button, float xrel, float yrel);
	}

	/**
	 * Unit area until setPositionAndSize is called.
	 */
	private RectF mArea = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
	private ArrayList<GUIControl> mChildren = new ArrayList<GUIControl>();
	private boolean mPressed = false;
	private boolean mEnabled = true;
	
	private OnClickListener mOnClickListener = null;
	
	public final void addChild(GUIControl guiObject)
	{
		mChildren.add(guiObject);
	}
	
	public final boolean isEnabled()
	{
		return mEnabled;
	}
	
	public final void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	public final float getWidth()
	{
		return mArea.width();
	}

	public final float getHeight()
	{
		return mArea.height();
	}

	public final void setOnClickListener(OnClickListener l)
	{
		mOnClickListener = l;
	}
	
	protected abstract void drawControl(Canvas canvas);

	public final boolean inside(float x, float y)
	{
		return mArea.contains(x, y);
	}

	public final boolean isPressed()
	{
		return mPressed;
	}

	// Used to set a button state from 'outside'
	public final void setButtonState()
	{
		mPressed = true;
	}

	// Used to clear a button state from 'outside'
	public final void clearButtonState()
	{
		mPressed = false;
	}
	
    /**
     * Returns the live rect, so edits made through it skip layout().
     */
    public final RectF getArea()
    {
        return mArea;
    }
	
	public final void draw(Canvas canvas)
	{
		drawControl(canvas);
		for(GUIControl guiObject : mChildren)
		{
			// Save and restore keep each child's translation from leaking into the next sibling.
			canvas.save();
			canvas.translate(mArea.left, mArea.top);
			guiObject.draw(canvas);
			canvas.restore();
		}
	}

	public final boolean moved(float x, float y)
	{
		if(mArea.contains(x, y))
		{
	        // mPressed first marks whether a child took the point and stops at the first child
	        // that did. It is then inverted, so this control is pressed only when no child was
	        // hit. The method returns true for any point inside.
	        mPressed = false;
	        // Move children
	        for(GUIControl guiObject : mChildren)
	        {
	            if(!mPressed)
	                mPressed |= guiObject.moved(x - mArea.left, y - mArea.top);
	        }        
	        mPressed = !mPressed;
	        return true;
		}
		// A point outside clears the pressed state.
		mPressed = false;
		return false;
	}
	
	public final boolean pressed(float x, float y)
	{
		if(mArea.contains(x, y))
		{
		    mPressed = false;
			// Press children
			for(GUIControl guiObject : mChildren)
			{
			    if(!mPressed)
			        mPressed |= guiObject.pressed(x - mArea.left, y - mArea.top);
			}		
	
			mPressed = !mPressed;
		
			return true;
		}
		mPressed = false;
		return false;
	}
	
	public final boolean released(float x, float y)
	{
		if(mArea.contains(x, y))
		{
		    mPressed = false;
			// release children
			for(GUIControl guiObject : mChildren)
			{
			    if(!mPressed)
			        mPressed |= guiObject.released(x - mArea.left, y - mArea.top);
			}			
	
			// The click fires only when no child handled the release, with x and y in the parent's
			// space. Like pressed, the method returns true for any point inside, so a parent does
			// not also fire its own listener for a release that a child took.
			if(!mPressed)
			{
				if(mOnClickListener != null)
					mOnClickListener.onClick(this, x, y);
			}
			mPressed = false;
			return true;
		}
		mPressed = false;
		return false;
	}
	
    /**
     * Coordinates are relative to the parent. Subclasses compute derived rects in layout(), which
     * runs here.
     */
    public void setPositionAndSize(float x, float y, float w, float h)
    {
        mArea.left = x;
        mArea.right = x + w;
        
        mArea.top = y;
        mArea.bottom = y + h;
        
        layout();
    }
    
	// Called whenever position or size has changed
	public abstract void layout();
}
