package se.braravo.wintershooter.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part: Robolectric's SurfaceView holder never creates a surface and its lockCanvas gives null. This
 * holder keeps the callbacks, and once create(w, h) is called it calls surfaceCreated and surfaceChanged and
 * gives lockCanvas a canvas over a Bitmap, so the game's own loop draws real frames. Use with
 * {@code @Config(shadows = ShadowGameSurfaceView.class)}.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurfaceView extends ShadowSurfaceView {

	private final FrameHolder mHolder = new FrameHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	/** A surface holder drawing into a Bitmap. */
	public static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {

		private Bitmap mFrame;

		/** Gives the surface its size and calls the holder callbacks, as Android does when the surface exists. */
		public void create(int width, int height) {
			synchronized (this) {
				mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceChanged(this, PixelFormat.RGB_565, width, height);
			}
		}

		/** A copy of the last frame; the game draws while it holds this holder's lock. */
		public Bitmap copyFrame() {
			synchronized (this) {
				return mFrame.copy(Bitmap.Config.ARGB_8888, true);
			}
		}

		@Override
		public Canvas lockCanvas() {
			return mFrame == null ? null : new Canvas(mFrame);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return mFrame == null ? new Rect() : new Rect(0, 0, mFrame.getWidth(), mFrame.getHeight());
		}
	}
}
