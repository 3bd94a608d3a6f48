/*
 * Checks that SoundEngine works after release followed by a new initialize. The sound is added
 * again and played. The private pool is then read by reflection so Robolectric's SoundPool shadow
 * can report whether that resource was played.
 */
package se.braravo.android.sound;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.braravo.wintershooter.R;

@RunWith(RobolectricTestRunner.class)
public class SoundEngineTest {

	/** After release and a new initialize, a sound added again is loaded into the new pool and plays. */
	@Test
	public void soundPlaysAfterReinitialize() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		SoundEngine engine = new SoundEngine(app);
		engine.enableSounds(true);
		engine.initialize(2);
		engine.addSound(R.raw.sound_coin);
		// Releasing between the two initializes is the case under test.
		engine.release();
		engine.initialize(2);
		engine.addSound(R.raw.sound_coin);
		engine.playSound(R.raw.sound_coin);

		// The field is read after the second initialize, so the shadow asked is that of the pool
		// in use.
		Field pool = SoundEngine.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		// The shadow records plays by resource id, so the raw resource itself is checked.
		assertTrue(shadowOf((SoundPool) pool.get(engine)).wasResourcePlayed(R.raw.sound_coin));
	}
}
