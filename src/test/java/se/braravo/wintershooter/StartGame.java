package se.braravo.wintershooter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.menu.MainMenuState;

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

	private static final long PAUSE_MS = 1500;

	@Test
	public void start() throws Exception {
		GameHarness game = new GameHarness();
		boolean menu = game.waitFor(MainMenuState.class, 60000);
		GameHarness.idle(PAUSE_MS);
		game.save("00-start");
		assertTrue("the main menu did not show, see target/screens/00-start.png", menu);

		String taps = System.getProperty("taps", "").trim();
		int n = 0;
		for (String input : taps.isEmpty() ? new String[0] : taps.split(";")) {
			input = input.trim();
			if (input.equalsIgnoreCase("back")) {
				game.back();
			} else {
				String[] xy = input.split(",");
				game.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			}
			GameHarness.idle(PAUSE_MS);
			game.save(String.format("%02d-%s", ++n, input.replace(',', '_')));
		}
		game.finish();
	}

}
