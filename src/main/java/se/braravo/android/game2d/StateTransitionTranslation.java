/*
 * Slides both states across the canvas in one direction over about 0.4 s. The from state moves out
 * by the completed share of the screen while the to state follows in from the opposite edge, so
 * the two stay edge to edge. Both backgrounds are drawn.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

public class StateTransitionTranslation extends StateTransition {

  public enum Direction {
    Up,
    Down,
    Left,
    Right
  }

  private double mElapsedTime = 0;
  private double mAnimationTime = 0.4; // 400 ms.
  private double mTotalTime = 0;
  private double mStepTime = 0.02; // 20 ms.
  private Direction mDirection;

  public StateTransitionTranslation(
      EngineState fromState,
      EngineState toState,
      Direction direction,
      StateTransitionListener listener) {
    super(fromState, toState, listener);
    mDirection = direction;
  }

  @Override
  public void onUpdate(double elapsedTime) {
    mElapsedTime = mElapsedTime + elapsedTime;

    if (mElapsedTime > mStepTime) {
      // Unlike the alpha transitions, the whole gathered time is added here, so no time is lost
      // between steps.
      mTotalTime += mElapsedTime;
      mElapsedTime = 0;

      // mTotalTime can pass mAnimationTime by up to one step's time, so toRatio can slightly
      // exceed 1 on a frame drawn at the end.
      if (mTotalTime > mAnimationTime) {
        setFinished();
      }
    }
  }

  @Override
  public void onDrawFrame(Canvas canvas) {

    float screenWidth = canvas.getWidth();
    float screenHeight = canvas.getHeight();

    // The ratio of the animation that is completed.
    float toRatio = (float) (mTotalTime / mAnimationTime);

    // Example: at 0.1 s toRatio is 0.25. Sliding Left, the from state shifts by -0.25 of the width
    // and the to state by +0.75, so its left edge meets the from state's right edge.
    float fromRatio = 1.0f - toRatio;

    // Draw the from state.
    if (mFromState != null) {
      // save and restore keep each translation limited to one state's drawing.
      canvas.save();

      if (mDirection == Direction.Up) {
        canvas.translate(0, -toRatio * screenHeight);
      } else if (mDirection == Direction.Down) {
        canvas.translate(0, toRatio * screenHeight);
      } else if (mDirection == Direction.Left) {
        canvas.translate(-toRatio * screenWidth, 0);
      } else if (mDirection == Direction.Right) {
        canvas.translate(toRatio * screenWidth, 0);
      }

      mFromState.drawFrame(canvas);

      canvas.restore();
    }

    if (mToState != null) {
      canvas.save();

      if (mDirection == Direction.Up) {
        canvas.translate(0, fromRatio * screenHeight);
      } else if (mDirection == Direction.Down) {
        canvas.translate(0, -fromRatio * screenHeight);
      } else if (mDirection == Direction.Left) {
        canvas.translate(fromRatio * screenWidth, 0);
      } else if (mDirection == Direction.Right) {
        canvas.translate(-fromRatio * screenWidth, 0);
      }

      mToState.drawFrame(canvas);

      canvas.restore();
    }
  }

  @Override
  public boolean onDrawBackground(Canvas canvas) {

    // Starting at true makes the result the to state's alone when there is no from state. With
    // both states, the result is true only if both report true, and both are always drawn because
    // the call comes before the &&.
    boolean result = true;

    if (mFromState != null) {
      result = mFromState.onDrawBackground(canvas);
    }

    if (mToState != null) {
      result = mToState.onDrawBackground(canvas) && result;
    }

    return result;
  }
}
