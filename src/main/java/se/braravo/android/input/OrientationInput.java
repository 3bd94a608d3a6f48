/*
 * Combines accelerometer and magnetometer samples into azimuth, pitch and roll. Each sensor event
 * copies its values into that sensor's buffer and sets a bit in mSensorValuesUpdated. Once both
 * bits are set, the rotation matrix and orientation are computed, pitch is remapped, and the bits
 * are cleared, so each result needs a fresh sample from both sensors. resume registers both
 * sensors or, on failure, leaves the listener unregistered.
 */
package se.braravo.android.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationInput implements SensorEventListener {
	/**
	 * Bit flags combined in mSensorValuesUpdated.
	 */
	private final int NO_SENSORS_UPDATED = 0;
	private final int ACCELEROMETER_READING = 1;
	private final int MAGNETOMETER_READING = 2;
	private final int ALL_SENSORS_UPDATED = (ACCELEROMETER_READING | MAGNETOMETER_READING); 

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagneticfield;

	private boolean mActivated = false;

	private float[] mAccelerometerInput = new float[3];
	private float[] mMagneticfieldInput = new float[3];
	/**
	 * A 4x4 matrix; SensorManager.getRotationMatrix and getOrientation accept 9 or 16 elements.
	 */
	private float[] mRotationMatrix = new float[16];
	private float[] mOrientationOutput = new float[3];
	
	private int mSensorValuesUpdated = NO_SENSORS_UPDATED;
	private int mDisplayOrientation = 0;

	public OrientationInput(Context context)
	{
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null)
		{
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mMagneticfield = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
	}
	
	/**
	 * Row 0 of remap keeps x and y, and row 1 swaps them; callers pass mDisplayOrientation % 2 as
	 * the row.
	 */
	private void assignAndRemapXY(float[] to, float[] from, int orientation)
	{
		int remap[][] = { { 0, 1 }, { 1, 0 } };
		to[0] = from[remap[orientation][0]];
		to[1] = from[remap[orientation][1]];
		to[2] = from[2];
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// Raw accelerometer readings
			assignAndRemapXY(mAccelerometerInput, event.values, mDisplayOrientation%2);
			mSensorValuesUpdated = mSensorValuesUpdated | ACCELEROMETER_READING;
		}
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
		{
			// Raw magnetic field sensor readings
			assignAndRemapXY(mMagneticfieldInput, event.values, mDisplayOrientation%2);
			mSensorValuesUpdated = mSensorValuesUpdated | MAGNETOMETER_READING;
		}
		if (mSensorValuesUpdated == ALL_SENSORS_UPDATED)
		{
			// On false the previous orientation stays in mOrientationOutput, but the bits are
			// still cleared below.
			if (SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerInput, mMagneticfieldInput))
			{
				SensorManager.getOrientation(mRotationMatrix, mOrientationOutput);
				// The remapped z picks the sign of the π/2 shift: lying flat face up, pitch ≈ 0
				// and z > 0 give about -π/2.
				if (mAccelerometerInput[2] < 0.0f)
					mOrientationOutput[1] = (float)(Math.PI/2.0f-mOrientationOutput[1]);
				else
					mOrientationOutput[1] = (float)(mOrientationOutput[1]-Math.PI/2.0f);
			}
			mSensorValuesUpdated = NO_SENSORS_UPDATED;
		}
	}

	/** Azimuth, pitch (remapped as in onSensorChanged) and roll from the latest computation. */
	public float[] getOrientation()
	{
		// This is the same array the callback overwrites, so later events change values a caller
		// holds.
		return mOrientationOutput;
	}

	public void pause()
	{
		if (mActivated)
		{
			if (mAccelerometer != null && mMagneticfield != null)
				mSensorManager.unregisterListener(this);
			mActivated = false;
		}
	}
	
	public void resume()
	{
		if (!mActivated)
		{
			if (mAccelerometer != null && mMagneticfield != null)
			{
				if (mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME))
					if (mSensorManager.registerListener(this, mMagneticfield, SensorManager.SENSOR_DELAY_GAME)) {
						// Clears bits left from before a pause, so an old sample is not paired
						// with a new one.
						mSensorValuesUpdated = NO_SENSORS_UPDATED;
						mActivated = true;
					}
					else
						mSensorManager.unregisterListener(this);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
