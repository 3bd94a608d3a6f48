/*
 * Draws only the from state under a black overlay that grows by 30 alpha each time more than 0.05
 * s has gathered, and finishes at full black. This class never calls reportHalf and never draws
 * the to state.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

/** State transition where the from state fades out to black. */
public class StateTransitionAlphaOut extends StateTransition {
  private int mAlpha = 0;
  private int mAlphaDirection = 30;
  private double mAlphaChangeDelay = 0.05;
  private double mElapsedTime = 0;

  public StateTransitionAlphaOut(
      EngineState fromState, EngineState toState, StateTransitionListener listener) {
    super(fromState, toState, listener);
  }

  @Override
  public void onUpdate(double elapsedTime) {
    mElapsedTime = mElapsedTime + elapsedTime;

    if (mElapsedTime > mAlphaChangeDelay) {
      mElapsedTime = 0;

      mAlpha += mAlphaDirection;

      // 0 plus nine steps of 30 is 270, so the ninth step clamps to 255 and finishes, after at
      // least 0.45 s.
      if (mAlpha >= 255) {
        mAlpha = 255;

        setFinished();
      }
    }
  }

  @Override
  public void onDrawFrame(Canvas canvas) {
    if (mAlphaDirection > 0) {
      if (mFromState != null) {
        mFromState.drawFrame(canvas);
        canvas.drawARGB(mAlpha, 0, 0, 0);
      }
    }
  }

  @Override
  public boolean onDrawBackground(Canvas canvas) {
    boolean result = false;

    if (mAlphaDirection > 0 && mFromState != null) {
      result = mFromState.onDrawBackground(canvas);
    }

    return result;
  }
}
