package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;

import java.io.Serializable;

import se.braravo.android.game2d.entities.Entity;

/**
 * An abstract base class for action states used by behavior scripts.
 * Must be extended by child classes, implementing the update and initialize methods.
 * It is recommended to store an enumerator or similar identifier within the state, 
 * if you plan to process several behavior states in one switch block.
 * Behavior states may utilize the raw graphic functions, if desired, by adding a 
 * render method.
 *
 */
public abstract class Behavior implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set only through setFinished and cleared by reset; containers such as BehaviorScript check
	 * it after each update to decide whether to move on.
	 */
	protected boolean mFinished = false;
	protected Entity mEntity; // The entity to be managed.

	public Behavior(Entity e) {
		mEntity = e;
	}
	
	/* Called when the state is entered. Override for initialization. */
	public abstract void initialize();

	/* Called during tick times, if you need some raw rendering. */
	public void render(Canvas g) { }

	/* Called in each active tick, child must define the actual action. */
	public abstract void update(double time);

	/**
	 * These are final, so every subclass signals completion the same way and BehaviorScript can
	 * rely on isFinished.
	 */
	public final boolean isFinished() { return mFinished; }
	public final void reset() { mFinished = false; }
	public final void setFinished() { mFinished = true; }
}
