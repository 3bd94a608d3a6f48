package levelprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import se.braravo.wintershooter.game.EnergyInfo;
import se.braravo.wintershooter.game.GameData;
import se.braravo.wintershooter.levels.CompletionEntry;
import se.braravo.wintershooter.levels.LevelData;

/**
 * The rules of level progress: the level list, a level's completions and best results, and unlocking
 * as the game's level manager keeps them over levels.xml and its stored files.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelProgressTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theLevelListAnswersNullOutOfRangeItsHighestStageAndTheCompletedShare() {
		LevelList empty = new LevelList();
		assertNull(empty.getLevel(0));
		assertEquals(0, empty.getMaxStage());
		assertEquals(0.0, empty.getProgress(), 0.0);

		LevelList list = new LevelList();
		list.addLevel(level(10, 0));
		list.addLevel(level(11, 0));
		list.addLevel(level(12, 2));
		list.addLevel(level(13, 1));
		assertNull(list.getLevel(-1));
		assertNull(list.getLevel(4));
		assertEquals(2, list.getMaxStage());
		// Stored progress names its level by id; a wrong position still finds it, an unknown id not.
		assertSame(list.getLevel(2), list.findLevel(12, 0));
		assertNull(list.findLevel(99, 1));

		list.getLevel(0).recordCompletion(new CompletionEntry(30.0, 100), true);
		list.getLevel(1).recordCompletion(new CompletionEntry(30.0, 100), false);
		assertEquals(0.25, list.getProgress(), 1e-9);
	}

	@Test
	public void aLevelElementWithoutNameOrWithANegativeIdIsDroppedAlone() {
		String xml = "<levels><level id='1' name='One'/><level id='2'/><level id='-1' name='Bad'/></levels>";
		LevelList list = LevelXmlParser.parse(context, new ByteArrayInputStream(xml.getBytes()));
		assertEquals(1, list.getLevelCount());
	}

	@Test
	public void aCompletionCountsOnlyOnSuccessAndTheBestThreeResultsAreKeptByScore() {
		LevelData data = new LevelData(3);
		assertFalse(data.getEntry(0).hasValue());
		assertNull(data.getEntry(3));

		data.addCompletion(new CompletionEntry(40.0, 100), false);
		assertEquals(0, data.mCompletedTimes);
		data.addCompletion(new CompletionEntry(35.0, 300), true);
		assertEquals(1, data.mCompletedTimes);
		assertEquals(1, data.addCompletion(new CompletionEntry(50.0, 200), true));
		assertEquals(-1, data.addCompletion(new CompletionEntry(20.0, 50), true));
		assertEquals(0, data.addCompletion(new CompletionEntry(60.0, 400), false));
		assertEquals(3, data.mCompletedTimes);
		assertEquals(400, data.getEntry(0).getValue());
		assertEquals(300, data.getEntry(1).getValue());
		assertEquals(200, data.getEntry(2).getValue());

		// The best result is the high score a new game of the level starts with.
		Level level = level(3, 0);
		level.setGoals(90, 12);
		level.setLevelData(data);
		assertTrue(level.isCompleted());
		GameData game = level.createGameData(new EnergyInfo(100, 0));
		assertEquals(400, game.mHighscore);
		assertEquals(12, game.mGoalStarDustCount);
	}

	@Test
	public void finishingALevelUnlocksTheNextAndTheLastOfAStageAlsoTheNextStage() {
		LevelManager manager = new LevelManager(context);
		Level first = manager.getLevelById(0);
		Level endOfStage = manager.getLevelById(2);
		Level last = manager.getLevelById(5);
		assertTrue(first.isUnlocked());
		assertFalse(manager.getLevelById(1).isUnlocked());
		assertTrue(manager.getStage(0).isUnlocked());
		assertFalse(manager.getStage(1).isUnlocked());

		assertTrue(manager.unlockNextLevel(first.getId()));
		assertTrue(manager.getLevelById(1).isUnlocked());
		assertFalse(manager.unlockNextLevel(first.getId()));
		assertSame(manager.getLevelById(1), manager.getNextUnlockedLevel(first));
		assertNull(manager.getNextUnlockedLevel(manager.getLevelById(1)));

		// The results tell of a new stage after the last level of a stage that has a next one.
		assertFalse(manager.isLastLevelOfStage(first));
		assertTrue(manager.isLastLevelOfStage(endOfStage) && manager.hasNextStage(endOfStage));
		assertFalse(manager.hasNextStage(last));
		assertTrue(manager.unlockNextLevel(endOfStage.getId()));
		assertTrue(manager.getLevelById(3).isUnlocked());
		assertTrue(manager.getStage(1).isUnlocked());
		assertFalse(manager.unlockNextLevel(last.getId()));
	}

	@Test
	public void storedCompletionsUnlockTheLevelsAfterThemAtTheNextStart() {
		LevelManager manager = new LevelManager(context);
		manager.getLevelById(0).recordCompletion(new CompletionEntry(50.0, 120), false);
		manager.getLevelById(2).recordCompletion(new CompletionEntry(80.0, 900), true);
		manager.saveLevelData(context);

		LevelManager next = new LevelManager(context);
		// A failed attempt is kept among the results but unlocks nothing.
		assertEquals(120, next.getLevelById(0).getLevelData().getEntry(0).getValue());
		assertFalse(next.getLevelById(0).isCompleted());
		assertFalse(next.getLevelById(1).isUnlocked());
		// The level after a completed one, and the stage it opens, are unlocked.
		assertTrue(next.getLevelById(2).isCompleted());
		assertTrue(next.getLevelById(3).isUnlocked());
		assertTrue(next.getStage(1).isUnlocked());
		assertFalse(next.getLevelById(4).isUnlocked());
		assertEquals(1.0 / 6, next.getProgress(), 1e-9);
	}

	private static Level level(int id, int stage) {
		return new Level(id, stage, "" + id, 100, 1, 10, "1", "1", "1", 10, 20, 3, 0.1f, 0.2f, 0.2f, 0.1f);
	}
}
