package se.braravo.android.gfx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector2dTest {

	/** A short vector has its true length and normalizes to unit length. */
	@Test
	public void shortVectorLength() {
		Vector2d v = new Vector2d(0.003, 0.004);
		assertEquals(0.005, v.getLength(), 1e-12);

		v.normalize();
		assertEquals(1.0, v.getLength(), 1e-12);
	}
}
