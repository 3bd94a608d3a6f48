package se.braravo.wintershooter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.game.controller.GameScreenController;

import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameActivity2D;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * Plays the host's part for the start command and the tests: starts WinterShooterActivity as Android does,
 * gives the game's SurfaceView its surface, lets the game's threads and the main looper run, and sends a
 * finger's taps and the Back key to the window on top, a showing dialog's before the activity's. Needs
 * {@code @Config(shadows = ShadowGameSurfaceView.class)}.
 */
public class GameHarness {

	public static final long STEP_MS = 20;

	public final ActivityController<WinterShooterActivity> controller;
	public final WinterShooterActivity activity;
	public final ShadowGameSurfaceView.FrameHolder holder;

	public GameHarness() {
		controller = Robolectric.buildActivity(WinterShooterActivity.class);
		activity = controller.create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup gameView = (ViewGroup) activity.findViewById(se.braravo.android.game2d.R.id.gameView);
		SurfaceView surface = (SurfaceView) gameView.getChildAt(0);
		holder = (ShadowGameSurfaceView.FrameHolder) surface.getHolder();
		holder.create(surface.getWidth(), surface.getHeight());
	}

	/** The controller the activity built; the activity keeps it private. */
	public GameScreenController engineController() {
		try {
			Field field = GameActivity2D.class.getDeclaredField("mEngineController");
			field.setAccessible(true);
			return (GameScreenController) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the game until a state of the given class is on top and active; answers whether it came. */
	public boolean waitFor(Class<? extends EngineState> stateClass, long timeoutMs) {
		return until(() -> {
			EngineState top = engineController().getTopState();
			return stateClass.isInstance(top) && top.isActive();
		}, timeoutMs);
	}

	/** Runs the game until the condition holds or the time is up; answers whether it held. */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(STEP_MS);
		}
		return true;
	}

	/** Lets the game's threads run for the given time while the main looper runs its work. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		} while (System.currentTimeMillis() < end);
	}

	/** A finger down and up at one point in screen pixels, sent to the window as Android does. */
	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(100);
		touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Sends a touch at screen pixels to the top dialog window, inside it, or else to the activity's window. */
	private void touch(MotionEvent event) {
		Dialog dialog = topDialog();
		if (dialog == null) {
			activity.dispatchTouchEvent(event);
		} else {
			Rect frame = frame(dialog);
			event.offsetLocation(-frame.left, -frame.top);
			dialog.dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/** The Back key, down and up, sent to the top dialog window or else to the activity's window. */
	public void back() {
		Dialog dialog = topDialog();
		Window.Callback window = dialog != null ? dialog : activity;
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The dialog window shown last of those that show, which Android puts on top; null when none shows. */
	private static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Where Android puts a dialog's window on the screen: by its gravity, centred for a dialog. */
	private Rect frame(Dialog dialog) {
		View decor = dialog.getWindow().getDecorView();
		View screen = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		Gravity.apply(dialog.getWindow().getAttributes().gravity, decor.getWidth(), decor.getHeight(),
				new Rect(0, 0, screen.getWidth(), screen.getHeight()), frame);
		return frame;
	}

	/** What the screen shows: the last frame, the view tree over it, then each showing dialog window with its dim. */
	public Bitmap screen() {
		Bitmap screen = holder.copyFrame();
		Bitmap views = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		activity.getMainView().draw(new Canvas(views));
		Canvas canvas = new Canvas(screen);
		canvas.drawBitmap(views, 0, 0, null);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
				if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb(Math.round(attributes.dimAmount * 255), 0, 0, 0));
				}
				Rect frame = frame(dialog);
				canvas.save();
				canvas.translate(frame.left, frame.top);
				dialog.getWindow().getDecorView().draw(canvas);
				canvas.restore();
			}
		}
		return screen;
	}

	/** Writes what the screen shows to target/screens/NAME.png. */
	public void save(String name) throws IOException {
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}

	/** Runs the game until the condition holds, failing after 20 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		if (!until(condition, 20000)) {
			throw new AssertionError("waited in vain for " + what);
		}
	}

	/** A private field of the program's own objects, as the program set it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	/** Ends the activity as Android does. */
	public void finish() {
		controller.pause().stop().destroy();
	}
}
