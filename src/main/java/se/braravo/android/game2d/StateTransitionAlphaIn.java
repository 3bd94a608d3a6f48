/*
 * Draws only the to state under a black overlay that starts opaque and thins by 30 alpha each time
 * more than 0.05 s has gathered. It finishes when alpha drops below zero, and this class never
 * calls reportHalf or draws the from state.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

/** State transition where the to state fades in from black. */
public class StateTransitionAlphaIn extends StateTransition {
  private int mAlpha = 255;
  private int mAlphaDirection = -30;
  private double mAlphaChangeDelay = 0.05;
  private double mElapsedTime = 0;

  public StateTransitionAlphaIn(
      EngineState fromState, EngineState toState, StateTransitionListener listener) {
    super(fromState, toState, listener);
  }

  @Override
  public void onUpdate(double elapsedTime) {
    mElapsedTime = mElapsedTime + elapsedTime;

    if (mElapsedTime > mAlphaChangeDelay) {
      mElapsedTime = 0;

      mAlpha += mAlphaDirection;

      // 255 minus nine steps of 30 is -15, so it finishes on the ninth step, after at least 0.45
      // s.
      if (mAlpha < 0) {
        mAlpha = 0;
        setFinished();
      }
    }
  }

  @Override
  public void onDrawFrame(Canvas canvas) {

    // The direction never changes in this class, so this test always holds.
    if (mAlphaDirection < 0) {
      // Fading in.
      if (mToState != null) {
        mToState.drawFrame(canvas);
        canvas.drawARGB(mAlpha, 0, 0, 0);
      }
    }
  }

  @Override
  public boolean onDrawBackground(Canvas canvas) {
    boolean result = false;

    if (mAlphaDirection < 0 && mToState != null) {
      result = mToState.onDrawBackground(canvas);
    }

    return result;
  }
}
