package se.braravo.android.sound;

import android.content.Context;
import android.os.Vibrator;

/** Manages the phone vibration mode. */
public class VibratorManager {

  private Context mApplicationContext = null;
  private boolean mVibrationsEnabled = false;
  private Vibrator mVibrator = null;





  public VibratorManager(Context context) {
    mApplicationContext = context;
  }


  /**
   * Stops any vibration in progress. Does nothing before initialize.
   */
  public void release()
  {
    if (mVibrator != null)
    {
      mVibrator.cancel();
    }
  }

  // Must have permission in AndroidManifest.xml:  <uses-permission android:name="android.permission.VIBRATE" />
  /** Vibrates for the given number of milliseconds if vibrations are enabled. */
  public void vibrate(int milliseconds)
  {
    // Vibrations start disabled, and nothing happens until initialize has fetched the vibrator and
    // enabledVibrations(true) was called.
    if (mVibrator != null && mVibrationsEnabled)
    {
      mVibrator.vibrate(milliseconds);
    }
  }


  public void enabledVibrations(boolean enable)
  {
    mVibrationsEnabled = enable;
  }

  public void initialize()
  {
    mVibrator = (Vibrator) mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE);
  }
}
