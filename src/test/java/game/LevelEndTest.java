package game;

import static se.braravo.wintershooter.GameHarness.field;
import static se.braravo.wintershooter.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.game.controller.GameScreenController;
import app.menu.BaseMenuControl;
import app.menu.ControlStack;
import app.menu.LevelButton;
import app.menu.LevelSelectControl;
import app.menu.MainMenuState;
import app.popup.GameResultsPopup;
import app.popup.NextGamePopup;
import app.popup.PausePopup;
import levelprogress.Level;
import levelprogress.LevelManager;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.gui.PopupDialog;
import se.braravo.wintershooter.GameHarness;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterStats;
import se.braravo.wintershooter.game.EnergyInfo;
import se.braravo.wintershooter.game.GameData;
import se.braravo.wintershooter.game.SavedGame;
import se.braravo.wintershooter.game.WinterShooterGame;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * The end of a level as the program runs it: started from the main menu, ended by its rules, the
 * results popup, what is recorded, saved and shown afterwards, pausing, leaving and resuming, fuel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelEndTest {

	private GameHarness game;
	private GameScreenController controller;
	private MainMenuState menu;
	private LevelManager levels;
	private EnergyStore energy;
	private WinterShooterGame play;

	@Test
	public void aLevelRunOutShowsItsResultsRecordsThemUnlocksTheNextAndTheGridShowsIt() throws Exception {
		toMenu();
		Level first = levels.getLevelById(0);
		Level second = levels.getLevelById(1);
		assertFalse(second.isUnlocked());
		int fuel = energy.getTotalEnergy();
		startFromMenu(first);
		// The level's fuel is spent as it starts.
		assertEquals(fuel - first.getRequiredFuel(), energy.getTotalEnergy());
		GameData data = play();

		// What the player did: 55 points, 4 stars shot, a coin and the goal's 5 dust collected. No
		// stars are left, so the level ends by its rules.
		data.mScore = 55;
		data.mNumStarsDestroyed = 4;
		data.mNumCollectedCoins = 1;
		data.mCollectedStarDust = first.getGoalStarDustCount();
		data.mNumStarsRemaining = 0;
		GameResultsPopup results = field(play, "gameOverDialog");
		assertTrue("no results", until(results::isOpen, 15000));
		assertTrue(data.isGameOver());
		// The reveal ends with the buttons; the total then counts 55 + 4 x 10 + 25 + 5 x 40.
		TextView total = (TextView) results.getView().findViewById(R.id.gameResults_score_6);
		View next = results.getView().findViewById(R.id.gameResults_nextLevelButton);
		assertTrue(until(() -> next.getVisibility() == View.VISIBLE, 8000));
		assertEquals("320", total.getText().toString());

		// Stats are recorded and saved.
		WinterShooterStats stats = WinterShooterStats.load(game.activity);
		assertEquals(1, stats.getPlayedLevels());
		assertEquals(1, stats.getCompletedLevels());
		assertEquals(320, stats.getHighestScore());
		// The next level unlocked; the best score and the unlock are saved for the next start.
		assertTrue(second.isUnlocked());
		LevelManager stored = new LevelManager(game.activity);
		assertTrue(stored.getLevelById(1).isUnlocked());
		assertEquals(320, stored.getLevelById(0).getLevelData().getEntry(0).getValue());
		assertFalse(SavedGame.isResumable(game.activity));

		// Next level opens the next level and spends its fuel.
		fuel = energy.getTotalEnergy();
		next.performClick();
		assertTrue(until(() -> field(play, "level") == second, 10000));
		NextGamePopup intro = field(play, "introDialog");
		assertTrue(until(intro::isOpen, 5000));
		assertEquals(fuel - second.getRequiredFuel(), energy.getTotalEnergy());

		// Back on the intro leads to the menu, whose grid shows the best score and the unlock.
		GameHarness.idle(500);
		game.back();
		assertTrue("no menu", game.waitFor(MainMenuState.class, 10000));
		LevelSelectControl grid = field(menu, "levelSelect");
		ArrayList<LevelButton> cells = field(grid, "cells");
		GameHarness.idle(1000);
		assertEquals(320, cells.get(0).getLevel().getLevelData().getEntry(0).getValue());
		assertFalse(cells.get(0).getLevel().getLevelData().getEntry(1).hasValue());
		assertTrue(cells.get(1).getLevel().isUnlocked());
		assertFalse(cells.get(2).getLevel().isUnlocked());
	}

	@Test
	public void backPausesThePopupContinuesOpensSettingsAndLeavesWithTheLevelSaved() throws Exception {
		toMenu();
		Level first = levels.getLevelById(0);
		startFromMenu(first);
		GameData data = play();
		PausePopup pause = field(play, "pauseDialog");

		// Back pauses: the popup opens and the level's time stands still.
		game.back();
		assertTrue(until(pause::isOpen, 2000));
		GameHarness.idle(800);
		assertFalse(flag(play, "running"));
		double time = data.getElapsedTime();
		GameHarness.idle(500);
		assertEquals(time, data.getElapsedTime(), 0.0);

		// Continue
		press(pause, R.id.gamePaused_continueButton);
		assertTrue(until(() -> !pause.isOpen() && data.getElapsedTime() > time, 3000));

		// Settings, closed again by Back with the pause popup still open
		game.back();
		assertTrue(until(pause::isOpen, 2000));
		GameHarness.idle(800);
		press(pause, R.id.gamePaused_settingsButton);
		PopupDialog settings = field(pause, "settingsPopup");
		assertTrue(until(settings::isOpen, 2000));
		GameHarness.idle(500);
		game.back();
		assertTrue(until(() -> !settings.isOpen(), 2000));
		assertTrue(pause.isOpen());

		// Back to the menu: the level is left and saved.
		data.mScore = 70;
		press(pause, R.id.gamePaused_goBackButton);
		assertTrue("no menu", game.waitFor(MainMenuState.class, 10000));
		assertTrue(until(() -> SavedGame.isResumable(game.activity), 3000));

		// Choosing a level offers the saved one; No starts the level afresh and records the old
		// one's result.
		choose(first);
		PopupDialog resume = field(menu, "resumePopup");
		assertTrue(until(resume::isOpen, 3000));
		GameHarness.idle(500);
		resume.getView().findViewById(R.id.gameResumeGame_no).performClick();
		assertTrue("no game", game.waitFor(WinterShooterGame.class, 10000));
		GameData fresh = play();
		assertTrue(fresh != data);
		assertEquals(0, fresh.mScore);
		assertFalse(SavedGame.isResumable(game.activity));
		WinterShooterStats stats = WinterShooterStats.load(game.activity);
		assertEquals(1, stats.getPlayedLevels());
		assertEquals(70, stats.getHighestScore());
	}

	@Test
	public void resigningEndsTheLevelWithItsResultsAndNoCompletion() throws Exception {
		toMenu();
		Level first = levels.getLevelById(0);
		startFromMenu(first);
		GameData data = play();
		PausePopup pause = field(play, "pauseDialog");
		// The fuel left is less than a replay takes.
		energy.spendEnergy(energy.getTotalEnergy() - 50);

		game.back();
		assertTrue(until(pause::isOpen, 2000));
		GameHarness.idle(800);
		press(pause, R.id.gamePaused_resignButton);
		PopupDialog resign = field(pause, "resignPopup");
		assertTrue(until(resign::isOpen, 2000));
		GameHarness.idle(500);
		resign.getView().findViewById(R.id.gameResign_yes).performClick();

		GameResultsPopup results = field(play, "gameOverDialog");
		assertTrue("no results", until(results::isOpen, 15000));
		assertTrue(data.isGameOver());
		View back = results.getView().findViewById(R.id.gameResults_goBackButton);
		assertTrue(until(() -> back.getVisibility() == View.VISIBLE, 8000));
		assertEquals(View.INVISIBLE, results.getView().findViewById(R.id.gameResults_replayButton).getVisibility());
		assertEquals(View.INVISIBLE, results.getView().findViewById(R.id.gameResults_nextLevelButton).getVisibility());
		// The level counts as played, but records no completion and unlocks nothing.
		assertEquals(1, WinterShooterStats.load(game.activity).getPlayedLevels());
		assertFalse(first.getLevelData().getEntry(0).hasValue());
		assertFalse(levels.getLevelById(1).isUnlocked());
		assertFalse(SavedGame.isResumable(game.activity));

		back.performClick();
		assertTrue("no menu", game.waitFor(MainMenuState.class, 10000));
	}

	@Test
	public void aLevelStoppedMidwayIsSavedAndOfferedForResumingAtTheNextStart() throws Exception {
		toMenu();
		Level first = levels.getLevelById(0);
		startFromMenu(first);
		GameData data = play();
		GameHarness.idle(1000);
		data.mCollectedStarDust = 2;
		data.mScore = 123;
		game.controller.pause().stop();
		assertTrue(until(() -> SavedGame.isResumable(game.activity), 3000));
		game.controller.destroy();

		// The next start: choosing a level offers the saved one.
		toMenu();
		choose(levels.getLevelById(0));
		PopupDialog resume = field(menu, "resumePopup");
		assertTrue(until(resume::isOpen, 3000));
		int fuel = energy.getTotalEnergy();
		GameHarness.idle(500);
		resume.getView().findViewById(R.id.gameResumeGame_yes).performClick();
		assertTrue("no game", game.waitFor(WinterShooterGame.class, 10000));
		GameData resumed = play();
		assertEquals(0, resumed.getLevelId());
		assertEquals(2, resumed.mCollectedStarDust);
		assertEquals(123, resumed.mScore);
		assertEquals(1, resumed.mNumActiveCannons);
		assertEquals(1, resumed.mNumActiveGnomes);
		// Resuming spends no fuel.
		assertEquals(fuel, energy.getTotalEnergy());
	}

	@Test
	public void fuelRegeneratesInTheMenuAndTooLittleStartsNothing() throws Exception {
		toMenu();
		// Twenty-five seconds since the last regeneration: the menu's timer adds 6 per whole 10 s.
		setField(energy, "lastUpdateTime", System.currentTimeMillis() - 25000);
		energy.spendEnergy(1450);
		assertTrue(until(() -> energy.getTotalEnergy() == 62, 3000));
		assertEquals(62, EnergyStore.load(game.activity).getTotalEnergy());

		choose(levels.getLevelById(0));
		PopupDialog notEnough = field(menu, "notEnoughFuelPopup");
		assertTrue(until(notEnough::isOpen, 3000));
		GameHarness.idle(500);
		assertTrue(controller.getTopState() == menu);
		assertEquals(62, energy.getTotalEnergy());
	}

	@Test
	public void aLevelEndsWhenTheTimeIsUpTheCannonsOrHelpersAreLostOrNothingIsLeft() {
		// In play: a cannon, a helper, stars still to come, a star dust falling.
		GameProgress session = session();
		session.update(1.0);
		assertFalse(session.isGameOver());

		session.getGameData().setGoal(60, 5);
		session.getGameData().mCollectedStarDust = 4;
		session.update(59.0);
		assertFalse(session.isGameOver());
		session.update(0.5);
		assertTrue(session.isGameOver());
		assertFalse(session.isGoalReached());

		session = session();
		session.getGameData().mNumActiveCannons = 0;
		session.update(0.05);
		assertTrue(session.isGameOver());

		session = session();
		session.getGameData().mNumActiveGnomes = 0;
		session.update(0.05);
		assertTrue(session.isGameOver());

		// No stars left to come: the level goes on while a star dust still falls, and ends once
		// nothing is left; with the goal's dust collected it is a success.
		session = session();
		session.getGameData().mNumStarsRemaining = 0;
		session.getGameData().mCollectedStarDust = 5;
		session.update(0.05);
		assertFalse(session.isGameOver());
		session.onStarDustDeactivated();
		session.update(0.05);
		assertTrue(session.isGameOver());
		assertTrue(session.isGoalReached());
	}

	@Test
	public void theEndOfALevelIsAnnouncedOnceWhenSeveralRulesHold() {
		GameProgress session = session();
		int[] ends = new int[1];
		session.setGameOverListener(() -> ends[0]++);
		session.getGameData().mNumActiveCannons = 0;
		session.getGameData().mNumActiveGnomes = 0;
		session.update(0.05);
		session.triggerGameOver();
		assertEquals(1, ends[0]);
	}

	/** Ends the activity, so its game thread does not run on into the next test's game. */
	@After
	public void finish() {
		if (game != null) {
			game.finish();
		}
	}

	// ------------------------------------------------------------------------------------------

	/** A level in play: a cannon, a helper, ten stars to come, a star dust falling, 5 dust to collect. */
	private static GameProgress session() {
		GameProgress session = new GameProgress(WinterShooterStats.createDefault(RuntimeEnvironment.getApplication()));
		GameData data = new GameData(0, new EnergyInfo(100, 0), 0, 10);
		data.setGoal(0, 5);
		data.mNumActiveCannons = 1;
		data.mNumActiveGnomes = 1;
		data.mNumActiveDust = 1;
		session.setGameData(data);
		return session;
	}

	private void toMenu() throws Exception {
		game = new GameHarness();
		assertTrue("no menu", game.waitFor(MainMenuState.class, 60000));
		controller = game.engineController();
		menu = (MainMenuState) controller.getTopState();
		levels = field(controller, "levelManager");
		energy = field(controller, "energyStore");
		play = field(controller, "gameState");
	}

	/** Chooses the level as the player does: Play, the level's stage, the level's cell in the grid. */
	private void startFromMenu(Level level) {
		choose(level);
		assertTrue("no game", game.waitFor(WinterShooterGame.class, 10000));
	}

	/** Taps Play, the stage and the level's cell, going only as far back as the menu shows. */
	private void choose(Level level) {
		ControlStack stack = field(menu, "controlStack");
		BaseMenuControl main = field(menu, "mainMenu");
		BaseMenuControl stages = field(menu, "stageSelect");
		LevelSelectControl grid = field(menu, "levelSelect");
		GameHarness.idle(500);
		if (stack.getCurrent() == main) {
			tap(main, field(main, "playButton"));
			assertTrue(until(() -> stack.getCurrent() == stages, 3000));
			GameHarness.idle(1500);
		}
		if (stack.getCurrent() == stages) {
			tap(stages, field(stages, "preview"));
			assertTrue(until(() -> stack.getCurrent() == grid, 3000));
			GameHarness.idle(1500);
		}
		ArrayList<LevelButton> cells = field(grid, "cells");
		for (LevelButton cell : cells) {
			if (cell.getLevel() == level) {
				tap(grid, cell);
				return;
			}
		}
		throw new AssertionError("no cell for " + level.getTitle());
	}

	/** A tap on the centre of a control, whose area is kept relative to its parent's. */
	private void tap(GUIControl parent, GUIControl control) {
		RectF outer = parent.getArea();
		RectF inner = control.getArea();
		game.tap(outer.left + inner.centerX(), outer.top + inner.centerY());
	}

	/** Closes the intro popup with its start button and waits for play to run after the countdown. */
	private GameData play() throws Exception {
		NextGamePopup intro = field(play, "introDialog");
		assertTrue("no intro", until(intro::isOpen, 5000));
		GameHarness.idle(500);
		intro.getView().findViewById(R.id.gameNextGame_startButton).performClick();
		assertTrue("not running", until(() -> flag(play, "running"), 5000));
		GameProgress session = field(play, "gameProgress");
		GameData data = session.getGameData();
		double start = data.getElapsedTime();
		assertTrue("no play", until(() -> data.getElapsedTime() > start, 8000));
		return data;
	}

	/** A touch on one of the pause popup's buttons, given to the button row as Android does. */
	private void press(PausePopup pause, int buttonId) {
		View row = pause.getView().findViewById(R.id.gamePaused_buttonContainer);
		View button = row.findViewById(buttonId);
		float x = (button.getLeft() + button.getRight()) / 2f;
		float y = (button.getTop() + button.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			row.dispatchTouchEvent(event);
			event.recycle();
		}
		GameHarness.idle(200);
	}

	private static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	private static boolean flag(Object owner, String name) {
		Boolean value = field(owner, name);
		return value;
	}

}
