package se.braravo.android.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one SoundPool keyed by raw resource id. addSound and playSound do nothing until initialize
 * has run, and do nothing again after release.
 */
public class SoundEngine {

  private SoundPool mSoundPool;
  private AudioManager  mAudioManager;
  private Context mApplicationContext;

  
  /**
   * Maps a raw resource id to the sample id that SoundPool.load returned.
   */
  private Map<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
  private boolean mInitialized = false;
  private boolean mSoundsEnabled = false;

  private float mMaxVolume = 1f;
  private float mCurrentVolume = 0;
  
  private float mLeftVolume = 0;
  private float mRightVolume = 0;

  /** Constructor */
  public SoundEngine(Context context) 
  {
    mApplicationContext = context;
  }

  public void addSound(int resourceId)
  {
    if (mInitialized)
    {
      // A resource that is already loaded is not loaded a second time.
      if (!mSoundPoolMap.containsKey(resourceId))
      {
        int soundId = mSoundPool.load(mApplicationContext, resourceId, 1);
        mSoundPoolMap.put(resourceId, soundId);
      }
    }
  }

  public void initialize(int maxNumberOfSimultaneousSounds)
  {
    if (! mInitialized)
    {
      // Set first, so any later call does nothing and never creates a second pool.
      mInitialized = true;

      // SoundPool(int maxStreams, int streamType, int srcQuality)
      mSoundPool = new SoundPool(maxNumberOfSimultaneousSounds, AudioManager.STREAM_MUSIC, 0);
      mAudioManager = (AudioManager) mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
    }
  }



  // Plays a sound
  public void playSound(int resourceId) 
  {
    if (mInitialized && mSoundsEnabled)
    {
      Integer soundId = mSoundPoolMap.get(resourceId);
      if (soundId != null)
      {
        // Getting the user sound settings
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // At volume zero, or with no reported maximum, nothing plays, and the division never sees
        // zero. Example: volume 5 of 15 plays both channels at 0.333.
        if (mMaxVolume > 0 && mCurrentVolume > 0)
        {
          mLeftVolume = mCurrentVolume / mMaxVolume;
          mRightVolume = mCurrentVolume / mMaxVolume;

          int priority = 1;	// 0 = lowest, higher = higher priority
          int loop = 0; 		// 0=no looping, -1=looping forever 
          float rate = 1f;	// (0.5-2) 1 is normal, 0.5 is half speed and 2 is twice as fast
          mSoundPool.play(soundId, mLeftVolume, mRightVolume, priority, loop, rate);  
        }
      }
    }
  } 

  public void release()
  {
    if (mInitialized)
    {
      mSoundPool.release();
      // The sample ids belong to the released pool, so sounds are loaded again after initialize.
      mSoundPoolMap.clear();
      // addSound and playSound do nothing again until initialize is called.
      mInitialized = false;
    }
  }

  
  /** Set to true to active sound effects. This depends on if the user wants sounds or not. */
  public void enableSounds(boolean enable)
  {
    mSoundsEnabled = enable;
  }
  
  /** Returns true if sounds are enabled */
  public boolean isSoundsEnabled()
  {
    return mSoundsEnabled;
  }
}
