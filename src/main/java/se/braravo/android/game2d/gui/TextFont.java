/*
 * Bundles a TextPaint with its measured metrics: ascent stored as a positive number, descent, and
 * their sum as the line height. Ascent -30 and descent 8 give 30, 8 and 38.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextFont
{
    public TextPaint mFontPaint = new TextPaint();
    public float mFontAscent;
    public float mFontDescent;
    public float mFontHeight;

    public TextFont(int color, int shadowColor, float textSize, boolean bold, Paint.Align align)
    {
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL);

		mFontPaint.setColor(color);
		mFontPaint.setTypeface(tf);
		mFontPaint.setTextSize(textSize);
		mFontPaint.setTextAlign(align);
		mFontPaint.setAntiAlias(true);
		mFontPaint.setSubpixelText(true);
		mFontPaint.setShadowLayer(3.0f, 0.0f, 0.0f, shadowColor);
		
		
		mFontAscent = -mFontPaint.ascent();
		mFontDescent = mFontPaint.descent();
		
		mFontHeight = mFontAscent + mFontDescent;
    }

    /**
     * The public metric fields are refreshed only here, so changing the size on mFontPaint
     * directly leaves them stale.
     */
    public void setTextSize(float textSize)
    {
		mFontPaint.setTextSize(textSize);

		// Recomputes ascent, descent and height for the new size.
		mFontAscent = -mFontPaint.ascent();
		mFontDescent = mFontPaint.descent();
		mFontHeight = -mFontPaint.ascent() + mFontPaint.descent();
    }
}
