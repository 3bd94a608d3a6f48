package se.braravo.android.ads;

import static se.braravo.wintershooter.GameHarness.field;
import static se.braravo.wintershooter.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.menu.ControlStack;
import app.menu.MainMenuState;
import app.menu.SlideTransition;

import se.braravo.android.ads.consent2.ConsentManager;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;
import se.braravo.android.ads.rewarded.RewardedUnit;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.products.ProductListListener;
import se.braravo.wintershooter.GameHarness;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.game.WinterShooterGame;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * The ad jobs as the game runs them: the menu's consent check and banner, the game banner on the
 * results and the next intro, the pause popup's rectangle, the fallback of a failed banner, the
 * interstitial between games, a house ad and a rewarded ad shown by their units, and the privacy
 * link in Settings. The ad network's stand-in fails
 * every load as a network failure would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
public class AdsTest {

	private GameHarness game;

	@After
	public void endGame() {
		if (game != null) {
			game.finish();
		}
	}

	@Test
	public void mainMenuChecksConsentAndShowsItsBannerOrItsFallback() {
		startAtMenu();

		// The consent service answered at start: consent is not required, so nothing to collect.
		assertFalse(AdManager2.getInstance().needsToCheckConsent());
		assertFalse(AdManager2.getInstance().needsToCollectConsent());
		// Settled consent without the TCF purposes counts one visit down towards asking again.
		assertEquals(4, game.activity.getSharedPreferences("asteroidshooter_consent_settings",
				Context.MODE_PRIVATE).getInt("mReaskConsentCount", 5));

		// The banner is on, its ad failed to load and the house banner took its place.
		ViewGroup menuAd = view(R.id.mainDialog_adInMenu);
		waitUntil("the menu banner's fallback", () -> fallback(menuAd).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, menuAd.getVisibility());
		assertEquals(View.GONE, adView(menuAd).getVisibility());

		// The consent service asks for no privacy options, so Settings has no link to them.
		tapOn(control(field(menu(), "mainMenu"), "settingsButton"));
		waitUntil("the settings popup", () -> game.activity.findViewById(R.id.gameSettings_euConsentLink) != null);
		assertEquals(View.GONE, view(R.id.gameSettings_euConsentLink).getVisibility());
	}

	@Test
	public void gameBannerShowsOnResultsAndNextIntroNotInPlayAndPauseShowsItsRectangle() {
		startAtMenu();
		startLevelOne();
		ViewGroup gameAd = view(R.id.mainDialog_adInGame);
		assertEquals(View.INVISIBLE, gameAd.getVisibility());

		tapView(R.id.gameNextGame_startButton);
		waitUntil("the intro to close", () -> game.activity.findViewById(R.id.gameNextGame_startButton) == null);
		assertEquals(View.INVISIBLE, gameAd.getVisibility());

		// Paused: the rectangle's ad fails too and shows its fallback; the game banner stays off.
		game.back();
		waitUntil("the pause popup", () -> game.activity.findViewById(R.id.gamePaused_ad) != null);
		ViewGroup pauseAd = view(R.id.gamePaused_ad);
		waitUntil("the rectangle's fallback", () -> fallback(pauseAd).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pauseAd.getVisibility());
		assertEquals(View.INVISIBLE, gameAd.getVisibility());

		// Resigning ends the level: the results show the game banner.
		tapView(R.id.gamePaused_resignButton);
		waitUntil("the resign popup", () -> game.activity.findViewById(R.id.gameResign_yes) != null);
		tapView(R.id.gameResign_yes);
		waitUntil("the results' buttons", () -> game.activity.findViewById(R.id.gameResults_replayButton) != null
				&& view(R.id.gameResults_replayButton).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, gameAd.getVisibility());

		// Between games the controller marks the ad pending: the replay's intro shows it, play hides it.
		tapView(R.id.gameResults_replayButton);
		waitUntil("the next intro", () -> game.activity.findViewById(R.id.gameNextGame_startButton) != null);
		GameHarness.idle(200);
		assertEquals(View.VISIBLE, gameAd.getVisibility());
		assertEquals(View.VISIBLE, fallback(gameAd).getVisibility());
		tapView(R.id.gameNextGame_startButton);
		waitUntil("the game banner to hide", () -> gameAd.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void interstitialLoadsOnItsTimerAndIsShownBetweenGames() {
		startAtMenu();

		// The first ad is asked for once just over 65 s (the 70 s delay less 5 s) are banked in
		// steps of just over 30 s; the network failure sends the unit back to waiting.
		runAdClock(62);
		assertEquals(0, failedInterstitialLoads());
		runAdClock(33);
		assertEquals(1, failedInterstitialLoads());

		// An ad comes in as the ad network would hand it over, and 70 s are banked again.
		InterstitialUnitProxy interstitial = field(game.engineController(), "interstitialAd");
		LoadedAd ad = new LoadedAd();
		InterstitialAdLoadCallback loaded = field(interstitial.getUnit(), "mAdLoadCallback");
		loaded.onAdLoaded(ad);
		runAdClock(95);
		assertTrue(interstitial.isReadyToShow());

		// Leaving a game shows it.
		startLevelOne();
		assertNull(ad.shownOn);
		game.back();
		assertTrue(game.waitFor(MainMenuState.class, 10000));
		waitUntil("the interstitial", () -> ad.shownOn != null);
		assertSame(game.activity, ad.shownOn);

		// Closed, the unit waits the later delay (240 s less 5 s) before asking again.
		ad.callback.onAdDismissedFullScreenContent();
		assertFalse(interstitial.isReadyToShow());
		runAdClock(217);
		assertEquals(1, failedInterstitialLoads());
		runAdClock(31);
		assertEquals(2, failedInterstitialLoads());
	}

	@Test
	public void preparedHouseAdIsShownAndARewardedShowSurvivesASecondCall() {
		// Without a request the interstitial's first load falls back on the house ad, which
		// reports itself prepared; showing it tells the listener when it closes (at once here,
		// as the stand-in's house ad cannot open).
		InterstitialUnitProxy interstitial = new InterstitialUnitProxy(
				Robolectric.buildActivity(Activity.class).get(), Runnable::run, "unit", 5, 5, 5, null);
		interstitial.createUnit();
		interstitial.getUnit().update(31);
		GameHarness.<ProductListListener>field(interstitial.getUnit(), "mHouseAdListener").dialogPrepared();
		assertTrue(interstitial.isReadyToShow());
		boolean[] closed = {false};
		interstitial.show(() -> closed[0] = true);
		assertTrue(closed[0]);

		// A loaded rewarded ad is shown by the posted show even when show() is called again first.
		List<Runnable> posted = new ArrayList<>();
		RewardedUnit rewarded = new RewardedUnit(null, posted::add, "unit", null, 60, null);
		LoadedRewardedAd ad = new LoadedRewardedAd();
		GameHarness.<RewardedAdLoadCallback>field(rewarded, "mRewardedAdLoadCallback").onAdLoaded(ad);
		rewarded.show(null);
		rewarded.show(null);
		posted.forEach(Runnable::run);
		assertTrue(ad.shown);
	}

	@Test
	public void settingsShowsThePrivacyLinkWhenTheConsentServiceAsksForIt() throws Exception {
		// The consent service of a user who must be offered privacy options.
		ConsentManager consent = ConsentManager.getInstance(RuntimeEnvironment.getApplication());
		Field field = ConsentManager.class.getDeclaredField("mConsentInformation");
		field.setAccessible(true);
		ConsentInformation service = (ConsentInformation) field.get(consent);
		field.set(consent, new PrivacyOptionsRequired(service));
		try {
			startAtMenu();
			tapOn(control(field(menu(), "mainMenu"), "settingsButton"));
			waitUntil("the settings popup", () -> game.activity.findViewById(R.id.gameSettings_euConsentLink) != null);
			assertEquals(View.VISIBLE, view(R.id.gameSettings_euConsentLink).getVisibility());
			} finally {
			field.set(consent, service);
		}
	}

	// ------------------------------------------------------------------------------
	// Steps shared by the tests
	// ------------------------------------------------------------------------------

	private void startAtMenu() {
		game = new GameHarness();
		assertTrue("the main menu did not show", game.waitFor(MainMenuState.class, 60000));
		GameHarness.idle(300);
	}

	/** Play, the first stage and its first level, as the player taps them. */
	private void startLevelOne() {
		ControlStack controls = field(menu(), "controlStack");
		tapOn(control(field(menu(), "mainMenu"), "playButton"));
		waitUntil("the stage page", () -> controls.getCurrent() == field(menu(), "stageSelect") && !sliding());
		tapOn(control(field(menu(), "stageSelect"), "preview"));
		waitUntil("the level grid", () -> controls.getCurrent() == field(menu(), "levelSelect") && !sliding());
		List<GUIControl> cells = field(field(menu(), "levelSelect"), "cells");
		tapOn(cells.get(0));
		assertTrue("the level did not start", game.waitFor(WinterShooterGame.class, 10000));
		waitUntil("the intro", () -> game.activity.findViewById(R.id.gameNextGame_startButton) != null);
		GameHarness.idle(500);
	}

	private boolean sliding() {
		SlideTransition slide = field(field(menu(), "controlStack"), "transition");
		return slide.isRunning();
	}

	/** Runs the main thread's clock, which the ad units' update rounds follow, by whole seconds. */
	private static void runAdClock(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static long failedInterstitialLoads() {
		return ShadowLog.getLogsForTag("AdDebugInfo").stream()
				.filter(log -> log.msg.startsWith("Failed to load interstitial ad unit")).count();
	}

	private MainMenuState menu() {
		return field(game.engineController(), "mainMenuState");
	}

	private GUIControl control(Object owner, String name) {
		return field(owner, name);
	}

	/** A tap in the middle of a control of the menu page on show. */
	private void tapOn(GUIControl control) {
		RectF page = GameHarness.<ControlStack>field(menu(), "controlStack").getCurrent().getArea();
		RectF area = control.getArea();
		game.tap(page.left + area.centerX(), page.top + area.centerY());
		GameHarness.idle(100);
	}

	private void tapView(int id) {
		View view = view(id);
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		game.tap(xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f);
		GameHarness.idle(100);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) game.activity.findViewById(id);
	}

	private static View adView(ViewGroup container) {
		return child(container, AdView.class);
	}

	private static View fallback(ViewGroup container) {
		return child(container, AdFallbackView.class);
	}

	private static View child(ViewGroup container, Class<? extends View> type) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (type.isInstance(container.getChildAt(i))) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in the ad container");
	}

	/** An interstitial as the ad network hands over a loaded one. */
	private static class LoadedAd extends InterstitialAd {
		FullScreenContentCallback callback;
		Activity shownOn;

		@Override
		public void setFullScreenContentCallback(FullScreenContentCallback callback) {
			this.callback = callback;
		}

		@Override
		public void show(Activity activity) {
			shownOn = activity;
		}
	}

	/** A rewarded ad as the ad network hands over a loaded one. */
	private static class LoadedRewardedAd extends RewardedAd {
		boolean shown;

		@Override
		public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		}

		@Override
		public void show(Activity activity, OnUserEarnedRewardListener listener) {
			shown = true;
		}
	}

	/** The consent service's answers, except that privacy options must be offered. */
	private static class PrivacyOptionsRequired implements ConsentInformation {
		private final ConsentInformation service;

		PrivacyOptionsRequired(ConsentInformation service) {
			this.service = service;
		}

		@Override
		public boolean isConsentFormAvailable() {
			return service.isConsentFormAvailable();
		}

		@Override
		public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
			return PrivacyOptionsRequirementStatus.REQUIRED;
		}

		@Override
		public boolean canRequestAds() {
			return service.canRequestAds();
		}

		@Override
		public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
				OnConsentInfoUpdateSuccessListener successListener,
				OnConsentInfoUpdateFailureListener failureListener) {
			service.requestConsentInfoUpdate(activity, params, successListener, failureListener);
		}

		@Override
		public int getConsentStatus() {
			return service.getConsentStatus();
		}
	}
}
