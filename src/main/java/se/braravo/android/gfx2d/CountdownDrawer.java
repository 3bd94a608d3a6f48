/*
 * Draws a caption and, two line heights below it, a whole-second countdown number, both centred on
 * x. update subtracts elapsed time until isFinished reports the count has gone below zero.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

public class CountdownDrawer {

    private double mCountdown;
    private String mText;
    private float mY;
    private float mX;
    private float mLineHeight;
    private Paint mFont = new Paint();

    public CountdownDrawer(float x, float y, int countdown, String text, float fontSize, int color) {
        mX = x;
        mY = y;
        mCountdown = countdown;
        mText = text;
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        mFont.setColor(color);
        mFont.setTypeface(tf);
        mFont.setTextSize(fontSize);
        mFont.setTextAlign(Align.CENTER);
        mFont.setAntiAlias(true);
        mFont.setSubpixelText(true);
        mFont.setShadowLayer(2, 0, 0, Color.GRAY);
        // ascent is negative, so this is the full line height.
        mLineHeight = -mFont.ascent() + mFont.descent();
    }

    public void draw(Canvas canvas) {
        // Shows the count rounded up for positive values: 2.3 shows 3 and 0.4 shows 1.
        int countdown = (int) mCountdown + 1;
        canvas.drawText(mText, mX, mY, mFont);
        canvas.drawText("" + countdown, mX, mY + mLineHeight * 2.0f, mFont);
    }

    public boolean isFinished() {
        return mCountdown < 0.0;
    }

    public void update(double deltaTime) {
        mCountdown -= deltaTime;
    }

}
