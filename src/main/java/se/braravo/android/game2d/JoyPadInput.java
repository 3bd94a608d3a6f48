package se.braravo.android.game2d;

/**
 * The JoyPadInput is responsible to remember all setting of the virtual joypad
 * for controlling main's craft. Main's craft can be either an player or a player
 * representation in form of an AI entity.
 * 
 */
public class JoyPadInput {

	private float mXAxis, mYAxis;
	private boolean[] mButtons;
	private int mNumButtons;

	/**
	 * Constructor. The number of buttons is clamped to 1..8.
	 */
	public JoyPadInput(int aNumButtons) {
		// Clamped to 1..8, e.g. 0 becomes 1 and 12 becomes 8.
		this.mNumButtons = aNumButtons;
		if (mNumButtons > 8)
			mNumButtons = 8;
		if (mNumButtons < 1)
			mNumButtons = 1;
		mButtons = new boolean[mNumButtons];
	}

	/**
	 * Clear ALL buttons and virtual joypad or thumbstick.
	 */
	public void clear() {
		for (int i = 0; i < mNumButtons; i++)
			mButtons[i] = false;
		mXAxis = 0;
		mYAxis = 0;
	}

	public final float getX() {
		return mXAxis;
	}

	public final float getY() {
		return mYAxis;
	}

	public final boolean isButtonDown(int aButton) {
		// An out-of-range button always reads as up, and setButtonDown ignores it.
		if (aButton >= 0 && aButton < mNumButtons) {
			return mButtons[aButton];
		} else {
			return false;
		}
	}

	/**
	 * As the reall-time (floats) representation of displacements is controlled via
	 * an external thumbstick, we also need the option to set a discrete control of
	 * the 8-position thumb-stick'ish virtual joypad.
	 * 
	 * @param aPosition bit mask of pressed directions
	 */
	public void setBooleanSteering(int aPosition) {
		// Bits add to the current axes instead of replacing them, so clear() is needed first for a
		// fresh reading. Bit 1 is +x, 2 is -y, 4 is -x and 8 is +y. Opposite bits cancel.
		if ((aPosition & 1) > 0)
			mXAxis = mXAxis + 1;
		if ((aPosition & 2) > 0)
			mYAxis = mYAxis + (-1);
		if ((aPosition & 4) > 0)
			mXAxis = mXAxis + (-1);
		if ((aPosition & 8) > 0)
			mYAxis = mYAxis + 1;
		// Normalize, need length > 0
		float l2 = mXAxis * mXAxis + mYAxis * mYAxis;
		// The threshold skips normalising a zero vector, e.g. mask 5 (1 and 4) leaves (0,0). Mask
		// 3 gives (1,-1), normalised to about (0.707,-0.707).
		if (l2 > 0.001f) {
			double l = Math.sqrt(l2);
			mXAxis = (float) (mXAxis / l);
			mYAxis = (float) (mYAxis / l);
		}
	}

	public void setButtonDown(int aButton) {
		if (aButton >= 0 && aButton < mNumButtons) {
			mButtons[aButton] = true;
		}
	}

	public void setRealSteering(boolean aFingerDown, float aCenterDiffX, float aCenterDiffY) {
		if (!aFingerDown) {
			mXAxis = 0f;
			mYAxis = 0f;
		} else {
			mXAxis = aCenterDiffX;
			mYAxis = aCenterDiffY;
			// Each axis is clamped to -1..1. Values inside that range pass through unchanged, and
			// lifting the finger zeroes both axes.
			if (aCenterDiffX < -1f) {
				mXAxis = -1f;
			}
			if (mXAxis > 1f) {
				mXAxis = 1f;
			}
			if (aCenterDiffY < -1f) {
				mYAxis = -1f;
			}
			if (mYAxis > 1f) {
				mYAxis = 1f;
			}
		}
	}
}
