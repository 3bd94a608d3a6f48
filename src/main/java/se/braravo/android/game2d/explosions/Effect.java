/*
 * Contract for effects that can report whether they are still running.
 */
package se.braravo.android.game2d.explosions;

public interface Effect {

	boolean isActive();
}
