/*
 * Produces a white full-rectangle flash whose alpha ramps from 0 to 255 over half the flash time
 * and then back to 0 over the other half. update advances the ramp, draw paints the current alpha,
 * and reset starts a new flash.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FlashBlender {

    private Paint mPaint = new Paint();
    private int mAlpha;
    private boolean mBlendIn = true;
    private double mHalfFlashTime;
    private float mSizeX;
    private float mSizeY;

    public FlashBlender(float sizeX, float sizeY, double flashTime) {
         mSizeX = sizeX;
         mSizeY = sizeY;
         mHalfFlashTime = flashTime * 0.5;
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(0);
    }

    public void draw(Canvas canvas) {
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(0.0f, 0.0f, mSizeX, mSizeY, mPaint);
    }

    public void reset() {
        mBlendIn = true;
        mAlpha = 0;
    }

    public void update(double deltaTime) {
        // Alpha step for this frame, truncated to an int. With a half time of 0.25 and a deltaTime
        // of 0.016, it is 16.
        int change = (int) (deltaTime * 255.0 / mHalfFlashTime);
        if (mBlendIn) {
            mAlpha += change;
            // The fade-out starts only once the sum passes 255. An exact 255 stays in the fade-in
            // phase until the next update.
            if (mAlpha > 255) {
                mAlpha = 255;
                mBlendIn = false;
            }
        } else {
            mAlpha -= change;
            if (mAlpha < 0) {
                mAlpha = 0;
            }
        }
    }

    /**
     * True only after the fade-out has reached 0, not before the flash begins.
     */
    public boolean isFinished() {
        return !mBlendIn && mAlpha == 0;
    }

    public boolean isFullyBlended() {
        return mAlpha == 255;
    }
}
