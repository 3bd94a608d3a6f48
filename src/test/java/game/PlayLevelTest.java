package game;

import static se.braravo.wintershooter.GameHarness.field;
import static se.braravo.wintershooter.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.level.LevelController;
import app.menu.MainMenuState;
import levelprogress.Level;
import levelprogress.LevelManager;
import se.braravo.android.game.GameEngine;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.ObjectManager;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.wintershooter.GameHarness;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.game.GameData;
import se.braravo.wintershooter.game.WinterShooterGame;
import se.braravo.wintershooter.game.objects.Coin;
import se.braravo.wintershooter.game.objects.PowerUp;
import se.braravo.wintershooter.game.objects.SantasHelper;
import se.braravo.wintershooter.game.objects.SpaceRock;
import se.braravo.wintershooter.game.objects.Star;
import se.braravo.wintershooter.game.objects.StarCannon;
import se.braravo.wintershooter.game.objects.StarDust;
import se.braravo.wintershooter.levels.CompletionEntry;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * Playing a level: the game started as Android starts it, a level chosen the way the menu chooses it,
 * then the game's own loop stepped with the harness and its objects inspected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLevelTest {

	/** Level 3 of levels.xml (id 2): two cannons, 18 stars, 10 star dust to collect within 120 s. */
	@Test
	public void chosenLevelOpensWithIntroAndCountdownThenTheCannonsAimAndFire() throws Exception {
		GameHarness game = startGame();
		try {
			LevelManager levels = field(game.engineController(), "levelManager");
			levels.unlockNextLevel(0);
			levels.unlockNextLevel(1);
			Level level = levels.getLevelById(2);
			level.recordCompletion(new CompletionEntry(80.0, 750), true);

			WinterShooterGame play = chooseInMenu(game, level);
			TextView title = (TextView) game.activity.findViewById(R.id.gameNextGame_title);
			TextView goal = (TextView) game.activity.findViewById(R.id.gameNextGame_goal0);
			assertEquals(level.getTitle(), title.getText().toString());
			assertTrue(goal.getText().toString(), goal.getText().toString().contains(" 10 "));
			// The HUD: stars left and dust on the left; the best score of the level, the score and the time left.
			assertEquals(List.of("2:00", "Best 750", "0", "Stars 18", "Dust 0"), drawnTexts(play));

			GameData data = data(play);
			pressStart(game);
			List<String> countdown = new ArrayList<>();
			// The clock starts when the countdown has run out.
			until(() -> {
				List<String> texts = drawnTexts(play);
				if (texts.size() > 5 && (countdown.isEmpty() || !countdown.get(countdown.size() - 1).equals(texts.get(5)))) {
					countdown.add(texts.get(5));
				}
				return data.getElapsedTime() > 0;
			}, 10000);
			assertEquals(List.of("3", "2", "1", "Go!"), countdown);
			GameHarness.idle(1500);
			assertTrue(drawnTexts(play).get(0).startsWith("1:5"));

			// Touching the sky turns the selected cannon (the first) to the finger and it fires.
			GameContext context = game.engineController().getGameContext();
			Entity[] cannons = ((ObjectManager) context.mEntityCreator).findFriendsOfType(StarCannon.class);
			assertEquals(2, cannons.length);
			StarCannon first = (StarCannon) cannons[0];
			StarCannon second = (StarCannon) cannons[1];
			assertTrue(first.mState.mGlobalPosition.x > second.mState.mGlobalPosition.x);
			SoundPool sounds = sounds(game);
			// A finger just left of straight up, within two degrees across 0, still lets it fire.
			hold(game, first.mState.mGlobalPosition.x - 10, first.mState.mGlobalPosition.y - 1000, 1000);
			assertTrue(data.mNumShotsFired > 0);
			// Its energy comes back by time, not by updates: a second of 50 updates or of 10 gives about the same.
			assertEquals(refilled(context, 0.02, 50), refilled(context, 0.1, 10), 4.0f);
			hold(game, 800, 600, 1500);
			assertEquals(aim(first, 800, 600), rotation(first), 2.0f);
			assertEquals(0.0f, rotation(second), 0.0f);
			assertTrue(data.mNumShotsFired > 0);
			assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_laser2));

			// A tap on the other cannon selects it; the next touch turns it and leaves the first alone.
			game.tap(second.mState.mGlobalPosition.x, second.mState.mGlobalPosition.y);
			GameHarness.idle(200);
			assertTrue(field(second, "showRing"));
			assertFalse(field(first, "showRing"));
			float firstRotation = rotation(first);
			hold(game, 600, 600, 1500);
			assertEquals(aim(second, 600, 600), rotation(second), 2.0f);
			assertEquals(firstRotation, rotation(first), 0.0f);

			// Stars come in and fly; the HUD counts the stars still to come.
			Star star = (Star) waitFor(context, Star.class, 15000);
			assertNotNull("no star came", star);
			float y = star.mState.mGlobalPosition.y;
			GameHarness.idle(500);
			assertTrue(star.mState.mGlobalPosition.y != y);
			String stars = drawnTexts(play).stream().filter(text -> text.startsWith("Stars ")).findFirst().get();
			assertTrue(stars, Integer.parseInt(stars.substring(6)) < 18);

			// With no helper left, a tap in the bottom band sends none.
			LevelController world = field(play, "world");
			GameHarness.<List<?>>field(world, "helpers").clear();
			world.handleTap(540, 2150);
		} finally {
			game.finish();
		}
	}

	/**
	 * Shots hit a star, a rock and a coin put in a cannon's line of fire while the intro shows, in a
	 * level whose one star is that star: each dies with an explosion, its sound and a floating score.
	 * The helper is sent across the bottom band and then to the star's dust, which it gathers.
	 */
	@Test
	public void shotsDestroyTargetsAndTheHelperGathersTheDust() throws Exception {
		GameHarness game = startGame();
		try {
			Level level = new Level(91, 0, "Test", 100, 2, 1, "1", "1", "0", 120, 180, 3, 0f, 0f, 0f, 0f);
			level.setGoals(0, 1);
			game.engineController().onLevelReset(level);
			WinterShooterGame play = awaitIntro(game);
			GameContext context = game.engineController().getGameContext();
			ObjectManager objects = (ObjectManager) context.mEntityCreator;
			// The second cannon, at the left, fires straight up once selected; its line of fire and the
			// dust below it are clear of the other cannon.
			StarCannon cannon = (StarCannon) objects.findFriendsOfType(StarCannon.class)[1];
			SantasHelper helper = (SantasHelper) objects.findFriendsOfType(SantasHelper.class)[0];
			float x = cannon.mState.mGlobalPosition.x;
			float y = cannon.mState.mGlobalPosition.y;
			// Until Start is pressed the game does not step, so targets can be put in as the spawner does.
			Star star = (Star) spawn(context, "starx1", x, y - 450);
			SpaceRock rock = (SpaceRock) spawn(context, "space_rock", x, y - 800);
			rock.aimAt(x, y);
			Coin coin = (Coin) spawn(context, "coin", x, y - 1150);
			pressStart(game);
			GameData data = data(play);
			until(() -> !drawnTexts(play).contains("Go!") && data.getElapsedTime() > 0, 10000);

			// The helper walks where the bottom band is tapped.
			SoundPool sounds = sounds(game);
			game.tap(900, 2150);
			GameHarness.idle(100);
			assertTrue(helper.isMoving());
			// A tap on the cannon selects it.
			game.tap(x, y);
			GameHarness.idle(200);

			Set<String> texts = new LinkedHashSet<>();
			List<String> scores = List.of("10", "5", "50", "25");
			int[] explosions = new int[1];
			touch(game, MotionEvent.ACTION_DOWN, x, 300);
			until(() -> {
				texts.addAll(drawnTexts(play));
				explosions[0] = Math.max(explosions[0], objects.getNumActiveExplosions());
				return coin.isDead() && texts.containsAll(scores);
			}, 10000);
			touch(game, MotionEvent.ACTION_UP, x, 300);
			assertTrue(star.isDead());
			assertTrue(rock.isDead());
			assertEquals(1, data.mNumStarsDestroyed);
			assertEquals(1, data.mNumRocksDestroyed);
			assertEquals(1, data.mNumCollectedCoins);
			// starx1 10, two rock hits 5 each then 50, coin 25.
			assertEquals(10 + 5 + 5 + 50 + 25, data.mScore);
			assertTrue(texts.toString(), texts.containsAll(scores));
			assertTrue(explosions[0] > 0);
			ShadowSoundPool played = shadowOf(sounds);
			assertTrue(played.wasResourcePlayed(R.raw.sound_impact));
			assertTrue(played.wasResourcePlayed(R.raw.sound_fire));
			assertTrue(played.wasResourcePlayed(R.raw.sound_explosion_cloud));
			assertTrue(played.wasResourcePlayed(R.raw.sound_score));
			assertEquals(900, helper.mState.mGlobalPosition.x, 5.0f);

			// The star left dust that falls into the bottom band; tapped there, the helper goes and gathers it.
			StarDust dust = (StarDust) waitFor(context, StarDust.class, 1000);
			assertNotNull(dust);
			until(() -> dust.mState.mVelocity.y == 0, 10000);
			assertTrue(dust.mState.mGlobalPosition.y > 0.85f * 2340);
			game.tap(dust.mState.mGlobalPosition.x, dust.mState.mGlobalPosition.y);
			until(() -> data.mCollectedStarDust == 1, 8000);
			assertEquals(1, data.mCollectedStarDust);
			assertEquals(95 + 40, data.mScore);
			assertTrue(played.wasResourcePlayed(R.raw.sound_pickup));
			assertTrue(drawnTexts(play).containsAll(List.of("Dust 1", "135", "40")));
		} finally {
			game.finish();
		}
	}

	/**
	 * A level that lets every power-up, rock and coin come, started with the call the menu makes. The
	 * eight power-ups put on the helper while the intro shows are picked up as play begins and each
	 * takes effect; then rocks, coins and power-ups come in.
	 */
	@Test
	public void powerUpsTakeEffectAndRocksCoinsAndPowerUpsCome() throws Exception {
		GameHarness game = startGame();
		try {
			Level level = new Level(90, 0, "Test", 100, 1, 40, "1000000000", "10000", "11111111",
					120, 180, 10, 0.5f, 0.5f, 1.0f, 1.0f);
			level.setGoals(0, 40);
			game.engineController().onLevelReset(level);
			WinterShooterGame play = awaitIntro(game);
			GameContext context = game.engineController().getGameContext();
			ObjectManager objects = (ObjectManager) context.mEntityCreator;
			StarCannon cannon = (StarCannon) objects.findFriendsOfType(StarCannon.class)[0];
			Entity helper = objects.findFriendsOfType(SantasHelper.class)[0];
			for (String name : new String[] { "powerup_cooldown", "powerup_helper", "powerup_power", "powerup_cannon",
					"powerup_rotation", "powerup_network", "powerup_gift", "powerup_energy" }) {
				spawn(context, name, helper.mState.mGlobalPosition.x, helper.mState.mGlobalPosition.y);
			}
			pressStart(game);
			GameData data = data(play);
			SoundPool sounds = sounds(game);
			until(() -> data.mNumCollectedPowerUps == 8, 10000);

			assertEquals(8, data.mNumCollectedPowerUps);
			assertEquals(0.5, (double) field(cannon, "mCooldownFactor"), 0.0);
			assertEquals(2, objects.findFriendsOfType(SantasHelper.class).length);
			assertTrue(field(cannon, "mPowerWeapon"));
			assertEquals(2, objects.findFriendsOfType(StarCannon.class).length);
			assertEquals(2.0f, (float) field(cannon, "mRotationFactor"), 0.0f);
			assertTrue(data.mCannonsLinked);
			// Seven at 20 and the gift at 100, which it also gives once more as its own effect.
			assertEquals(7 * 20 + 100 + 100, data.mScore);
			assertEquals(0.5f, (float) field(cannon, "mEnergyFactor"), 0.0f);
			assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_pickup));

			// Linked cannons all turn to the finger; the power weapon fires laser1.
			StarCannon added = (StarCannon) objects.findFriendsOfType(StarCannon.class)[1];
			hold(game, 700, 500, 1500);
			assertEquals(aim(cannon, 700, 500), rotation(cannon), 2.0f);
			assertEquals(aim(added, 700, 500), rotation(added), 2.0f);
			assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_laser1));

			// Power-ups fall from the top, rocks fly in, coins appear in the upper band.
			PowerUp powerUp = (PowerUp) waitFor(context, PowerUp.class, 5000);
			assertNotNull("no power-up came", powerUp);
			float powerUpY = powerUp.mState.mGlobalPosition.y;
			GameHarness.idle(300);
			assertTrue(powerUp.mState.mGlobalPosition.y > powerUpY);
			SpaceRock rock = (SpaceRock) waitFor(context, SpaceRock.class, 15000);
			assertNotNull("no rock came", rock);
			float rockX = rock.mState.mGlobalPosition.x;
			float rockY = rock.mState.mGlobalPosition.y;
			GameHarness.idle(300);
			assertTrue(rock.mState.mGlobalPosition.x != rockX || rock.mState.mGlobalPosition.y != rockY);
			Coin coin = (Coin) waitFor(context, Coin.class, 15000);
			assertNotNull("no coin came", coin);
			assertTrue(coin.mState.mGlobalPosition.y < 0.3f * 2340);
		} finally {
			game.finish();
		}
	}

	@Test
	public void finalScoreAddsItemBonusesToTheRunningScore() {
		GameData data = new GameData(0, null, 0, 10);
		data.mScore = 1000;
		data.mNumCollectedCoins = 4;
		data.mCollectedStarDust = 3;
		data.mNumStarsDestroyed = 10;
		data.mNumRocksDestroyed = 2;
		assertEquals(1000 + 4 * 25 + 3 * 40 + 10 * 10 + 2 * 50, ScoreCalculator.calculateScore(data));
		assertEquals(0, ScoreCalculator.calculateScore(new GameData(0, null, 0, 10)));
	}

	// ---------------------------------------------------------------------------------------------

	/** The game started as Android starts it, its media volume up, on the main menu. */
	private static GameHarness startGame() {
		GameHarness game = new GameHarness();
		((AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		assertTrue(game.waitFor(MainMenuState.class, 60000));
		GameHarness.idle(1000);
		return game;
	}

	/** The menu's level choice, as a level button calls it; answers the game once its intro shows. */
	private static WinterShooterGame chooseInMenu(GameHarness game, Level level) {
		((MainMenuState) game.engineController().getTopState()).onLevelSelected(level);
		return awaitIntro(game);
	}

	private static WinterShooterGame awaitIntro(GameHarness game) {
		assertTrue(game.waitFor(WinterShooterGame.class, 20000));
		until(() -> startButton(game) != null && startButton(game).isShown(), 5000);
		GameHarness.idle(500);
		return (WinterShooterGame) game.engineController().getTopState();
	}

	private static View startButton(GameHarness game) {
		return game.activity.findViewById(R.id.gameNextGame_startButton);
	}

	/** Taps the intro's Start button where it is on the screen. */
	private static void pressStart(GameHarness game) {
		View start = startButton(game);
		int[] at = new int[2];
		start.getLocationOnScreen(at);
		game.tap(at[0] + start.getWidth() / 2f, at[1] + start.getHeight() / 2f);
	}

	private static GameData data(WinterShooterGame play) {
		GameProgress progress = field(play, "gameProgress");
		return progress.getGameData();
	}

	/** Creates an entity of the breed and tells the game of it, as the spawners do. */
	private static Entity spawn(GameContext context, String breed, float x, float y) {
		Entity entity = context.mEntityCreator.createEntity(context.mBreedManager.get(breed), x, y);
		context.mEventManager.onEnemyCreated(entity);
		return entity;
	}

	/** The first live entity of the type among the enemies and power-ups, or null when none came in time. */
	private static Entity waitFor(GameContext context, Class<? extends Entity> type, long ms) {
		ObjectManager objects = (ObjectManager) context.mEntityCreator;
		Entity[] found = new Entity[1];
		until(() -> {
			for (EntityList list : new EntityList[] { objects.mEnemyObjects, objects.mPowerUpObjects }) {
				for (int i = 0; i < list.mSize; i++) {
					Entity entity = list.mData[i];
					if (type.isInstance(entity) && entity.mState.mActive && !entity.isDead()) {
						found[0] = entity;
						return true;
					}
				}
			}
			return false;
		}, ms);
		return found[0];
	}

	/** The turn, in degrees clockwise from up, that a cannon takes to face a point (as StarCannon.aimAt). */
	private static float aim(Entity cannon, float x, float y) {
		double dx = x - cannon.mState.mGlobalPosition.x;
		double dy = y - cannon.mState.mGlobalPosition.y + cannon.mState.mRadius * 0.75;
		return (float) Math.toDegrees(Math.atan2(dx, -dy));
	}

	/** The energy of an empty cannon after the given updates of dt seconds. */
	private static float refilled(GameContext context, double dt, int updates) throws Exception {
		StarCannon cannon = new StarCannon(context.mBreedManager.get("star_cannon"));
		Field energy = StarCannon.class.getDeclaredField("mEnergy");
		energy.setAccessible(true);
		energy.setFloat(cannon, 0);
		for (int i = 0; i < updates; i++) {
			cannon.onUpdate(dt);
		}
		return energy.getFloat(cannon);
	}

	private static float rotation(StarCannon cannon) {
		return field(cannon, "mCannonRotation");
	}

	private static SoundPool sounds(GameHarness game) {
		return field(((GameEngine) game.engineController().getGameContext().mGameEngineInterface).getSoundEngine(),
				"mSoundPool");
	}

	/** A finger held on the screen for a while, then lifted. */
	private static void hold(GameHarness game, float x, float y, long ms) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		GameHarness.idle(ms);
		touch(game, MotionEvent.ACTION_UP, x, y);
		GameHarness.idle(100);
	}

	private static void touch(GameHarness game, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		game.activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The texts the game's own drawFrame writes, in order: HUD, countdown and floating scores. */
	private static List<String> drawnTexts(WinterShooterGame play) {
		List<String> texts = new ArrayList<>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		play.drawFrame(canvas);
		return texts;
	}

}
