package se.braravo.android.game2d;

/**
 * fromState and toState may be null. onStateTransitionFinished is skipped when the to state is
 * null. onStateTransitionHalfways only comes from transitions that call reportHalf.
 */
public interface StateTransitionListener {

  /** Called just before the transition starts. */
  void onStateTransitionStarted(EngineState fromState, EngineState toState);

  /**
   * Called when the transitions halfway point has been reached - meaning that the from state is now
   * hidden.
   */
  void onStateTransitionHalfways(EngineState fromState, EngineState toState);

  /** Called just when the transition finishes. */
  void onStateTransitionFinished(EngineState fromState, EngineState toState);
}
