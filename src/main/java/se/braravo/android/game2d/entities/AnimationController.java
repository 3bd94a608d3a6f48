/*
 * Steps a sprite-sheet frame index through a grid of mMaxImagesX columns by mMaxImagesY rows. It
 * advances on a timer through update, or by hand through stepX and stepY. In repeat mode the index
 * wraps to the start, otherwise it sticks at the last frame. The loop-start values only affect
 * update.
 */
package se.braravo.android.game2d.entities;

import java.io.Serializable;

public class AnimationController implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean mAutoY;
	private boolean mRepeat;
	private int mLoopXStart;
	private int mLoopYStart;
	public int mMaxImagesX;
	public int mMaxImagesY;
	public int mImageX;
	public int mImageY;
	private double mElapsedTime;
	private double mStepTime;
	
	public AnimationController() {
		mAutoY = false;
		mRepeat = true;
		mLoopXStart = 0;
		mLoopYStart = 0;
		
		mMaxImagesX = 1;
		mMaxImagesY = 1;
		mElapsedTime = 0.0;
		mStepTime = 1.0;
	}
	
	public AnimationController(int maxImagesX, int maxImagesY, double stepTime) {
		mAutoY = false;
		mRepeat = true;
		mLoopXStart = 0;
		mLoopYStart = 0;
		
		mMaxImagesX = maxImagesX;
		mMaxImagesY = maxImagesY;
		mElapsedTime = 0.0;
		mStepTime = stepTime;
	}

	/**
	 * Leaves the current frame, the repeat flag and the loop settings untouched.
	 */
	public void reset( int maxImagesX, int maxImagesY, double stepTime ) {
		mMaxImagesX = maxImagesX;
		mMaxImagesY = maxImagesY;
		mElapsedTime = 0.0;
		mStepTime = stepTime;
	}

	public void setAutoY( boolean auto ) {
		mAutoY = auto;
	}

	public void setRepeat( boolean repeat ) {
		mRepeat = repeat;
	}

	public void setRepeatResetX(int resetX) {
		mLoopXStart = resetX;
	}
	
	public void setRepeatResetXY(int resetX, int resetY) {
		mLoopXStart = resetX;
		mLoopYStart = resetY;
	}
	
	/**
	 * An out-of-range index is ignored rather than clamped.
	 */
	public void setImageX( int x ) {
		if ( x >= 0 && x < mMaxImagesX ) {
			mImageX = x;
		}
	}

	public void setImageY( int y ) {
		if ( y >= 0 && y < mMaxImagesY ) {
			mImageY = y;
		}
	}

	public void stepX() {
		++mImageX;
		if (mImageX >= mMaxImagesX ) {
			if ( mRepeat ) {
				mImageX = 0;
			} else {
				mImageX = mMaxImagesX - 1;
			}
		}
	}

	public void stepY() {
		++mImageY;
		if (mImageY >= mMaxImagesY ) {
			if ( mRepeat ) {
				mImageY = 0;
			} else {
				mImageY = mMaxImagesY - 1;
			}
		}
	}
	
	/**
	 * Advances at most one frame per call and drops any leftover time, so a delta of 2.5 with a
	 * step of 1.0 still moves only one frame.
	 */
	public void update( double deltaTime ) {
		mElapsedTime += deltaTime;
		if ( mElapsedTime >= mStepTime ) {
			mElapsedTime = 0.0;
			++mImageX;
			if ( mImageX >= mMaxImagesX ) {
				// With auto Y, running off the end of a row moves to the next row. Past the last
				// row, a repeating animation restarts at row mLoopYStart when that is positive;
				// for example, 4x2 frames with loop Y 1 go from (3,1) to (0,1).
				if ( mAutoY ) {
					++mImageY;
					if ( mImageY >= mMaxImagesY ) {
						if ( mRepeat ) {
							mImageX = 0;
							mImageY = 0;
							if (mAutoY) {
								if ( mLoopYStart > 0 ) {
									mImageY = mLoopYStart;
								}
							}
						} else {
							mImageX = mMaxImagesX - 1;
							mImageY = mMaxImagesY - 1;
						}
					} else {
						mImageX = 0;
					}
				} else if ( mRepeat ){
					mImageX = 0;
				} else {
					mImageX = mMaxImagesX - 1;
				}
				// Applied after any wrap or clamp, so the column never ends below mLoopXStart.
				if ( mImageX < mLoopXStart ) {
					mImageX = mLoopXStart;
				}
			}
		}
	}
}
