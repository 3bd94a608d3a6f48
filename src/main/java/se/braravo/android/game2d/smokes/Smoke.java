/*
 * Animates one smoke sprite from a sprite-sheet grid whose image size, frame step time and centre
 * offset come from a SmokeType. Its position and animation progress live in a serializable
 * SmokeData, so a manager can snapshot it with getData and rebuild it with setData. reset or
 * setData must run before update, render or getData, because they all read mType. update waits out
 * the activation delay, then steps through the frames, and render draws the current frame only
 * after that delay has gone negative.
 */
package se.braravo.android.game2d.smokes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.game2d.explosions.Effect;

public class Smoke implements Effect {

/**
 * Holds the saved state of one smoke; the manager uses mSmokeTypeName to look the type up again
 * when it restores the smoke.
 */
public static class SmokeData implements  Serializable {
  private static final long serialVersionUID = 1L;
  protected String      mSmokeTypeName      = "";
  protected boolean     mActive             = false;
  private float         mX;
  private float         mY;
  private int           mFrameIndex         = 0;
  private int           mFrameRowIndex      = 0;
  private double        mElapsedTime        = 0.0;
  private double        mActivationDelay    = 0.0;
  protected boolean     mRepeat             = true;
  protected int         mIdentifier         = -1;
}

/**
 * This object is replaced, not copied, by setData, so a restored smoke shares its data object with
 * the caller's array.
 */
protected SmokeData mData = new SmokeData();
private SmokeType   mType;
private RectF       mRect = new RectF();
/**
 * One shared Paint for every smoke, set by the SmokeManager constructor.
 */
public static Paint mPaint;

/**
 * Copies the rect centre, less the type's centre offset that setData adds again, into the data
 * first, so a snapshot restores to the same place. Returns the live object, not a copy.
 */
public SmokeData getData() {
  mData.mX = mRect.centerX() - mType.mCenterOffsetX * mType.mAnimation.getImageSize().x;
  mData.mY = mRect.centerY() - mType.mCenterOffsetY * mType.mAnimation.getImageSize().y;
  return this.mData;
}

public void render(Canvas canvas) {
  // Drawing waits until the delay has gone below zero, which matches the point where update starts
  // animating.
  if (mData.mActivationDelay < 0) {
    if (mData.mActive) {
      Bitmap imageToDraw = mType.mAnimation.getImage(mData.mFrameIndex, mData.mFrameRowIndex);
      // Passing mRect as the destination scales the frame to the image size, offset from the
      // stored centre.
      canvas.drawBitmap(imageToDraw, null, mRect, mPaint);
    }
  }
}

/**
 * A null type only clears mActive and leaves the other fields as they were, which tells addSmoke
 * to hand the object back to the pool.
 */
public void reset(SmokeType type, float x, float y, double activationDelay, int identifier) {
  mType = type;
  if (type != null) {
    mData.mIdentifier         = identifier;
    mData.mSmokeTypeName      = mType.mName;
    mData.mFrameIndex         = 0;
    mData.mFrameRowIndex      = 0;
    mData.mElapsedTime        = 0.0;     
    mData.mActivationDelay    = activationDelay;
    mData.mActive             = true;
    mData.mX                  = x;
    mData.mY                  = y;
    float halfX               = 0.5f * mType.mAnimation.getImageSize().x; 
    float halfY               = 0.5f * mType.mAnimation.getImageSize().y;
    float cx                  = mType.mCenterOffsetX * mType.mAnimation.getImageSize().x;
    float cy                  = mType.mCenterOffsetY * mType.mAnimation.getImageSize().y;
    // With a 64x32 image, offsets 0.25 and 0 and x=100: halfX=32 and cx=16, so left=84, right=148
    // and centre 116; getData then stores 116-16=100 again.
    mRect.set(mData.mX - halfX + cx, mData.mY - halfY + cy, mData.mX + halfX + cx, mData.mY + halfY + cy);
    mData.mRepeat             = true;
  }
  else {
    mData.mActive = false;
  }
}

public void setData(SmokeType type, SmokeData data) {
  mType   = type;
  mData   = data;
  float halfX = 0.5f * mType.mAnimation.getImageSize().x; 
  float halfY = 0.5f * mType.mAnimation.getImageSize().y;
  float cx = mType.mCenterOffsetX * mType.mAnimation.getImageSize().x;
  float cy = mType.mCenterOffsetY * mType.mAnimation.getImageSize().y;
  mRect.set(mData.mX - halfX + cx, mData.mY - halfY + cy, mData.mX + halfX + cx, mData.mY + halfY + cy);
}

public void update(double delta) {
  // A delay of exactly 0 still takes one update to go negative, so animation begins on the
  // following call.
  if (mData.mActivationDelay < 0) {
    mData.mElapsedTime += delta;
    if (mData.mElapsedTime >= mType.mStepTime) {
      // The extra time is dropped rather than carried, so one update advances at most one frame,
      // however large delta is.
      mData.mElapsedTime = 0.0;
      ++mData.mFrameIndex;
      // Frames run along a row and then down to the next row, and the last row wraps back to row
      // 0.
      if (mData.mFrameIndex >= mType.mAnimation.getImageCountX()) {
        if (mData.mRepeat) {
          mData.mFrameIndex = 0;
          ++mData.mFrameRowIndex;
          if (mData.mFrameRowIndex >= mType.mAnimation.getImageCountY()) {
            mData.mFrameRowIndex = 0;
          }
        }
        else
          mData.mActive = false;
      }
    }
  }
  else {
    mData.mActivationDelay -= delta;
  }
}

@Override
public boolean isActive() {
  return this.mData.mActive;
}

}
