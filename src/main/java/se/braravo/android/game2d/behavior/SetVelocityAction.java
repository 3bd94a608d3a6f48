package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

/** This action will cause the assigned entity to move in a fixed direction, with fixed speed. */
public class SetVelocityAction extends Behavior
{
	private static final long serialVersionUID = 1L;
	private float mVX, mVY;

	public SetVelocityAction(Entity e, float vx, float vy) {
		super(e);
		mVX = vx;
		mVY = vy;
	}

	@Override
	public void update(double time) {
		mEntity.setVelocity(mVX, mVY);
		// Finishes after a single update; the velocity is set once and never reapplied.
		setFinished();
	}

	@Override
	public void initialize() { }
}
