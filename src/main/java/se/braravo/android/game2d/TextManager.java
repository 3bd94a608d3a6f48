/*
 * Spawns floating text at a point and moves it on each update with a random left or right drift,
 * an upward start speed and optional downward gravity, all scaled by the device speed factor from
 * GameContext. The texts live in a pooled OnScreenTextList and are released once their remaining
 * time runs out. draw renders each allocated text in one shared font that is yellow, centred and
 * shadowed.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextManager {

  private GameContext mGameContext = null;
  private OnScreenTextList mTextList = new OnScreenTextList(30, 10);

  private Paint mFont = new Paint();
  /**
   * Gravity is added to vy on each update, scaled by the speed factor. With a factor of 1, the -55
   * px/s start speed turns downward after about 0.46 s.
   */
  private float mGravity = 120; // Pixels/Second^2.

  public TextManager(GameContext gameContext, int textSize) {
    mGameContext = gameContext;

    Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    mFont.setColor(Color.YELLOW);
    mFont.setTypeface(tf);
    mFont.setTextSize(textSize);
    mFont.setTextAlign(Paint.Align.CENTER);
    mFont.setAntiAlias(true);
    mFont.setSubpixelText(true);
    mFont.setShadowLayer(2, 0, 0, Color.BLACK);
  }

  public void addText(String text, float startX, float startY, double startRemainingTime) {
    float xDir = mGameContext.mRandom.nextBoolean() ? -1 : 1;
    float vx = 20.0f * xDir * mGameContext.mDeviceSpeedFactor;
    float vy = -55.0f * mGameContext.mDeviceSpeedFactor; // Initial upward speed.

    mTextList.allocate().reset(text, startX, startY, vx, vy, startRemainingTime, mGravity);
  }

  /**
   * Gravity 0 keeps vy constant, so the text rises steadily until it expires.
   */
  public void addTextNoGravity(String text, float startX, float startY, double startRemainingTime) {
    float xDir = mGameContext.mRandom.nextBoolean() ? -1 : 1;
    float vx = 10.0f * xDir * mGameContext.mDeviceSpeedFactor;
    float vy = -35.0f * mGameContext.mDeviceSpeedFactor; // Constant upward speed.

    mTextList.allocate().reset(text, startX, startY, vx, vy, startRemainingTime, 0);
  }

  public void draw(Canvas canvas) {
    for (int i = 0; i < mTextList.mNumAllocated; i++) {
      canvas.drawText(mTextList.mAllocated[i].text, mTextList.mAllocated[i].x,
          mTextList.mAllocated[i].y, mFont);
    }
  }

  public void update(double elapsedTime) {
    for (int i = 0; i < mTextList.mNumAllocated; i++) {
      // Time is taken off first, so a text that reaches exactly 0 is released in this same update
      // without moving.
      mTextList.mAllocated[i].remainingTime -= elapsedTime;

      if (mTextList.mAllocated[i].remainingTime > 0) {
        // Position uses the velocity from before this update's gravity change.
        mTextList.mAllocated[i].x += mTextList.mAllocated[i].vx * elapsedTime;
        mTextList.mAllocated[i].y += mTextList.mAllocated[i].vy * elapsedTime;
        mTextList.mAllocated[i].vy += mTextList.mAllocated[i].gravity * mGameContext.mDeviceSpeedFactor * elapsedTime;
      } else {
        mTextList.release(i);
        --i; // This slot is now free, and we don't want to skip the
        // one that is swapped back here.
      }
    }
  }

  public boolean isEmpty() {
    return (mTextList.mNumAllocated == 0);
  }

  public void reset() {
    mTextList.clear();
  }
}
