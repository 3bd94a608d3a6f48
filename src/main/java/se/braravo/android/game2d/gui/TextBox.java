/*
 * Wraps text to a given width with a StaticLayout and makes the control's height that layout's
 * height. updatePositionAndWidth must run before drawing, since mTextLayout is null until then.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

public class TextBox extends GUIControl
{
    private String mText;
    private TextFont mFont;

    StaticLayout mTextLayout = null;
    
    public TextBox(String text, TextFont font)
    {
        mText = text;
        mFont = font;
    }

    @Override
    protected void drawControl(Canvas canvas)
    {
        RectF area = getArea();

        canvas.save();
        // StaticLayout draws from the origin, so the canvas is moved to the area's corner and
        // restored afterwards.
        canvas.translate(area.left, area.top);
        mTextLayout.draw(canvas);
        canvas.restore();
    }
 
    public void updatePositionAndWidth(float x, float y, float width)
    {
    	mTextLayout = new StaticLayout(mText, mFont.mFontPaint, (int)width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        setPositionAndSize(x, y, width, mTextLayout.getHeight());
    }
    
    public float getTopMargin()
    {
    	return mFont.mFontHeight * 0.5f;
    }
    
	@Override
	public void layout()
	{
	}

}
