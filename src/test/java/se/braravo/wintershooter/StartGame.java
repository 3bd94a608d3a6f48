package se.braravo.wintershooter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.menu.MainMenuState;

import se.braravo.android.game2d.AbstractEngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameActivity2D;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * The start command: {@code mvn test -Dtest=StartGame [-Dtaps="x,y;back;x,y"]}. Starts WinterShooterActivity
 * as Android does on a portrait phone screen, plays the host's part (surface, main looper, input) and writes
 * what the screen shows to target/screens/*.png: the main menu, then one picture after each input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	private static final long STEP_MS = 20;
	private static final long PAUSE_MS = 1500;
	private static final long MENU_TIMEOUT_MS = 60000;

	private WinterShooterActivity mActivity;
	private ShadowGameSurfaceView.FrameHolder mHolder;

	@Test
	public void start() throws Exception {
		ActivityController<WinterShooterActivity> controller = Robolectric.buildActivity(WinterShooterActivity.class);
		mActivity = controller.create().start().resume().visible().get();
		idle(0);

		// The surface view the activity put into the game view group gets its surface.
		ViewGroup gameView = (ViewGroup) mActivity.findViewById(se.braravo.android.game2d.R.id.gameView);
		SurfaceView surface = (SurfaceView) gameView.getChildAt(0);
		mHolder = (ShadowGameSurfaceView.FrameHolder) surface.getHolder();
		mHolder.create(surface.getWidth(), surface.getHeight());

		long end = System.currentTimeMillis() + MENU_TIMEOUT_MS;
		while (!mainMenuShown() && System.currentTimeMillis() < end) {
			idle(STEP_MS);
		}
		idle(PAUSE_MS);
		save("00-start");
		assertTrue("the main menu did not show, see target/screens/00-start.png", mainMenuShown());

		String taps = System.getProperty("taps", "").trim();
		int n = 0;
		for (String input : taps.isEmpty() ? new String[0] : taps.split(";")) {
			input = input.trim();
			if (input.equalsIgnoreCase("back")) {
				mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				String[] xy = input.split(",");
				tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			}
			idle(PAUSE_MS);
			save(String.format("%02d-%s", ++n, input.replace(',', '_')));
		}

		controller.pause().stop().destroy();
	}

	/** A finger down and up at one point, sent to the window as Android does. */
	private void tap(float x, float y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		mActivity.dispatchTouchEvent(event);
		event.recycle();
		idle(100);
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		mActivity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lets the game's threads run for the given time while the main looper runs its work. */
	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(STEP_MS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		} while (System.currentTimeMillis() < end);
	}

	/** True when the main menu is the top state and its transition has finished. */
	private boolean mainMenuShown() throws Exception {
		Field field = GameActivity2D.class.getDeclaredField("mEngineController");
		field.setAccessible(true);
		AbstractEngineController engineController = (AbstractEngineController) field.get(mActivity);
		EngineState top = engineController == null ? null : engineController.getTopState();
		return top instanceof MainMenuState && top.isActive();
	}

	/** Writes the last frame with the view tree drawn over it. */
	private void save(String name) throws Exception {
		Bitmap screen = mHolder.copyFrame();
		Bitmap views = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		mActivity.getMainView().draw(new Canvas(views));
		new Canvas(screen).drawBitmap(views, 0, 0, null);

		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartGame: wrote " + file);
	}
}
