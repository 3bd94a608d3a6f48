/*
 * Finishes on its first onUpdate and draws no frame of its own. Because the base update spends its
 * first call on starting, the to state is activated on the second update.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

public class StateTransitionInstant extends StateTransition {

  public StateTransitionInstant(
      EngineState fromState, EngineState toState, StateTransitionListener listener) {
    super(fromState, toState, listener);
  }

  @Override
  public void onUpdate(double elapsedTime) {
    setFinished();
  }

  @Override
  public void onDrawFrame(Canvas canvas) {
    // Nothing.
  }

  /**
   * Only the to state's background is drawn, since the from state is never shown.
   */
  @Override
  public boolean onDrawBackground(Canvas canvas) {
    boolean result = false;

    if (mToState != null) {
      result = mToState.onDrawBackground(canvas);
    }

    return result;
  }
}
