package se.braravo.android.gfx2d;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * The falling snow of the main menu and the parallax starfield draw every one of their points:
 * Canvas.drawPoints takes the number of floats, two per point.
 */
@RunWith(RobolectricTestRunner.class)
public class FallingPointsTest {

	/** Each drawPoints call: the number of floats it was given and the number it was told to draw. */
	private final List<int[]> mCalls = new ArrayList<>();

	private final Canvas mCanvas = new Canvas() {
		@Override
		public void drawPoints(float[] pts, int offset, int count, Paint paint) {
			mCalls.add(new int[] { pts.length - offset, count });
		}
	};

	@Test
	public void snowFallDrawsAllItsFlakes() {
		new SnowFallEffect(new Point(1080, 2340), 300, 3, 100f).draw(mCanvas);

		assertAllPointsDrawn(300);
	}

	@Test
	public void starfieldDrawsAllItsStars() {
		new ParalaxStarfield(new Point(1080, 2340), 200, 3, 50f).draw(mCanvas);

		assertAllPointsDrawn(200);
	}

	private void assertAllPointsDrawn(int points) {
		assertEquals(3, mCalls.size());
		int drawn = 0;
		for (int[] call : mCalls) {
			assertEquals(call[0], call[1]);
			drawn += call[1];
		}
		assertEquals(2 * points, drawn);
	}
}
