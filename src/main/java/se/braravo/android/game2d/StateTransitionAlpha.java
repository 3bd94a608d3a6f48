/*
 * Fades the from state to black and then fades the to state in from black. Alpha moves one step
 * each time the gathered update time passes a delay, and the sign of mAlphaDirection chooses which
 * state, and whose background, is drawn.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

/** State transition where the from state fades out, and then the to state fades in. */
public class StateTransitionAlpha extends StateTransition {
  private int mAlpha = 0;
  /**
   * With steps of 30 from 0, the ninth step gives 270, which is clamped to 255. Coming back down,
   * 255 reaches -15 on the ninth step, so the whole fade is 18 steps.
   */
  private int mAlphaDirection = 30;
  private double mAlphaChangeDelay = 0.03;
  private double mElapsedTime = 0;

  public StateTransitionAlpha(
      EngineState fromState, EngineState toState, StateTransitionListener listener) {
    super(fromState, toState, listener);
  }

  @Override
  public void onUpdate(double elapsedTime) {
    mElapsedTime = mElapsedTime + elapsedTime;

    if (mElapsedTime > mAlphaChangeDelay) {
      // Resetting to 0 drops any time beyond the delay, so each step takes at least 0.03 s.
      mElapsedTime = 0;

      mAlpha += mAlphaDirection;

      if (mAlpha >= 255) {
        mAlpha = 255;
        mAlphaDirection = -mAlphaDirection;

        // From now on the direction is negative, so onDrawFrame draws the to state instead of the
        // from state.
        reportHalf();
      } else if (mAlpha < 0) {
        mAlpha = 0;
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
    } else {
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

    if (mAlphaDirection > 0) {
      if (mFromState != null) {
        result = mFromState.onDrawBackground(canvas);
      }
    } else if (mToState != null) {
      result = mToState.onDrawBackground(canvas);
    }

    return result;
  }
}
