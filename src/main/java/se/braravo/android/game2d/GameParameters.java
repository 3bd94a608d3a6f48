package se.braravo.android.game2d;

/**
 * Core parameters for running a game session.
 *
 */
public class GameParameters {

  /**
   * GameContext creates one instance per context, so this default holds until it is changed.
   */
  public boolean mFriendlyCollisions = true;		// Friendly collisions are on by default.

}
