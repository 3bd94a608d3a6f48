/*
 * Applies a first-order high-pass filter to three axes: each call to filter updates the output
 * from the previous output and the change in input, then zeroes small components into a separate
 * limited output. getX/getY/getZ return the limited values, the getFiltered methods return the
 * unthresholded ones, and the getUnfiltered methods return the last input. An adaptive step lowers
 * the coefficient when the input's magnitude differs noticeably from the output's.
 */
package se.braravo.android.input;

public class HighpassFilter
{
	private float[] mUnfilteredInput = new float[3];
	private float[] mFilteredOutput = new float[3];
	private float[] mLimitedOutput = new float[3];

	private static final boolean ADAPTIVE_FILTER = true;
	
	private float mUpdateFrequency = 15;
	private float mCutOffFrequency = 0.9f;
	/**
	 * These initializers read the fields declared above them, giving RC ≈ 1.111, dt ≈ 0.0667 and a
	 * filter constant ≈ 0.943.
	 */
	private float RC = 1.0f / mCutOffFrequency;
	private float dt = 1.0f / mUpdateFrequency;
	private float mFilterConstant = RC / (dt + RC);
	private float mAlpha = mFilterConstant;
	
	private float mKAccelerometerMinStep = 0.033f;
	private float mKAccelerometerNoiseAttenuation = 3.0f;
	private float mCutOff = 0.15f;

	public void filter(float x, float y, float z) {
		this.mAlpha = this.mFilterConstant;

		if (HighpassFilter.ADAPTIVE_FILTER) {
			// d is 0 when the magnitudes differ by at most 0.033 and 1 from 0.066 up, so alpha
			// ranges from about 0.943 down to 0.943 / 3 ≈ 0.314.
			float d = clamp(Math.abs(length(this.mFilteredOutput[0], this.mFilteredOutput[1], this.mFilteredOutput[2]) - length(x, y, z)) / mKAccelerometerMinStep - 1.0f, 0.0f, 1.0f);
			this.mAlpha = d * this.mFilterConstant/mKAccelerometerNoiseAttenuation + (1.0f - d) * this.mFilterConstant;
		}

		// Previous input starts at zero, so the first call outputs alpha times the raw sample.
		this.mFilteredOutput[0] = this.mAlpha * this.mFilteredOutput[0] + (x-this.mUnfilteredInput[0]) * this.mAlpha;
		this.mFilteredOutput[1] = this.mAlpha * this.mFilteredOutput[1] + (y-this.mUnfilteredInput[1]) * this.mAlpha;
		this.mFilteredOutput[2] = this.mAlpha * this.mFilteredOutput[2] + (z-this.mUnfilteredInput[2]) * this.mAlpha;

		this.mUnfilteredInput[0] = x;
		this.mUnfilteredInput[1] = y;
		this.mUnfilteredInput[2] = z;

		// Components under 0.15 in magnitude read as zero through getX/getY/getZ.
		this.mLimitedOutput[0] = Math.abs(this.mFilteredOutput[0])<this.mCutOff ? 0.0f:this.mFilteredOutput[0];
		this.mLimitedOutput[1] = Math.abs(this.mFilteredOutput[1])<this.mCutOff ? 0.0f:this.mFilteredOutput[1];
		this.mLimitedOutput[2] = Math.abs(this.mFilteredOutput[2])<this.mCutOff ? 0.0f:this.mFilteredOutput[2];
	}
	
	private float clamp(float v, float min, float max) {
		if (v < min)
			return min;
		if (v > max)
			return max;
		return v;
	}

	private float length(float x, float y, float z) {
		return (float)Math.sqrt(x*x + y*y + z*z);
	}

	public float getFilteredX() {
		return this.mFilteredOutput[0];
	}

	public float getFilteredY() {
		return this.mFilteredOutput[1];
	}

	public float getFilteredZ() {
		return this.mFilteredOutput[2];
	}
	
	public float getUnfilteredX() {
		return this.mUnfilteredInput[0];
	}
	
	public float getUnfilteredY() {
		return this.mUnfilteredInput[1];
	}
	
	public float getUnfilteredZ() {
		return this.mUnfilteredInput[2];
	}
		
	public float getX() {
		return this.mLimitedOutput[0];
	}
	
	public float getY() {
		return this.mLimitedOutput[1];
	}
		
	public float getZ() {
		return this.mLimitedOutput[2];
	}	

}
