/*
 * Keeps a running mean of the last few x, y, z samples in a ring buffer and reports how far a new
 * reading lies from that mean, ignoring deviations of 2 or less. record updates the mean and the
 * buffer; the get methods and isOutOfRange only read the mean.
 */
package se.braravo.android.utils;

public class SlidingAverage
{
	private float[][] mValues;
	private boolean   mReady;
	private float[]   mAverage;
	private int       mPosition;
	private int       mSize;
	private int       mNumRecordedValues;
	
	public SlidingAverage(int size)
	{
		mReady             = false;
		mAverage           = new float[3];
	  mPosition          = 0;
	  mNumRecordedValues = 0;
	  mSize              = size;
	  
	  if (size < 2) mSize = 2;
		
		mValues = new float[3][mSize];
		reset();
	}

  public float getX(float raw)
  {
  	if (Math.abs(raw - mAverage[0]) > 2) return raw - mAverage[0];
  	else return 0;
  }

  public float getY(float raw)
  {
  	if (Math.abs(raw - mAverage[1]) > 2) return raw - mAverage[1];
  	else return 0;
  }

  public float getZ(float raw)
  {
  	if (Math.abs(raw - mAverage[2]) > 2) return raw - mAverage[2];
  	else return 0;
  }
  
  /** Returns true if any raw value differs more than 2 from its average */
  public boolean isOutOfRange(float x, float y, float z)
  {
  	if (Math.abs(x - mAverage[0]) > 2) return true;
  	if (Math.abs(y - mAverage[1]) > 2) return true;
  	if (Math.abs(z - mAverage[2]) > 2) return true;
  	
    return false;
  }

  public void record(float x, float y, float z)
  {
  	// The mean is turned back into a sum, the value in the slot about to be overwritten (zero
  	// until the buffer fills) is swapped for the new one, and the sum is divided by the count
  	// capped at mSize; with size 2, recording 4, 6, 8 gives means 4, 5 and then (10 - 4 + 8) / 2 =
  	// 7.
  	mAverage[0] *= mNumRecordedValues;
  	mAverage[1] *= mNumRecordedValues;
  	mAverage[2] *= mNumRecordedValues;
  	
  	mAverage[0] -= mValues[0][mPosition];
  	mAverage[1] -= mValues[1][mPosition];
  	mAverage[2] -= mValues[2][mPosition];
  	
  	mValues[0][mPosition] = x;
  	mValues[1][mPosition] = y;
  	mValues[2][mPosition] = z;
  	
  	mAverage[0] += mValues[0][mPosition];
  	mAverage[1] += mValues[1][mPosition];
  	mAverage[2] += mValues[2][mPosition];
    
  	if (mNumRecordedValues < mSize) mNumRecordedValues++;
  	
  	mAverage[0] /= mNumRecordedValues;
  	mAverage[1] /= mNumRecordedValues;
  	mAverage[2] /= mNumRecordedValues;

  	
  	mPosition++;
  	// Ready becomes true once the position first wraps, after mSize records.
  	if (mPosition >= mValues[0].length)
  	{
  		mPosition = 0;
  		mReady = true;
  	}
  }
	
	public void reset()
	{
		mReady = false;
		mPosition = 0;
		mNumRecordedValues = 0;
		mAverage[0] = 0;
		mAverage[1] = 0;
		mAverage[2] = 0;
		
		for (int i = 0; i < mSize; i++)
		{
			mValues[0][i] = 0;
			mValues[1][i] = 0;
			mValues[2][i] = 0;
		}
	}
	
	public boolean isReady()
	{
		return mReady;

	}
	
}
