/*
 * Drives the end-of-level results popup inside a running game harness. It fills a GameData, opens
 * the popup and skips its reveal with Back, then checks each kind's points, the total, the title,
 * the messages and which buttons show. The ResultActions implementation records which button
 * callback fired. The popup is then reopened twice to check that it keeps the last results.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.controller.GameScreenController;
import app.menu.MainMenuState;

import se.braravo.wintershooter.GameHarness;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.game.GameData;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
public class GameResultsPopupTest {

	@Test
	public void backSkipsTheRevealToThePointsOfEachKindAndTheChosenButton() {
		GameHarness game = new GameHarness();
		// The popup needs the activity and the engine controller's popup parent, so the game is
		// first run up to its main menu, allowing up to 60 s.
		assertTrue(game.waitFor(MainMenuState.class, 60000));
		GameScreenController controller = game.engineController();

		final List<String> chosen = new ArrayList<String>();
		// Each callback appends a label, so the list shows both which button was pressed and how
		// often.
		ResultActions actions = new ResultActions() {
			@Override public void onContinue() { chosen.add("next"); }
			@Override public void onRestart() { chosen.add("replay"); }
			@Override public void goBack() { chosen.add("back"); }
		};
		GameResultsPopup popup = new GameResultsPopup(game.activity, controller.getPopupParent(), null, actions, controller);

		GameData data = new GameData(0, null, 0, 10);
		data.setGoal(0, 3);
		data.mScore = 1000;
		data.mNumStarsDestroyed = 10;
		data.mNumRocksDestroyed = 2;
		data.mNumCollectedCoins = 4;
		data.mCollectedStarDust = 3;
		popup.setResults(data, true, false, true, false);
		popup.openView();
		// Gives the popup time to open and start its reveal before Back is pressed.
		GameHarness.idle(300);

		// The first Back hurries the reveal, a second one is left to the caller.
		assertTrue(popup.handleBackPressed());
		assertFalse(popup.handleBackPressed());
		View replay = popup.getDialog().findViewById(R.id.gameResults_replayButton);
		long end = System.currentTimeMillis() + 10000;
		// Polls in harness steps for at most 10 s of wall time; the replay button turning visible
		// marks the end of the reveal.
		while (replay.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			GameHarness.idle(GameHarness.STEP_MS);
		}

		// 10 stars at 10, 2 rocks at 50, 4 coins at 25 and 3 dust at 40 on top of the base score.
		assertEquals("100", text(popup, R.id.gameResults_score_1));
		assertEquals("100", text(popup, R.id.gameResults_score_2));
		assertEquals("100", text(popup, R.id.gameResults_score_3));
		assertEquals("120", text(popup, R.id.gameResults_score_4));
		assertEquals("1420", text(popup, R.id.gameResults_score_6));
		assertEquals(game.activity.getString(R.string.game_results_title_0), text(popup, R.id.gameResults_title));
		assertEquals(View.VISIBLE, popup.getDialog().findViewById(R.id.gameResults_message2).getVisibility());
		assertEquals(View.GONE, popup.getDialog().findViewById(R.id.gameResults_message3).getVisibility());
		assertEquals(View.INVISIBLE, popup.getDialog().findViewById(R.id.gameResults_nextLevelButton).getVisibility());
		assertEquals(View.VISIBLE, popup.getDialog().findViewById(R.id.gameResults_goBackButton).getVisibility());

		replay.performClick();
		// One click calls onRestart exactly once and closes the popup.
		assertEquals("[replay]", chosen.toString());
		assertFalse(popup.isOpen());

		// Opened again without fresh results, or with none, it shows the last ones and adds nothing.
		popup.openView();
		// Advances the main looper by 10 s of simulated time, so any reveal can run to its end
		// before the total is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("1420", text(popup, R.id.gameResults_score_6));
		popup.closeView();
		popup.setResults(null, false, false, true, false);
		popup.openView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("1420", text(popup, R.id.gameResults_score_6));
		game.finish();
	}

	/**
	 * Reads a view's text from the popup's dialog; the id must name a TextView, or the cast throws
	 * ClassCastException.
	 */
	private static String text(GameResultsPopup popup, int id) {
		return ((TextView) popup.getDialog().findViewById(id)).getText().toString();
	}
}
