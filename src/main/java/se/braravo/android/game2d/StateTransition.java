package se.braravo.android.game2d;

import android.graphics.Canvas;

public abstract class StateTransition {
  public enum Type {
    Alpha, AlphaIn, AlphaOut, Instant, SlideLeft, SlideRight, SlideUp, SlideDown
  }

  protected EngineState mFromState = null;
  protected EngineState mToState = null;
  private StateTransitionListener mListener = null;
  private boolean mFinished = false;
  private boolean mStarted = false;

  public abstract void onUpdate(double elapsedTime);

  public abstract void onDrawFrame(Canvas canvas);

  public abstract boolean onDrawBackground(Canvas canvas);

  public StateTransition(
      EngineState fromState, EngineState toState, StateTransitionListener listener) {
    mFromState = fromState;
    mToState = toState;
    mListener = listener;
  }

  /**
   * Should be called when the transition halfway point have been reached. This is typically when an
   * animation takes it's dramatic turn and the from state is exchanged for the to state.
   */
  public final void reportHalf() {
    if (mListener != null) {
      mListener.onStateTransitionHalfways(mFromState, mToState);
    }
  }

  /** Should be called when the transition have reached its end. */
  public final void setFinished() {
    // Activation and the finished callback need a to state. A null to state still ends the
    // transition.
    mFinished = true;

    if (mToState != null) {
      mToState.activate();

      if (mListener != null) {
        mListener.onStateTransitionFinished(mFromState, mToState);
      }
    }
  }

  /**
   * After setFinished every call does nothing. The first call only starts the transition: it
   * prepares the to state, deactivates the from state, then notifies the listener. onUpdate first
   * runs on the second call.
   */
  public final void update(double elapsedTime) {
    if (mFinished) {
      return;
    }

    // Before the first update the subclass has not advanced, so drawFrame shows its initial frame.
    if (mStarted) {
      onUpdate(elapsedTime);
    } else {
      // Start the transition. This is done at the first update.
      mStarted = true;

      if (mToState != null) {
        mToState.prepare();
      }

      if (mFromState != null) {
        mFromState.deactivate();
      }

      if (mListener != null) {
        mListener.onStateTransitionStarted(mFromState, mToState);
      }
    }
  }

  public final void drawFrame(Canvas canvas) {
    onDrawFrame(canvas);
  }

  public final EngineState getFromState() {
    return mFromState;
  }

  public final EngineState getToState() {
    return mToState;
  }

  public final boolean isFinished() {
    return mFinished;
  }
}
