package se.braravo.android.game2d.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An animation that does not repeat holds its last frame, however often it is stepped or updated
 * after it (a dead coin's spin plays once).
 */
public class AnimationControllerTest {

	@Test
	public void nonRepeatingAnimationHoldsItsLastFrame() {
		AnimationController a = new AnimationController(3, 2, 1.0);
		a.setRepeat(false);
		for (int i = 0; i < 5; ++i) {
			a.update(1.0);
		}
		assertEquals(2, a.mImageX);
		for (int i = 0; i < 5; ++i) {
			a.stepX();
			a.stepY();
		}
		assertEquals(2, a.mImageX);
		assertEquals(1, a.mImageY);

		// With auto Y the rows follow on, and the last frame of the last row holds.
		a = new AnimationController(3, 2, 1.0);
		a.setRepeat(false);
		a.setAutoY(true);
		for (int i = 0; i < 10; ++i) {
			a.update(1.0);
		}
		assertEquals(2, a.mImageX);
		assertEquals(1, a.mImageY);
	}
}
