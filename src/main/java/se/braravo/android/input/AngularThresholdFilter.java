/*
 * Tracks roll (index 0) and pitch (index 1) independently with the same two-phase logic on each
 * call to filter. While an axis is unstable it counts frames and smooths the angle until the input
 * settles near the smoothed value. Once stable, it keeps smoothing across the ±2π wrap and starts
 * a movement when the input strays more than 0.1 from the smoothed angle. During a movement it
 * reports the change since the movement began in mTotalRollChange or mTotalPitchChange. A jump of
 * π/4 or more sends the axis back to the unstable phase.
 */
package se.braravo.android.input;

/**
 * Records stable states of pitch and roll and calculates
 * how far we've deviated from those states. It resets stable
 * pitch and roll when we start to move above a threshold.
 */
public class AngularThresholdFilter {
    /**
     * mSmoothed holds the smoothed angle (80% old, 20% new), and mDeviation holds the current
     * angle's deviation from it.
     */
    public float[] mSmoothed = new float[2];
    public float[] mDeviation = new float[2];
    /**
     * Smoothed values from before this call; a movement's start is taken from here, before the
     * triggering sample pulled the smoothed angle.
     */
    public float[] mPrevSmoothed = new float[2];

    /**
     * Used to match an input against the smoothed angle shifted by a full turn.
     */
    private float PI2 = 2.0f*(float)Math.PI;
    private float PIQUARTER = (float)Math.PI/4.0f;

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
        mPrevSmoothed[0] = mSmoothed[0];
        mPrevSmoothed[1] = mSmoothed[1];
        // Reset on every call, so the total is nonzero only on frames inside a roll movement.
        mTotalRollChange = 0.0f;

        if (mStableRoll) {
            if (Math.abs(mSmoothed[0] - roll) < PIQUARTER) {
                mSmoothed[0] = 0.8f * mSmoothed[0] + 0.2f * roll;
            }
            else if (Math.abs(mSmoothed[0] + PI2 - roll) < PIQUARTER) {
                mSmoothed[0] = 0.8f * (mSmoothed[0] + PI2) + 0.2f * roll;
            }
            else if (Math.abs(mSmoothed[0] - PI2 - roll) < PIQUARTER) {
                mSmoothed[0] = 0.8f * (mSmoothed[0] - PI2) + 0.2f * roll;
            }
            else {
                // A jump of π/4 or more drops stability, and mDeviation is not updated on this
                // frame.
                mRollStableCount = 0;
                mStableRoll = false;
                mSmoothed[0] = 0.8f * mSmoothed[0] + 0.2f * roll;
                mInRoll = false;
            }
            if (mStableRoll) {
                mDeviation[0] = roll - mSmoothed[0];
                if (mInRoll) {
                    if (Math.abs(mDeviation[0]) < 0.1)
                        mInRoll = false;
                    // The total is still computed on the frame where the movement ends.
                    mTotalRollChange = calculateAngleDifference(mSmoothed[0], mRecordedRollStart);
                }
                else {
                    if (Math.abs(mDeviation[0]) > 0.1) {
                        mInRoll = true;
                        mRecordedRollStart = mPrevSmoothed[0];
                    }
                }
            }
        }
        else {
            // Counting restarts at zero after stability is lost, so stability needs at least 16
            // unstable calls and a deviation under 0.05.
            mRollStableCount++;
            mSmoothed[0] = 0.8f * mSmoothed[0] + 0.2f * roll;
            mDeviation[0] = roll - mSmoothed[0];
            if (Math.abs(mDeviation[0]) < 0.05 && mRollStableCount > 15)
                mStableRoll = true;
        }


        // Pitch repeats the roll logic on index 1 with its own flags and counter.
        mTotalPitchChange = 0.0f;

        if (mStablePitch) {
            if (Math.abs(mSmoothed[1] - pitch) < PIQUARTER) {
                mSmoothed[1] = 0.8f * mSmoothed[1] + 0.2f * pitch;
            }
            else if (Math.abs(mSmoothed[1] + PI2 - pitch) < PIQUARTER) {
                mSmoothed[1] = 0.8f * (mSmoothed[1] + PI2) + 0.2f * pitch;
            }
            else if (Math.abs(mSmoothed[1] - PI2 - pitch) < PIQUARTER) {
                mSmoothed[1] = 0.8f * (mSmoothed[1] - PI2) + 0.2f * pitch;
            }
            else {
                mPitchStableCount = 0;
                mStablePitch = false;
                mSmoothed[1] = 0.8f * mSmoothed[1] + 0.2f * pitch;
                mInPitch = false;
            }
            if (mStablePitch) {
                mDeviation[1] = pitch - mSmoothed[1];
                if (mInPitch) {
                    if (Math.abs(mDeviation[1]) < 0.1)
                        mInPitch = false;
                    mTotalPitchChange = calculateAngleDifference(mSmoothed[1], mRecordedPitchStart);
                }
                else {
                    if (Math.abs(mDeviation[1]) > 0.1) {
                        mInPitch = true;
                        mRecordedPitchStart = mPrevSmoothed[1];
                    }
                }
            }
        }
        else {
            mPitchStableCount++;
            mSmoothed[1] = 0.8f * mSmoothed[1] + 0.2f * pitch;
            mDeviation[1] = pitch - mSmoothed[1];
            if (Math.abs(mDeviation[1]) < 0.05 && mPitchStableCount > 15)
                mStablePitch = true;
        }
    }

    /**
     * Plain subtraction; the result is not wrapped into any range.
     */
    private float calculateAngleDifference(float a1, float a2) {
        return a1-a2;
    }
}
