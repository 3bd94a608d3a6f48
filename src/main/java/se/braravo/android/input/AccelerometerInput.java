/*
 * Smooths raw accelerometer samples with an exponential low-pass filter and hands the result to
 * one of two AccelerometerReading buffers. Sensor callbacks fill the write buffer while a consumer
 * reads the public reading field, and flipBuffer swaps the two. mActivated follows resume and
 * pause, and mTurnedOn follows turnOn and turnOff. The listener is registered only while both
 * flags are set and an accelerometer exists, so turnOn may come before resume.
 */
package se.braravo.android.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerInput implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    private boolean mActivated = false;
    private boolean mTurnedOn = false;

    private float mAlpha = 0.6f;
    private float[] mGravity = new float[3];

    /**
     * Index 0 starts as the read buffer and index 1 as the write buffer; mReadIndex tracks which
     * one reading points at.
     */
    private AccelerometerReading[] mReadings = new AccelerometerReading[2];
    private int mReadIndex = 0;

    public AccelerometerReading reading;
    private AccelerometerReading mReadingWrite;

    public AccelerometerInput(Context context) {
        mReadings[0] = new AccelerometerReading();
        mReadings[1] = new AccelerometerReading();

        reading = mReadings[0];
        mReadingWrite = mReadings[1];

        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null)
        {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * The buffer just filled by callbacks becomes reading, and the old read buffer becomes the
     * write target, e.g. read 0 / write 1 becomes read 1 / write 0.
     */
    public void flipBuffer() {
        mReadingWrite = mReadings[mReadIndex];
        mReadIndex = (mReadIndex==0)?1:0;

        reading = mReadings[mReadIndex];
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each sample contributes 0.4: starting from zero, two samples of 10 give 4.0 then
            // 6.4.
            mGravity[0] = mAlpha * mGravity[0] + (1.0f - mAlpha) * event.values[0];
            mGravity[1] = mAlpha * mGravity[1] + (1.0f - mAlpha) * event.values[1];
            mGravity[2] = mAlpha * mGravity[2] + (1.0f - mAlpha) * event.values[2];
            mReadingWrite.process(mGravity);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void pause() {
        if (mActivated) {
            if (mAccelerometer != null && mTurnedOn) {
                mSensorManager.unregisterListener(this);
            }
            mActivated = false;
        }
    }

    public void resume() {
        if (!mActivated) {
            mActivated = true;
            // Registers only if turnOn was already requested; a failed registration clears
            // mTurnedOn.
            if (mAccelerometer != null && mTurnedOn) {
                mTurnedOn = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void turnOff() {
        if (mTurnedOn) {
            if (mActivated) {
                mSensorManager.unregisterListener(this);
            }
            mTurnedOn = false;
        }
    }

    public boolean turnOn() {
        if (!mTurnedOn && mAccelerometer != null) {
            if (mActivated) {
                // The method returns true whenever a sensor exists and was not already on, even if
                // this registration fails and mTurnedOn stays false.
                if (mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME))
                    mTurnedOn = true;
            }
            else {
                mTurnedOn = true;
            }
            return true;
        }
        return false;
    }

    public boolean isAvailable() {
        return (mAccelerometer != null);
    }
}
