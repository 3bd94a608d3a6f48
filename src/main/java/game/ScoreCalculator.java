package game;

import se.braravo.wintershooter.game.GameData;

/**
 * Point values are coin 25, dust 40, rock 50 and star 10. For example, a running score of 1000
 * plus 4 coins, 3 dust, 10 stars and 2 rocks gives 1000 + 100 + 120 + 100 + 100 = 1420.
 */
public class ScoreCalculator {
	public static int getCoinScore(int numCoins) {
		return numCoins * 25;
	}

	
	public static int getDustScore(int count) {
		return count * 40;
	}

	
	/**
	 * Calculates final score.
	 * @param gameData reference to game data
	 * @return total score
	 */
	public static int calculateScore(GameData gameData) {
		// - Give users score for collected coins
		// - Give users score for collected star dust
		// - Give users score for destroyed stars
		// - Give users score for destroyed rocks
		return
				gameData.mScore +
				ScoreCalculator.getCoinScore(gameData.mNumCollectedCoins) +
				getStarScore(gameData.mNumStarsDestroyed) +
				getRockScore(gameData.mNumRocksDestroyed) +
				ScoreCalculator.getDustScore(gameData.mCollectedStarDust);
	}

	
	public static int getRockScore(int numRocks) {
		return numRocks * 50;
	}

	
	public static int getStarScore(int numStars) {
		return numStars * 10;
	}
}
