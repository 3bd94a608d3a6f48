/*
 * Turns one filtered vector into direction bits and tilt values clamped to [-1, 1], reading only
 * its first two components.
 */
package se.braravo.android.input;

public class AccelerometerReading {
    private static float mCutoff = 0.65400004f;
    private static float mRealSpan = 6.0f;

    public int mFlags = 0;
    public float mRealX = 0.0f;
    public float mRealY = 0.0f;

    public void process(float[] values) {
        mRealX = 0.0f;

        int flags = 0;

        // Each axis sets at most one bit: 4 or 1 for x, 8 or 2 for y.
        if(values[0] > mCutoff)
            flags |= 4;
        else if(values[0] < -mCutoff)
            flags |= 1;

        if(values[1] > mCutoff)
            flags |= 8;
        else if(values[1] < -mCutoff)
            flags |= 2;
        
        // X is negated and divided by 6, e.g. 9 gives -1.5, clamped to -1.
        mRealX = -values[0] / mRealSpan;
        if(mRealX < -1.0f)
            mRealX = -1.0f;
        if(mRealX > 1.0f)
            mRealX = 1.0f;

        mRealY = values[1] / mRealSpan;
        if(mRealY < -1.0f)
            mRealY = -1.0f;
        if(mRealY > 1.0f)
            mRealY = 1.0f;

        mFlags = flags;
    }
}
