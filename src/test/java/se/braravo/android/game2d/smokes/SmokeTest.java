/*
 * Renders smokes onto a canvas that keeps only the last bitmap and destination rectangle passed to
 * drawBitmap, and compares draws. One test draws before and after a round trip through getData and
 * setData. The other draws after resetting a smoke that had already advanced a frame.
 */
package se.braravo.android.game2d.smokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import se.braravo.android.gfx.ImageMatrix;

/**
 * A smoke restored from its saved data, or taken again from the pool, draws as a new one would.
 */
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

	private Bitmap mDrawn;
	/**
	 * Filled with set, not kept by reference, so later changes to the passed rectangle do not
	 * alter what was recorded.
	 */
	private final RectF mDrawnAt = new RectF();

	private final Canvas mCanvas = new Canvas() {
		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			mDrawn = bitmap;
			mDrawnAt.set(dst);
		}
	};

	@Test
	public void restoredSmokeStaysWhereItWas() {
		SmokeType type = new SmokeType("puff");
		type.mAnimation = new ImageMatrix(1, 1);
		type.mAnimation.getImageSize().set(64, 64);
		// A non-zero centre offset on a 64-pixel image makes the drawn rectangle depend on the
		// offset, so the comparison covers it.
		type.mCenterOffsetX = 0.25f;
		Smoke smoke = new Smoke();
		smoke.reset(type, 100, 100, -1.0, 0);
		smoke.render(mCanvas);
		// Copied because the next render overwrites mDrawnAt.
		RectF before = new RectF(mDrawnAt);

		smoke.setData(type, smoke.getData());
		smoke.render(mCanvas);

		assertEquals(before, mDrawnAt);
	}

	@Test
	public void recycledSmokeStartsOnItsFirstRow() {
		SmokeType type = new SmokeType("puff");
		type.mAnimation = new ImageMatrix(1, 2);
		type.mAnimation.addImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		type.mAnimation.addImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		type.mStepTime = 1.0;
		Smoke smoke = new Smoke();
		smoke.reset(type, 0, 0, -1.0, 0);
		// With a step time of 1.0, an update of 1.0 moves the animation off its first image, so
		// the second reset has a frame to undo.
		smoke.update(1.0);

		smoke.reset(type, 0, 0, -1.0, 0);
		smoke.render(mCanvas);

		assertSame(type.mAnimation.getImage(0, 0), mDrawn);
	}
}
