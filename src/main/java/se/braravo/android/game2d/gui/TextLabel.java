/*
 * Draws one line of text with (mX, mY) as its top-left corner, sizing the area to the text width
 * times the font height at construction.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Canvas;

public class TextLabel extends GUIControl
{
    private String mText;
    private TextFont mFont;

    private float mX, mY;

    public TextLabel(String text, float x, float y, TextFont font)
    {
        mText = text;
        mX = x;
        mY = y;
        mFont = font;
        
        float textWidth = mFont.mFontPaint.measureText(mText);

        setPositionAndSize(mX, mY, textWidth, mFont.mFontHeight);
    }

    /**
     * Moves only the drawing point; the area used for hit tests keeps its original place.
     */
    public void setTextPosition(float x, float y)
    {
        mX = x;
        mY = y;
    }

    @Override
    protected void drawControl(Canvas canvas)
    {
        // Adding the ascent turns the top y into the baseline that drawText expects.
        canvas.drawText(mText, mX, mY + mFont.mFontAscent, mFont.mFontPaint);
    }

    public float getTextAscent()
    {
        return mFont.mFontAscent;
    }
    
    public float getTextHeight()
    {
        return mFont.mFontHeight;
    }

    @Override
    public void layout()
    {
    }
}
