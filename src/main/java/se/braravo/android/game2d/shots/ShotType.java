/*
 * Settings shared by all shots of one kind: name key, image matrix, spin per time unit, speed
 * multiplier, base damage, explosion and sound names.
 */
package se.braravo.android.game2d.shots;

import se.braravo.android.gfx.ImageMatrix;

/**
 * Meta data for ship rays
 * 
 *
 */
public class ShotType {


	protected String 			mName = null;
	protected ImageMatrix 		mAnimation =  null;
	protected float 			mDeltaRotation = 0.0f;
	public float 				mSpeed = 0.0f;
	
	protected int 				mDamage = 0;
	
	protected String			mExplosionType = null;
	protected String			mSoundName = null;
	
	
	
	public ShotType(String name) {
		mName = name;
	} // EOM
	
	
	
} // EOC
