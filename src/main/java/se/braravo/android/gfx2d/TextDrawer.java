/*
 * Draws a single line of text horizontally centered on a fixed point, in sans-serif with a gray
 * shadow. setText replaces the string shown on the next draw.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextDrawer {

	private float mX;
	private float mY;
	private String mText;
	private Paint mFont = new Paint();

	public TextDrawer(float x, float y, String initialText, float size, int col) {

		mX = x;
		mY = y;
		mText = initialText;

		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

		mFont.setColor(col);
		mFont.setTypeface(tf);
		mFont.setTextSize(size);
		// With center alignment, mX is the middle of the text and mY its baseline.
		mFont.setTextAlign(Paint.Align.CENTER);
		mFont.setAntiAlias(true);
		mFont.setSubpixelText(true);
		mFont.setShadowLayer(2, 0, 0, Color.GRAY);

	}

	public void draw(Canvas canvas) {
		canvas.drawText(mText, mX, mY, mFont);
	}

	public void setText(String text) {
		mText = text;
	}

}
