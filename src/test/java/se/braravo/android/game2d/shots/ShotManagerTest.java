package se.braravo.android.game2d.shots;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Canvas;

import se.braravo.android.game2d.GameContext;

/**
 * Restoring saved shots: one whose type is no longer known is dropped, not flown without a type.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotManagerTest {

	@Test
	public void savedShotOfUnknownTypeIsDroppedOnLoad() {
		ShotManager shots = new ShotManager(new GameContext(null, null, null, 1080f), null, 0);
		Shot.ShotData saved = new Shot.ShotData();
		saved.mActive = true;
		saved.mShotTypeName = "gone";

		shots.loadFromArray(new Shot.ShotData[] { saved });
		shots.renderShots(new Canvas());
		shots.update(0.1);

		assertFalse(shots.hasActiveShots());
	}
}
