/*
 * Loads a bundled drawable at full size, then asks the low-memory loader for the same image at
 * exactly that size. It checks that the returned bitmap is not recycled. Native graphics mode
 * gives Robolectric real bitmap decoding.
 */
package se.braravo.android.gfx;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

	/** A low-memory load at the image's own size, with no aspect kept, returns a usable bitmap. */
	@Test
	public void lowLoadAtOwnSizeIsNotRecycled() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap full = BitmapLoader.loadFromResource(context, "gui_about");
		// The requested size is the image's own, taken from the full load.
		Point size = new Point(full.getWidth(), full.getHeight());

		assertFalse(BitmapLoader.loadFromResourceLow(context, "gui_about", size, false, false).isRecycled());
	}
}
