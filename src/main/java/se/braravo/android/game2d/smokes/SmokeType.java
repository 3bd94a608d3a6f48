/*
 * Holds the settings that the loader reads for one named smoke type.
 */
package se.braravo.android.game2d.smokes;

import se.braravo.android.gfx.ImageMatrix;

public class SmokeType {

protected String          mName;
protected ImageMatrix     mAnimation;
/**
 * Time per frame, in the same units as the delta passed to Smoke.update.
 */
protected double          mStepTime;
/**
 * Offsets are fractions of the image width and height that shift the drawn rectangle from the
 * smoke's point.
 */
protected float           mCenterOffsetX;
protected float           mCenterOffsetY;

public SmokeType(String name) {
  mName = name;
}

}
