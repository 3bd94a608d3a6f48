package se.braravo.android.game;

import static se.braravo.wintershooter.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The 2D views as the host drives them: a View2D resized, and the surface renderer's resizes and
 * frames while its surface changes and goes.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {

	@Test
	public void view2DTellsTheViewerOfAResizeInOneDimension() {
		Viewer viewer = new Viewer();
		View2D view = new View2D(RuntimeEnvironment.getApplication(), viewer);
		view.layout(0, 0, 100, 200);
		view.layout(0, 0, 100, 300);
		assertEquals(List.of(new Point(100, 200), new Point(100, 300)), viewer.sizes);
	}

	@Test
	public void surfaceRendererResizesAndPostsOnTheHolderItTookWhileTheSurfaceGoes() {
		Viewer viewer = new Viewer();
		SurfaceRenderer2D renderer = new SurfaceRenderer2D(viewer);
		Holder holder = new Holder();
		renderer.surfaceCreated(holder);
		// Two size changes and the surface's end come before either resize thread takes the holder.
		synchronized (holder) {
			renderer.surfaceChanged(holder, 0, 100, 200);
			renderer.surfaceChanged(holder, 0, 300, 400);
			renderer.surfaceDestroyed(holder);
		}
		waitUntil("both resizes", () -> viewer.sizes.size() == 2);
		assertTrue(viewer.sizes.containsAll(List.of(new Point(100, 200), new Point(300, 400))));

		// The surface goes while a frame is drawn: the frame is still posted where it was locked.
		viewer.drawing = () -> renderer.surfaceDestroyed(holder);
		renderer.surfaceCreated(holder);
		renderer.redraw();
		// The next lock fails: the frame before is not posted again.
		holder.lockFails = true;
		renderer.surfaceCreated(holder);
		renderer.redraw();
		assertEquals(1, holder.posted);
	}

	/** Records the sizes it is told and runs a step while it draws a frame. */
	private static class Viewer implements GameViewer2D {
		final List<Point> sizes = Collections.synchronizedList(new ArrayList<>());
		Runnable drawing = () -> { };

		public boolean isInitialized() {
			return true;
		}

		public void preDraw(Canvas canvas) {
		}

		public void drawFrame(Canvas canvas) {
			drawing.run();
		}

		public void postDraw(Canvas canvas) {
		}

		public void resize(Point size) {
			sizes.add(new Point(size));
		}
	}

	/** A surface holder that counts the frames posted to it, and whose lock can fail. */
	private static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		boolean lockFails;
		int posted;

		@Override
		public Canvas lockCanvas() {
			if (lockFails) {
				throw new IllegalStateException("the surface could not be locked");
			}
			return new Canvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}
	}
}
