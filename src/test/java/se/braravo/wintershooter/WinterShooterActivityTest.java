/*
 * Starts the game through GameHarness under Robolectric, with the surface shadow standing in for
 * the display. It checks that the main view exists right after creation, then waits up to 30000
 * for MainMenuState before shutting the game down.
 */
package se.braravo.wintershooter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.menu.MainMenuState;

import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
public class WinterShooterActivityTest {

	@Test
	public void startsThroughTheVersionGateToTheMainMenu() {
		GameHarness game = new GameHarness();
		// The version gate let versionOK build the views within onCreate.
		assertNotNull(game.activity.getMainView());
		assertTrue(game.waitFor(MainMenuState.class, 30000));
		game.finish();
	}
}
