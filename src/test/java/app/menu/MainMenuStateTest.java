/*
 * Starts the real game in a Robolectric activity before each test and drives the main menu only as
 * a player would: screen taps, clicks on popup views and the Back key. The menu's private pages,
 * popups, stores and managers are read by field name through GameHarness.field, so a renamed field
 * breaks these tests. Each test walks one path: page changes, fuel checks before a level starts,
 * the saved-game offer, the info, help, about, stats and settings popups, and the chain of Back
 * presses that ends with quitting. Timed waits poll the harness, because the engine and the popups
 * act on the UI thread after each input.
 */
package app.menu;

import static se.braravo.wintershooter.GameHarness.field;
import static se.braravo.wintershooter.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import game.EnergyStore;

import levelprogress.LevelManager;

import se.braravo.android.game2d.AbstractEngineController;
import se.braravo.android.game2d.GameEngine2D;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.gui.PopupDialog;
import se.braravo.wintershooter.GameHarness;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterSettings;
import se.braravo.wintershooter.WinterShooterStats;
import se.braravo.wintershooter.game.SavedGame;
import se.braravo.wintershooter.game.WinterShooterGame;
import se.braravo.wintershooter.levels.CompletionEntry;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * The main menu's jobs, driven through the started activity: taps on the menu pages' controls at
 * their screen positions, clicks on the popups' views and the Back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
public class MainMenuStateTest {

	private GameHarness game;
	private boolean splashShown;
	private MainMenuState menu;

	/**
	 * splashShown is only stored here, so a missing splash fails splashFadesIntoTheMainMenu alone
	 * and not every test.
	 */
	@Before
	public void startGame() {
		game = new GameHarness();
		splashShown = game.waitFor(SplashState.class, 20000);
		assertTrue("the main menu did not show", game.waitFor(MainMenuState.class, 60000));
		// The menu state is taken from the top of the engine's state stack once the harness
		// reports it.
		menu = (MainMenuState) game.engineController().getTopState();
	}

	@After
	public void endGame() {
		// JUnit runs this even after a failed test, so each test's harness is finished and the
		// next starts a fresh game.
		game.finish();
	}

	@Test
	public void splashFadesIntoTheMainMenu() {
		// The splash came first and was removed; the menu page is the root of the stack.
		assertTrue(splashShown);
		// Only one state is left, so the splash state was removed and not just covered.
		assertEquals(1, game.engineController().getNumStates());
		assertSame(field(menu, "mainMenu"), controls().getCurrent());
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void playLeadsThroughTheStagePageToTheLevelGridWhereLockedLevelsRefuse() {
		tapOn(field(mainMenu(), "playButton"));
		BaseMenuControl stagePage = field(menu, "stageSelect");
		waitUntil("the stage page", () -> controls().getCurrent() == stagePage);
		settle();

		// The second stage is still locked: its preview refuses.
		tapOn(field(stagePage, "nextButton"));
		// nextButton changes the shown stage, but the page's preview updates later, so the test
		// waits for it to show stage 1.
		waitUntil("the second stage", () -> GameHarness.<LevelPreviewControl>field(stagePage, "preview").getStage() == levels().getStage(1));
		assertFalse(levels().getStage(1).isUnlocked());
		tapOn(field(stagePage, "preview"));
		// Gives the refused tap time to act, so the assertSame below proves the page stayed and
		// did not simply lag.
		GameHarness.idle(300);
		assertSame(stagePage, controls().getCurrent());

		tapOn(field(stagePage, "prevButton"));
		waitUntil("the first stage", () -> GameHarness.<LevelPreviewControl>field(stagePage, "preview").getStage() == levels().getStage(0));
		tapOn(field(stagePage, "preview"));
		BaseMenuControl levelPage = field(menu, "levelSelect");
		waitUntil("the level grid", () -> controls().getCurrent() == levelPage);
		settle();

		// A locked level and an empty cell of the partly filled page do nothing.
		int fuel = energy().getTotalEnergy();
		// On a new install level 1 is still locked; index 5 is past the levels on this page.
		tapOn(cell(1));
		tapOn(cell(5));
		GameHarness.idle(500);
		assertTrue(menu.isActive());
		// Neither tap spent fuel nor opened a popup, so refusal happens before any fuel check.
		assertEquals(fuel, energy().getTotalEnergy());
		assertFalse(popup("resumePopup").isOpen());
		assertFalse(popup("notEnoughFuelPopup").isOpen());
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
	public void inLandscapeThePagesFillTheMenuAreaAndTheSocialLinksFitTheirs() {
		// The method's qualifiers replace the class's portrait ones for this test only.
		openLevelGrid();
		RectF area = mainMenu().getArea();
		assertEquals(area, GameHarness.<GUIControl>field(menu, "stageSelect").getArea());
		assertEquals(area, GameHarness.<GUIControl>field(menu, "levelSelect").getArea());

		// Links in an area too narrow for their height are scaled down to fit it, centred.
		SocialLinksControl links = new SocialLinksControl(game.activity);
		// A 240 by 110 area; the 0.01 tolerances allow for float rounding in the scaled icon
		// areas.
		links.setPositionAndSize(0, 0, 240, 110);
		assertEquals(0, GameHarness.<GUIControl>field(links, "facebookIcon").getArea().left, 0.01f);
		assertEquals(240, GameHarness.<GUIControl>field(links, "youtubeIcon").getArea().right, 0.01f);
	}

	@Test
	public void levelWithEnoughFuelStarts() {
		openLevelGrid();
		tapOn(cell(0));
		assertTrue(game.waitFor(WinterShooterGame.class, 20000));
		// Exact figure: a change to the starting fuel or the level's cost breaks this test.
		assertEquals(1400, energy().getTotalEnergy());
	}

	@Test
	public void levelWithTooLittleFuelOpensTheNotEnoughFuelPopupAndItsStore() {
		openLevelGrid();
		// Leaves exactly 50: total minus (total minus 50), less than the 100 the popup's message
		// names.
		energy().spendEnergy(energy().getTotalEnergy() - 50);
		tapOn(cell(0));
		PopupDialog fuelPopup = popup("notEnoughFuelPopup");
		// isOpen turns true at once on openView while the attach happens later on the UI thread,
		// so a parent on the root view is the sign the popup is really shown.
		waitUntil("the not-enough-fuel popup", () -> fuelPopup.getView().getParent() != null);
		assertTrue(((TextView) fuelPopup.getView().findViewById(R.id.gameNotEnoughFuel_message)).getText().toString().contains("100"));

		fuelPopup.getView().findViewById(R.id.gameNotEnoughFuel_button1).performClick();
		PopupDialog store = popup("upgradePopup");
		waitUntil("the store", () -> store.isOpen() && store.getView().getParent() != null);
		// button1 closes the fuel popup and opens the store in its place, with the menu still
		// active behind them.
		assertFalse(fuelPopup.isOpen());
		assertTrue(menu.isActive());
	}

	@Test
	public void savedGameIsOfferedBeforeTheChosenLevelStarts() {
		openLevelGrid();
		tapOn(cell(0));
		assertTrue(game.waitFor(WinterShooterGame.class, 20000));
		// The first start spent fuel and left a save behind, so the next tap on the same cell is
		// asked about resuming.
		leaveGameToMenu();

		// Yes resumes the saved game without spending fuel.
		tapOn(cell(0));
		PopupDialog resume = popup("resumePopup");
		waitUntil("the resume popup", () -> resume.getView().getParent() != null);
		int fuel = energy().getTotalEnergy();
		resume.getView().findViewById(R.id.gameResumeGame_yes).performClick();
		assertTrue(game.waitFor(WinterShooterGame.class, 20000));
		assertEquals(fuel, energy().getTotalEnergy());
		leaveGameToMenu();

		// No clears the save and starts the level afresh.
		tapOn(cell(0));
		waitUntil("the resume popup", () -> resume.getView().getParent() != null);
		fuel = energy().getTotalEnergy();
		resume.getView().findViewById(R.id.gameResumeGame_no).performClick();
		assertTrue(game.waitFor(WinterShooterGame.class, 20000));
		// No takes the level's 100 fuel again, unlike Yes above.
		assertEquals(fuel - 100, energy().getTotalEnergy());
		// The started level did not yet write a new save, so the old one is shown as gone.
		assertFalse(SavedGame.isResumable(game.activity));
	}

	@Test
	public void energyInfoCountsDownToTheNextFuelAndGetMoreOpensTheStore() {
		energy().spendEnergy(300);
		tapOn(field(mainMenu(), "energyButton"));
		PopupDialog info = popup("energyInfoPopup");
		waitUntil("the energy popup", () -> info.getView().getParent() != null);
		TextView total = (TextView) info.getView().findViewById(R.id.gameEnergyInfo_totalBalls);
		// The popup shows the plain number with no unit or grouping.
		assertEquals("" + energy().getTotalEnergy(), total.getText().toString());

		// Seconds to the next fuel fall from one refresh to the next (0 is "now"; after it the
		// tank refills and the count starts again).
		TextView time = (TextView) info.getView().findViewById(R.id.gameEnergyInfo_timeUntilEnergy);
		int last = secondsShown(time);
		// Polls every 100 ms for up to six seconds and stops at the first reading lower than the
		// one before; a jump up after a refill only resets last, it does not fail.
		long end = System.currentTimeMillis() + 6000;
		boolean fell = false;
		while (!fell && System.currentTimeMillis() < end) {
			GameHarness.idle(100);
			int now = secondsShown(time);
			fell = now < last;
			last = now;
		}
		assertTrue("the time to the next fuel did not count down: " + time.getText(), fell);
		// The row named linear1 must stay visible while fuel is counting.
		assertEquals(View.VISIBLE, info.getView().findViewById(R.id.gameBallInfo_linear1).getVisibility());

		info.getView().findViewById(R.id.gameEnergyInfo_getMoreButton).performClick();
		PopupDialog store = popup("upgradePopup");
		waitUntil("the store", () -> store.getView().getParent() != null);
	}

	@Test
	public void helpOpensAndBackClosesIt() {
		tapOn(field(mainMenu(), "helpButton"));
		PopupDialog help = popup("helpPopup");
		waitUntil("the help popup", () -> help.getView().getParent() != null);
		game.back();
		// Back closes the open popup only; it must not also reach the main page and open the quit
		// popup.
		waitUntil("the help popup to close", () -> help.getView().getParent() == null);
		assertFalse(help.isOpen());
		assertFalse(popup("quitPopup").isOpen());
	}

	@Test
	public void aboutShowsTheChangeLogRatesInTheStoreAndOffersOtherProducts() {
		tapOn(field(mainMenu(), "aboutButton"));
		PopupDialog about = popup("aboutPopup");
		waitUntil("the about popup", () -> about.getView().getParent() != null);

		about.getView().findViewById(R.id.info_versionChangeLog).performClick();
		// The change log is an android.app.Dialog built by ChangeLogViewer, not a PopupDialog, so
		// it is found through the shadow's latest shown dialog.
		Dialog changeLog = ShadowDialog.getLatestDialog();
		assertNotNull(changeLog);
		assertTrue(changeLog.isShowing());
		// The OK button's id comes from the library's R, since the change log layout belongs to
		// that package.
		changeLog.findViewById(se.braravo.android.game2d.R.id.changeLog_OkButton).performClick();
		assertFalse(changeLog.isShowing());

		View rate = about.getView().findViewById(R.id.info_rateAction);
		rate.performClick();
		// Robolectric records the started intent instead of opening the store app, so its action
		// and market URI can be checked.
		Intent market = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + game.activity.getPackageName(), market.getDataString());
		assertEquals(View.GONE, rate.getVisibility());
		// After rating, the link is hidden and a flag is kept in the named preferences, so the
		// offer stays gone on later starts.
		assertTrue(game.activity.getSharedPreferences("BRICKAIMER_RATING", 0).getBoolean("BRICKAIMER_RATED", false));

		// The other-products service is a stand-in that shows nothing; the tap must not fail.
		about.getView().findViewById(R.id.info_companyProducts).performClick();
		// The about popup stays open after the tap.
		assertTrue(about.isOpen());

		// onBack (the energy popup's "get more") guards the store, not the about popup.
		menu.onBack();
		assertTrue(popup("upgradePopup").isOpen());
	}

	@Test
	public void statsShowTheFiguresAsTheyStandWhenOpened() {
		WinterShooterStats stats = field(menu, "stats");
		stats.recordLevelResult(1200, true);
		// The result goes into both the stats and the level data before the popup opens, so the
		// figures must be read when it opens.
		levels().getLevelById(0).recordCompletion(new CompletionEntry(30.0, 1200), true);

		tapOn(field(mainMenu(), "statsButton"));
		PopupDialog statsPopup = popup("statsPopup");
		waitUntil("the stats popup", () -> statsPopup.getView().getParent() != null);
		assertEquals("1", text(statsPopup, R.id.gameStats_played_levels));
		assertEquals("1", text(statsPopup, R.id.gameStats_completed_levels));
		// Asserted as shown text: one decimal and a space before the sign, so a format change
		// breaks it.
		assertEquals("16.7 %", text(statsPopup, R.id.gameStats_completion));
		assertEquals("1200", text(statsPopup, R.id.gameStats_highest_score));
	}

	@Test
	public void settingsTurnSoundsAndSnowOffAndOnAndAreSaved() throws Exception {
		WinterShooterSettings settings = field(menu, "settings");
		tapOn(field(mainMenu(), "settingsButton"));
		PopupDialog settingsPopup = popup("settingsPopup");
		waitUntil("the settings popup", () -> settingsPopup.getView().getParent() != null);
		CheckBox sounds = (CheckBox) settingsPopup.getView().findViewById(R.id.gameSettings_playSounds);
		CheckBox snow = (CheckBox) settingsPopup.getView().findViewById(R.id.gameSettings_useSnow);
		assertTrue(sounds.isChecked());
		assertTrue(snow.isChecked());

		// Each click changes the settings object at once; the sound engine follows later, hence
		// the wait.
		sounds.performClick();
		snow.performClick();
		assertFalse(settings.getPlaySounds());
		assertFalse(settings.getUseSnow());
		waitUntil("sounds to go off", () -> !soundEngine().getSoundEngine().isSoundsEnabled());
		game.back();
		waitUntil("the settings popup to close", () -> settingsPopup.getView().getParent() == null);
		// Loading the settings anew after the popup closed proves closing saved them, not just
		// changed the object in memory.
		WinterShooterSettings saved = WinterShooterSettings.load(game.activity);
		assertFalse(saved.getPlaySounds());
		assertFalse(saved.getUseSnow());

		tapOn(field(mainMenu(), "settingsButton"));
		waitUntil("the settings popup", () -> settingsPopup.getView().getParent() != null);
		// Reuses the CheckBox objects found on the first opening, so this holds only while the
		// popup keeps the same view between openings.
		assertFalse(sounds.isChecked());
		sounds.performClick();
		waitUntil("sounds to come on", () -> soundEngine().getSoundEngine().isSoundsEnabled());
		game.back();
		waitUntil("the settings popup to close", () -> settingsPopup.getView().getParent() == null);
		assertTrue(WinterShooterSettings.load(game.activity).getPlaySounds());
	}

	@Test
	public void backClosesThePopupThenGoesBackAPageThenAsksToQuit() {
		openLevelGrid();
		tapOn(field(field(menu, "levelSelect"), "energyButton"));
		PopupDialog info = popup("energyInfoPopup");
		waitUntil("the energy popup", () -> info.getView().getParent() != null);

		game.back();
		waitUntil("the energy popup to close", () -> info.getView().getParent() == null);
		// The first Back only closed the popup; the grid page is still on show.
		assertSame(field(menu, "levelSelect"), controls().getCurrent());
		game.back();
		waitUntil("the stage page", () -> controls().getCurrent() == field(menu, "stageSelect"));
		// Each Back slides the page, and taps or Backs during a slide are dropped, so the test
		// settles before the next.
		settle();
		game.back();
		waitUntil("the main page", () -> controls().getCurrent() == field(menu, "mainMenu"));
		settle();

		PopupDialog quit = popup("quitPopup");
		// Back on the root page has no page to return to and opens the quit popup instead.
		game.back();
		waitUntil("the quit popup", () -> quit.getView().getParent() != null);
		quit.getView().findViewById(R.id.gameQuit_no).performClick();
		waitUntil("the quit popup to close", () -> quit.getView().getParent() == null);
		// No closes the popup without finishing, so the same Back can open it again.
		assertFalse(game.activity.isFinishing());

		game.back();
		waitUntil("the quit popup", () -> quit.getView().getParent() != null);
		quit.getView().findViewById(R.id.gameQuit_yes).performClick();
		// Yes finishes the activity, which @After then finishes again through the harness.
		waitUntil("the activity to finish", () -> game.activity.isFinishing());
	}

	// ------------------------------------------------------------------------------
	// Steps shared by the tests
	// ------------------------------------------------------------------------------

	private void openLevelGrid() {
		tapOn(field(mainMenu(), "playButton"));
		waitUntil("the stage page", () -> controls().getCurrent() == field(menu, "stageSelect"));
		settle();
		// Tapping the preview while the first stage, open from the start, is shown opens its level
		// grid.
		tapOn(field(field(menu, "stageSelect"), "preview"));
		waitUntil("the level grid", () -> controls().getCurrent() == field(menu, "levelSelect"));
		settle();
	}

	/** Back on the game's intro popup saves the game and returns to the level grid. */
	private void leaveGameToMenu() {
		game.back();
		// Back leaves the game to the menu state; the save is written afterwards, hence the
		// separate wait.
		assertTrue(game.waitFor(MainMenuState.class, 20000));
		waitUntil("the game to be saved", () -> SavedGame.isResumable(game.activity));
		settle();
	}

	/** Waits until the page slide has ended; taps during it are dropped. */
	private void settle() {
		SlideTransition slide = field(controls(), "transition");
		// Reads the control stack's own transition so the wait ends exactly when its slide does.
		waitUntil("the page slide to end", () -> !slide.isRunning());
	}

	/** A tap in the middle of a control of the page on show, at its place on the screen. */
	private void tapOn(GUIControl control) {
		// Control areas are relative to their page, so the page's offset is added: page left 0,
		// top 120 and a control centred at (180, 40) gives a tap at (180, 160).
		RectF page = controls().getCurrent().getArea();
		RectF area = control.getArea();
		game.tap(page.left + area.centerX(), page.top + area.centerY());
		// Idles three harness steps so the engine has handled the tap before the caller checks
		// anything.
		GameHarness.idle(GameHarness.STEP_MS * 3);
	}

	private GUIControl cell(int index) {
		// Cells are indexed in grid order on the page now shown, so cell(0) is that page's first
		// level.
		List<LevelButton> cells = field(field(menu, "levelSelect"), "cells");
		return cells.get(index);
	}

	private ControlStack controls() {
		return field(menu, "controlStack");
	}

	private BaseMenuControl mainMenu() {
		return field(menu, "mainMenu");
	}

	private LevelManager levels() {
		return field(menu, "levelManager");
	}

	private EnergyStore energy() {
		return field(menu, "energyStore");
	}

	private PopupDialog popup(String name) {
		// The popup is the menu's field of that name, cast by GameHarness.field to the caller's
		// type.
		return field(menu, name);
	}

	private GameEngine2D soundEngine() {
		try {
			// getGameEngine is reached through reflection on AbstractEngineController, where it is
			// declared, and opened with setAccessible.
			Method engine = AbstractEngineController.class.getDeclaredMethod("getGameEngine");
			engine.setAccessible(true);
			return (GameEngine2D) engine.invoke(game.engineController());
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test as an AssertionError, so callers need no throws
			// clause.
			throw new AssertionError(e);
		}
	}

	private static String text(PopupDialog popup, int id) {
		return ((TextView) popup.getView().findViewById(id)).getText().toString();
	}

	/** The seconds the energy popup shows until the next fuel; "now" is 0. */
	private static int secondsShown(TextView time) {
		String shown = time.getText().toString();
		// Text starting with digits and a space gives that number, e.g. "42 s" gives 42; any other
		// text, such as "now", counts as 0.
		return shown.matches("\\d+ .*") ? Integer.parseInt(shown.substring(0, shown.indexOf(' '))) : 0;
	}

}
