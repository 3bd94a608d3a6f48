/*
 * Builds an engine state instance for the requested EngineState subclass.
 */
package se.braravo.android.game2d;

public interface StateFactory {
  EngineState createState(Class<? extends EngineState> stateClass);
}
