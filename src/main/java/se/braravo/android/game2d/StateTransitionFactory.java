/*
 * Maps a StateTransition.Type to a concrete transition class and passes the states and listener
 * through unchanged. The four Slide types share StateTransitionTranslation, each with its own
 * Direction. createInverse first swaps the type for its opposite and then delegates to create.
 */
package se.braravo.android.game2d;

public class StateTransitionFactory {

  public static StateTransition create(
      EngineState fromState,
      EngineState toState,
      StateTransition.Type transitionType,
      StateTransitionListener transitionListener) {
    StateTransition result = null;

    // Every Type constant has its own branch, so the final else is reached only for a null type.
    // In that case the result is an instant transition rather than an exception.
    if (transitionType == StateTransition.Type.Instant) {
      result = new StateTransitionInstant(fromState, toState, transitionListener);
    } else if (transitionType == StateTransition.Type.Alpha) {
      result = new StateTransitionAlpha(fromState, toState, transitionListener);
    } else if (transitionType == StateTransition.Type.AlphaIn) {
      result = new StateTransitionAlphaIn(fromState, toState, transitionListener);
    } else if (transitionType == StateTransition.Type.AlphaOut) {
      result = new StateTransitionAlphaOut(fromState, toState, transitionListener);
    } else if (transitionType == StateTransition.Type.SlideUp) {
      // In the Slide branches, the Type name and the Direction agree, so for example SlideUp moves
      // both states upward on the canvas.
      result =
          new StateTransitionTranslation(
              fromState,
              toState,
              StateTransitionTranslation.Direction.Up,
              transitionListener);
    } else if (transitionType == StateTransition.Type.SlideDown) {
      result =
          new StateTransitionTranslation(
              fromState,
              toState,
              StateTransitionTranslation.Direction.Down,
              transitionListener);
    } else if (transitionType == StateTransition.Type.SlideLeft) {
      result =
          new StateTransitionTranslation(
              fromState,
              toState,
              StateTransitionTranslation.Direction.Left,
              transitionListener);
    } else if (transitionType == StateTransition.Type.SlideRight) {
      result =
          new StateTransitionTranslation(
              fromState,
              toState,
              StateTransitionTranslation.Direction.Right,
              transitionListener);
    } else {
      // Fallback.
      result = new StateTransitionInstant(fromState, toState, transitionListener);
    }

    return result;
  }

  /**
   * The states keep their order and only the animation is mirrored. For example, SlideLeft becomes
   * SlideRight, and AlphaIn becomes AlphaOut.
   */
  public static StateTransition createInverse(
      EngineState fromState,
      EngineState toState,
      StateTransition.Type transitionType,
      StateTransitionListener transitionListener) {
    return create(
        fromState, toState, getInverseTransitionType(transitionType), transitionListener);
  }

  /**
   * The Slide directions and AlphaIn/AlphaOut swap in pairs. Alpha and Instant are their own
   * inverse and are returned unchanged, as is null, which create then turns into an instant
   * transition.
   */
  private static StateTransition.Type getInverseTransitionType(
      StateTransition.Type transitionType) {
    if (transitionType == StateTransition.Type.SlideUp) {
      return StateTransition.Type.SlideDown;
    }
    if (transitionType == StateTransition.Type.SlideDown) {
      return StateTransition.Type.SlideUp;
    }
    if (transitionType == StateTransition.Type.SlideLeft) {
      return StateTransition.Type.SlideRight;
    }
    if (transitionType == StateTransition.Type.SlideRight) {
      return StateTransition.Type.SlideLeft;
    }
    if (transitionType == StateTransition.Type.AlphaIn) {
      return StateTransition.Type.AlphaOut;
    }
    if (transitionType == StateTransition.Type.AlphaOut) {
      return StateTransition.Type.AlphaIn;
    }

    // Same as usual as a fallback.
    return transitionType;
  }
}
