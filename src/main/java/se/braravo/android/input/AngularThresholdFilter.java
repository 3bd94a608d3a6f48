package se.braravo.android.input;

/**
 * Records stable states of pitch and roll and calculates
 * how far we've deviated from those states. It resets stable
 * pitch and roll when we start to move above a threshold.
 */
public class AngularThresholdFilter {
    /**
     * mHighpass holds the smoothed angle (80% old, 20% new), and mLowpass holds the current
     * angle's deviation from it.
     */
    public float[] mHighpass = new float[2];
    public float[] mLowpass = new float[2];
    public float[] mPrevHighpass = new float[2];

    private float PI2 = 2.0f*(float)Math.PI;
    private float PIHALF = (float)Math.PI/4.0f;

    public boolean mStableRoll = false;
    public boolean mStablePitch = false;
    public boolean mInRoll = false;
    public boolean mInPitch = false;

    public float mRecordedRollStart = 0.0f;
    public float mRecordedPitchStart = 0.0f;

    public float mTotalRollChange = 0.0f;
    public float mTotalPitchChange = 0.0f;

    public int mRollStableCount = 0;
    public int mPitchStableCount = 0;

    public void filter(float roll, float pitch) {
        // These are captured before smoothing, so a movement's start is the smoothed angle from
        // the frame before the deviation appeared.
        mPrevHighpass[0] = mHighpass[0];
        mPrevHighpass[1] = mHighpass[1];
        // Reset on every call, so the change is nonzero only while a roll movement is in progress.
        mTotalRollChange = 0.0f;

        if (mStableRoll) {
            if (Math.abs(mHighpass[0] - roll) < PIHALF) {
                mHighpass[0] = 0.8f * mHighpass[0] + 0.2f * roll;
            }
            else if (Math.abs(mHighpass[0] + PI2 - roll) < PIHALF) {
                // When roll is near the smoothed value plus 2π, smoothing continues from the
                // shifted value. A smoothed -3.1 with roll 3.1 gives 3.166 rather than -1.86, so
                // the smoothed value may leave [-π, π].
                mHighpass[0] = 0.8f * (mHighpass[0] + PI2) + 0.2f * roll;
            }
            else if (Math.abs(mHighpass[0] - PI2 - roll) < PIHALF) {
                mHighpass[0] = 0.8f * (mHighpass[0] - PI2) + 0.2f * roll;
            }
            else {
                // A jump of π/4 or more drops stability, and mLowpass is not updated on this
                // frame.
                mRollStableCount = 0;
                mStableRoll = false;
                mHighpass[0] = 0.8f * mHighpass[0] + 0.2f * roll;
                mInRoll = false;
            }
            if (mStableRoll) {
                mLowpass[0] = roll - mHighpass[0];
                if (mInRoll) {
                    // The movement ends once the deviation falls under 0.1, but the total change
                    // is still reported on that frame.
                    if (Math.abs(mLowpass[0]) < 0.1)
                        mInRoll = false;
                    mTotalRollChange = calculateAngleDifference(mHighpass[0], mRecordedRollStart);
                }
                else {
                    if (Math.abs(mLowpass[0]) > 0.1) {
                        mInRoll = true;
                        mRecordedRollStart = mPrevHighpass[0];
                    }
                }
            }
        }
        else {
            mRollStableCount++;
            mHighpass[0] = 0.8f * mHighpass[0] + 0.2f * roll;
            mLowpass[0] = roll - mHighpass[0];
            // Stability needs at least 16 frames since the last reset and a deviation under 0.05.
            if (Math.abs(mLowpass[0]) < 0.05 && mRollStableCount > 15)
                mStableRoll = true;
        }


        mTotalPitchChange = 0.0f;

        // Pitch follows the same rules as roll.
        if (mStablePitch) {
            if (Math.abs(mHighpass[1] - pitch) < PIHALF) {
                mHighpass[1] = 0.8f * mHighpass[1] + 0.2f * pitch;
            }
            else if (Math.abs(mHighpass[1] + PI2 - pitch) < PIHALF) {
                mHighpass[1] = 0.8f * (mHighpass[1] + PI2) + 0.2f * pitch;
            }
            else if (Math.abs(mHighpass[1] - PI2 - pitch) < PIHALF) {
                mHighpass[1] = 0.8f * (mHighpass[1] - PI2) + 0.2f * pitch;
            }
            else {
                mPitchStableCount = 0;
                mStablePitch = false;
                mHighpass[1] = 0.8f * mHighpass[1] + 0.2f * pitch;
                mInPitch = false;
            }
            if (mStablePitch) {
                mLowpass[1] = pitch - mHighpass[1];
                if (mInPitch) {
                    if (Math.abs(mLowpass[1]) < 0.1)
                        mInPitch = false;
                    mTotalPitchChange = calculateAngleDifference(mHighpass[1], mRecordedPitchStart);
                }
                else {
                    if (Math.abs(mLowpass[1]) > 0.1) {
                        mInPitch = true;
                        mRecordedPitchStart = mPrevHighpass[1];
                    }
                }
            }
        }
        else {
            mPitchStableCount++;
            mHighpass[1] = 0.8f * mHighpass[1] + 0.2f * pitch;
            mLowpass[1] = pitch - mHighpass[1];
            if (Math.abs(mLowpass[1]) < 0.05 && mPitchStableCount > 15)
                mStablePitch = true;
        }
    }

    /**
     * This is plain subtraction, and the result is not wrapped into any range.
     */
    private float calculateAngleDifference(float a1, float a2) {
        return a1-a2;
    }
}
