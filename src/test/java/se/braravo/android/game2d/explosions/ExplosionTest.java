package se.braravo.android.game2d.explosions;

import static org.junit.Assert.assertFalse;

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
 * A pooled explosion draws as its last reset asks, and a saved one whose type is gone is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplosionTest {

	/** Set when the explosion turns the canvas, which only a rotated one does. */
	private boolean mRotated;

	private final Canvas mCanvas = new Canvas() {
		@Override
		public int save() {
			mRotated = true;
			return 1;
		}

		@Override
		public void restore() {
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		}
	};

	@Test
	public void explosionReusedWithoutRotationIsDrawnUnrotated() {
		ExplosionType type = new ExplosionType("spin");
		type.mAnimation = new ImageMatrix(1, 1);
		type.mRotationEnabled = true;
		Explosion e = new Explosion();
		e.reset(type, 0, 0, 0, 0, -1.0, 90f);
		e.reset(type, 0, 0, 0, 0, -1.0);

		e.render(mCanvas);

		assertFalse(mRotated);
	}

	@Test
	public void savedExplosionOfUnknownTypeLoadsInactive() {
		Explosion e = new Explosion();
		Explosion.ExplosionData saved = e.getData();
		saved.mActive = true;

		e.setData(null, saved);

		assertFalse(e.isActive());
	}
}
