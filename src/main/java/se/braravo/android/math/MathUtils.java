package se.braravo.android.math;

public class MathUtils {

	/** Returns value limited to the range min..max. */
	public static float clamp(float value, float min, float max)
	{
		if (value < min)
		{
			return min;
		}
		if (value > max)
		{
			return max;
		}
		return value;
	}
}
