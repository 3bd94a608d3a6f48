/*
 * Plays sounds through a SoundEngine, either by raw resource id or by a string identifier.
 * putSound maps the identifier and registers the sound with the engine, so it must run before
 * playSound(String) can find that identifier.
 */
package se.braravo.android.game2d;

import java.util.HashMap;

import se.braravo.android.sound.SoundEngine;

@SuppressWarnings({"PMD.UseVarargs"})
public class SoundManager2 { // NOPMD
  private HashMap<String, Integer> mSoundMap = new HashMap<>();
  private SoundEngine mSoundEngine = null;

  public SoundManager2(SoundEngine soundEngine) {
    mSoundEngine = soundEngine;
  }

  public void playSound(int resourceId) {
    mSoundEngine.playSound(resourceId);
  }

  protected void putSound(String identifier, int resourceId) {
    mSoundMap.put(identifier, resourceId);
    mSoundEngine.addSound(resourceId);
  }

  // An identifier that was never put is ignored without playing anything.
  public void playSound(String soundIdentifier) {
    Integer rawSoundId = mSoundMap.get(soundIdentifier);

    if (rawSoundId != null) {
      mSoundEngine.playSound(rawSoundId);
    }
  }
}
