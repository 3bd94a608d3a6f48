/*
 * Describes one kind of explosion: its name, frame sheet, time per frame, optional sound and
 * whether rotation is used.
 */
package se.braravo.android.game2d.explosions;

import se.braravo.android.gfx.ImageMatrix;

public class ExplosionType {
	
	protected boolean mRotationEnabled = false;
	protected String mName;
	protected ImageMatrix mAnimation;
	protected double mStepTime;
	protected String mSoundName;
	
	public ExplosionType(String name) {
		
		mName = name;
	}
	
	
}
