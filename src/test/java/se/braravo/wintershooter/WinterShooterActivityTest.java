package se.braravo.wintershooter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.menu.MainMenuState;

import se.braravo.android.game2d.AbstractEngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameActivity2D;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
public class WinterShooterActivityTest {

	@Test
	public void startsThroughTheVersionGateToTheMainMenu() throws Exception {
		ActivityController<WinterShooterActivity> controller = Robolectric.buildActivity(WinterShooterActivity.class);
		WinterShooterActivity activity = controller.create().start().resume().visible().get();
		// The version gate let versionOK build the views within onCreate.
		assertNotNull(activity.getMainView());

		ViewGroup gameView = (ViewGroup) activity.findViewById(se.braravo.android.game2d.R.id.gameView);
		SurfaceView surface = (SurfaceView) gameView.getChildAt(0);
		((ShadowGameSurfaceView.FrameHolder) surface.getHolder()).create(surface.getWidth(), surface.getHeight());

		Field field = GameActivity2D.class.getDeclaredField("mEngineController");
		field.setAccessible(true);
		AbstractEngineController engineController = (AbstractEngineController) field.get(activity);
		long end = System.currentTimeMillis() + 30000;
		EngineState top = null;
		while (!(top instanceof MainMenuState && top.isActive()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			top = engineController.getTopState();
		}
		controller.pause().stop().destroy();

		assertTrue(top instanceof MainMenuState && top.isActive());
	}
}
