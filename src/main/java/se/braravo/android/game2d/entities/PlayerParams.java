/*
 * Holds a player's lives, starting at 3, and score, starting at 0.
 */
package se.braravo.android.game2d.entities;

public class PlayerParams {

	protected int mNumLifes = 3;
	protected int mScore = 0;
}
