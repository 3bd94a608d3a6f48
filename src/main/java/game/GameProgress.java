/*
 * Tracks one level's live counts of coins, rocks, stars, dust, cannons and gnomes, forwards
 * collection and loss events to the persistent stats, and ends the level when a losing or
 * finishing condition holds. setGameData must be called before anything else, since every method
 * reads or writes that GameData. Game objects report through the on... callbacks, while the game
 * loop calls update each frame to advance time and test the end conditions.
 */
package game;

import android.content.Context;

import se.braravo.wintershooter.WinterShooterStats;
import se.braravo.wintershooter.game.EnergyInfo;
import se.braravo.wintershooter.game.GameData;

public class GameProgress {
	private GameData gameData;
	private GameOverListener listener = null;
	private WinterShooterStats stats;
	
	
	public GameProgress(WinterShooterStats stats) {
		this.stats = stats;
	};
	
	
	/**
	 * Any one condition ends the level: a missed deadline (a deadline of zero or below is
	 * ignored), no active cannons, no active gnomes, or nothing left to shoot or collect. Cannons
	 * and gnomes must be activated before the first update, since a zero count there ends the
	 * level.
	 */
	private void checkGameOver() {
		// Return if game over events were triggered already.
		if (isGameOver()) {
			return;
		}
		
		// Check if goal deadline is missed.
		if (gameData.mGoalDeadline > 0 && gameData.getElapsedTime() > gameData.mGoalDeadline) {
			triggerGameOver();
		}
		
		// Check if cannons are gone.
		if (gameData.mNumActiveCannons == 0) {
			triggerGameOver();
		}
		
		// Check if gnomes are gone.
		if (gameData.mNumActiveGnomes == 0) {
			triggerGameOver();
		}
		
		// Check if all objects are gone.
		if (gameData.mNumActiveCoins == 0 && gameData.mNumActiveRocks == 0
				&& gameData.mNumActiveStars == 0 && gameData.mNumStarsRemaining == 0
				&& gameData.mNumActiveDust == 0) {
			triggerGameOver();
		}
	}
	
	
	public void onCoinActivated() {
		gameData.mNumActiveCoins++;
	};
	
	
	public void onCoinCollected() {
		stats.addCoinCollected();
		
		gameData.mNumCollectedCoins++;
	};
	
	
	public void onCoinDeactivated() {
		gameData.mNumActiveCoins--;
	};
	
	
	public void onShotFired() {
		stats.addShotFired();
		
		gameData.mNumShotsFired++;
	};
	
	
	public void onStarDustActivated() {
		gameData.mNumActiveDust++;
	};
	
	
	public void onStarDustCollected() {
		stats.addDustCollected();
		
		gameData.mCollectedStarDust++;
	};
	
	
	public void onStarDustDeactivated() {
		gameData.mNumActiveDust--;
	};
	
	
	public void onCannonActivated() {
		gameData.mNumActiveCannons++;
	};
	
	
	public void onCannonLost() {
		gameData.mNumActiveCannons--;
		
		stats.addCannonLost();
		
		gameData.mNumCannonsLost++;
	};
	
	
	public void onGnomeActivated() {
		gameData.mNumActiveGnomes++;
	};
	
	
	public void onGnomeLost() {
		stats.addGnomeLost();
		
		gameData.mNumGnomesLost++;
		gameData.mNumActiveGnomes--;
	};
	
	
	public void onPowerUpCollected() {
		stats.addPowerUpCollected();
		
		gameData.mNumCollectedPowerUps++;
	};
	
	
	public void onRockActivated() {
		gameData.mNumActiveRocks++;
	};
	
	
	/**
	 * Destroying a rock only counts it; the active count drops separately through
	 * onRockDeactivated.
	 */
	public void onRockDestroyed() {
		stats.addRockDestroyed();
		
		gameData.mNumRocksDestroyed++;
	};
	
	
	public void onRockDeactivated() {
		gameData.mNumActiveRocks--;
	};
	
	
	public void onStarActivated() {
		// A star moves from the remaining pool to the active set; hasStarsRemaining turns false
		// once the pool reaches zero.
		gameData.mNumStarsRemaining--;
		gameData.mNumActiveStars++;
	};
	
	
	public void onStarDestroyed() {
		stats.addStarDestroyed();
		
		gameData.mNumStarsDestroyed++;
	};
	
	
	public void onStarDeactivated() {
		gameData.mNumActiveStars--;
	};
	
	
	/**
	 * The final score is mScore plus 25 per coin, 50 per rock, 10 per star and 40 per dust
	 * collected. With mScore 100, two coins and one rock, it records 200.
	 */
	public void showResults(Context context) {
		// Get score
		int score = ScoreCalculator.calculateScore(gameData);
		
		// Log to stats
		stats.recordLevelResult(score, isGoalReached());
		stats.save(context);	
	}
	
	
	public void triggerGameOver() {
		// The guard makes game over fire the listener at most once per GameData, even when several
		// conditions hold in the same check.
		if (!gameData.isGameOver()) {
			gameData.setGameOver();
			
			if (listener != null) {
				listener.onGameOver();
			}
		}
	}
	
	
	public void update(double dt) {
		// Advance time
		gameData.advanceTime(dt);
		
		// Check game over conditions
		checkGameOver();
	}
	
	
	public void linkCannons(double dt) {
		// The dt argument is stored as the moment the cannons were linked.
		gameData.mCannonsLinked = true;
		gameData.mCannonsLinkedTime = dt;
	}
	
	
	public void refreshStats(Context context) {
		stats.save(context);
	}
	
	
	// Returns the pending fuel info and clears it.
	public EnergyInfo takeFuelInfo() {
		EnergyInfo fuelInfo = gameData.mFuelInfo;
		gameData.mFuelInfo = null;
		
		return fuelInfo;
	}
	
	
	public void setGameData(GameData gameData) {
		this.gameData = gameData;
	}
	
	
	public void setGameOverListener(GameOverListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Returns the amount added, not the new total.
	 */
	public int addScore(int amount) {
		gameData.mScore += amount;
		
		return amount;
	}
	
	
	public boolean isCannonsLinked() {
		return gameData.mCannonsLinked;
	}
	
	
	public boolean hasStarsRemaining() {
		return gameData.mNumStarsRemaining > 0;
	}
	
	
	public double getDisplayTime() {
		return gameData.getDisplayTime();
	}
	
	
	public GameData getGameData() {
		return gameData;
	}
	
	
	public int getHighscore() {
		return gameData.mHighscore;
	}
	
	
	public int getCollectedStarDust() {
		return gameData.mCollectedStarDust;
	}
	
	
	public int getNumStarsRemaining() {
		return gameData.mNumStarsRemaining;
	}
	
	
	public int getActiveObjectCount() {
		// Star dust is not included in this count.
		return gameData.mNumActiveCoins + gameData.mNumActiveRocks + gameData.mNumActiveStars;
	}
	
	
	public int getScore() {
		return gameData.mScore;
	}
	
	
	public boolean isGameOver() {
		return gameData.isGameOver();
	}
	
	
	public boolean isGoalReached() {
		return gameData.isGoalReached();
	}
}
