/*
 * Spawns coins, rocks and stars on a timer while the game still has stars left. loadLevel copies a
 * level's chances, star speeds and allowed star paths and types into fields, and passes settings
 * on to the power-up spawner and the star behavior factory. update reads the level, so it needs
 * loadLevel first. Each second, if fewer objects are active than the level allows, it makes one
 * spawn attempt, rolls for the kind and announces each created entity through the event manager. A
 * missed attempt adds to a pending bonus that makes the next attempt likelier.
 */
package game;

import android.graphics.PointF;

import java.util.ArrayList;

import levelprogress.Level;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.wintershooter.game.objects.SpaceRock;
import se.braravo.wintershooter.game.objects.Star;

public class EnemySpawner
{
	private GameContext gameContext;
	private GameProgress gameProgress;
	
	/**
	 * Base chance of each one-second attempt; pendingChance is added to it.
	 */
	private float spawnChance = 0.0f;
    private float rockChance = 0.0f;
    private float coinChance = 0.0f;
    private float spawnHeight;
	private float minStarSpeed;
	private float starSpeedRange;
	private Level level;

	private PointF screenSize = new PointF();
    /**
     * Seconds gathered since the last spawn attempt.
     */
    private double timer = 0.0;
    /**
     * Extra chance carried between attempts. At 1.0 the next attempt always spawns, because
     * nextFloat is below 1.
     */
    private float pendingChance = 1.0f;
	
	private EntityBreed asteroidBreed;
    private EntityBreed coinBreed;
    /**
     * Index i holds the breed named starx(i+1).
     */
    private EntityBreed[] starBreeds = new EntityBreed[5];
    private SpawnBehaviorFactory behaviorFactory;
    /**
     * Positions of '1' in the level's star path string; one is picked at random for each star.
     */
    private ArrayList<Integer> starPathIndices = new ArrayList<>();
    /**
     * Positions of '1' in the level's star type string, used as indices into starBreeds.
     */
    private ArrayList<Integer> starBreedIndices = new ArrayList<>();
    private PowerUpSpawner powerUpSpawner;
    private float minY;
    private float maxY;

    public EnemySpawner(GameContext gameContext, GameProgress gameProgress, PointF screenSize, float spawnHeight, float minY, float maxY)
	{
		this.gameContext = gameContext;
		this.gameProgress = gameProgress;
        this.spawnHeight = spawnHeight;

        this.minY = minY;
		this.maxY = maxY;
        // Keeps its own copy of the size; the helper spawners below are given the caller's object.
        this.screenSize.set(screenSize.x, screenSize.y);
		asteroidBreed = gameContext.mBreedManager.get("space_rock");
        coinBreed = gameContext.mBreedManager.get("coin");

        starBreeds[0] = gameContext.mBreedManager.get("starx1");
        starBreeds[1] = gameContext.mBreedManager.get("starx2");
        starBreeds[2] = gameContext.mBreedManager.get("starx3");
        starBreeds[3] = gameContext.mBreedManager.get("starx4");
        starBreeds[4] = gameContext.mBreedManager.get("starx5");

        powerUpSpawner = new PowerUpSpawner(gameContext, screenSize, minY, maxY);
        behaviorFactory = new SpawnBehaviorFactory(gameContext, screenSize, this.spawnHeight, minY, maxY);
	}
	
	/**
	 * Example: a flag string "10110" gives the indices [0, 2, 3].
	 */
	public void loadLevel(Level level)
	{
		this.level = level;

		String starPaths = level.getStarPaths();
		starPathIndices.clear();

		for (int i=0; i<starPaths.length(); i++)
		{
			if (starPaths.charAt(i) == '1')
			{
				starPathIndices.add(i);
			}
		}

		String starTypes = level.getStarTypes();
        starBreedIndices.clear();

        for (int i=0; i<starTypes.length(); i++)
        {
            if (starTypes.charAt(i) == '1')
            {
                starBreedIndices.add(i);
            }
        }
		
		spawnChance = level.getGeneralChance();
        // A roll below coinChance gives a coin, below coinChance + rockChance a rock, and
        // otherwise a star.
        rockChance = level.getRockChance();
        coinChance = level.getCoinChance();
		minStarSpeed = level.getMinStarSpeed();
		// Star speeds run from min to min + starSpeedRange.
		starSpeedRange = level.getMaxStarSpeed() - minStarSpeed;

        powerUpSpawner.setSpawnChance(level.getPowerUpChance());
        powerUpSpawner.setEnabledPowerUps(level.getPowerUps());
        behaviorFactory.setSpeedRange(minStarSpeed, starSpeedRange);
		
		// Resetting to 1.0 makes the first attempt of each level certain to spawn.
		pendingChance = 1.0f;
	}

    public void update(double elapsed)
	{
		if (gameProgress.hasStarsRemaining())
		{
			timer += elapsed;

			if (timer > 1.0f)
			{
				// The timer resets to zero rather than subtracting one second, so any time past
				// the second is dropped.
				timer = 0.0f;

                // While the active count is at the level's cap, no attempt is made and
                // pendingChance does not grow.
                if(gameProgress.getActiveObjectCount() < level.getMaxConcurrentStars()) {
                    if (gameContext.mRandom.nextFloat() < spawnChance + pendingChance) {
                        // A successful attempt clears the carried bonus.
                        pendingChance = 0.0f;

                        float roll = gameContext.mRandom.nextFloat();
                        // Example: with coinChance 0.1 and rockChance 0.2, a roll of 0.05 gives a
                        // coin, 0.25 a rock and 0.5 a star.
                        if(roll < rockChance + coinChance) {
                            if (roll < coinChance) { // coin spawning
                                // x falls in the middle 90% of the width. For example, a width of
                                // 1000 gives x from 50 to 950. y runs from 5% of the width down to
                                // spawnHeight.
                                float startX = gameContext.mRandom.nextFloat() * screenSize.x * 0.9f + screenSize.x * 0.05f;
                                float startY = gameContext.mRandom.nextFloat() * (spawnHeight - (screenSize.x * 0.05f)) + (screenSize.x * 0.05f);
                                Entity spawn = gameContext.mEntityCreator.createEntity(coinBreed, startX, startY);

                                if (spawn != null) {
                                    gameContext.mEventManager.onEnemyCreated(spawn);
                                }
                            } else { // Asteroid spawning
                                float aimX, aimY;
                                float clip = screenSize.x * 0.05f; // margin outside the screen edge

                                float edge = gameContext.mRandom.nextFloat();
                                float startX, startY;

                                // Edge choice is 25% left, 25% right and 50% top. Side entries get
                                // y from -clip to spawnHeight.
                                if (edge < 0.25f) {
                                    startX = -clip;
                                    startY = gameContext.mRandom.nextFloat() * (spawnHeight + clip) - clip;
                                } else if (edge < 0.5f) {
                                    startX = screenSize.x + clip;
                                    startY = gameContext.mRandom.nextFloat() * (spawnHeight + clip) - clip;
                                } else {
                                    startX = gameContext.mRandom.nextFloat() * screenSize.x;
                                    startY = -clip;
                                }

                                // The cast relies on the space_rock breed being built as a
                                // SpaceRock, as the enemy factory does.
                                SpaceRock spawn = (SpaceRock) gameContext.mEntityCreator.createEntity(asteroidBreed, startX, startY);

                                if (spawn != null) {
                                    // aim into the screen, away from the entry side
                                    if (startX < 0) {
                                        // Example for width 1000: a rock entering from the left
                                        // aims x at 450 to 950, one from the right at 50 to 550,
                                        // and one from the top at 50 to 950.
                                        aimX = gameContext.mRandom.nextFloat() * screenSize.x * 0.5f + screenSize.x * 0.45f;
                                    } else if (startX >= screenSize.x) {
                                        aimX = gameContext.mRandom.nextFloat() * screenSize.x * 0.5f + screenSize.x * 0.05f;
                                    } else {
                                        aimX = gameContext.mRandom.nextFloat() * screenSize.x * 0.9f + screenSize.x * 0.05f;
                                    }

                                    // Target y is drawn uniformly between minY and maxY.
                                    aimY = gameContext.mRandom.nextFloat() * (maxY - minY) + minY;
                                    spawn.aimAt(aimX, aimY);
                                    gameContext.mEventManager.onEnemyCreated(spawn);
                                }
                            }
                        }
                        else {
                            // Stars enter the same way as rocks: a quarter from each side with y
                            // from -margin to spawnHeight, and the rest along the top edge, one
                            // margin above the screen.
                            float edge = gameContext.mRandom.nextFloat();
                            float startX, startY;
                            float margin = 0.05f * screenSize.x;

                            if (edge < 0.25f) {
                                startX = -margin;
                                startY = gameContext.mRandom.nextFloat() * (spawnHeight + margin) - margin;
                            } else if (edge < 0.5f) {
                                // 1.05 times the width equals the width plus the margin, the same
                                // right-edge offset that rocks use.
                                startX = screenSize.x * 1.05f;
                                startY = gameContext.mRandom.nextFloat() * (spawnHeight + margin) - margin;
                            } else {
                                startX = gameContext.mRandom.nextFloat() * screenSize.x;
                                startY = -margin;
                            }

                            // The breed and the path are picked independently and uniformly from
                            // the level's enabled lists.
                            int starBreedIndex = starBreedIndices.get(gameContext.mRandom.nextInt(starBreedIndices.size()));
                            int starPathIndex = starPathIndices.get(gameContext.mRandom.nextInt(starPathIndices.size()));
                            int breedIndex = starBreedIndex >= starBreeds.length ? starBreeds.length - 1 : starBreedIndex; // clamp to the last known breed
                            Star spawn = (Star)gameContext.mEntityCreator.createEntity(starBreeds[breedIndex], startX, startY);
                            if (spawn != null) {
                                // The path index chooses which motion the behavior factory builds
                                // for this star.
                                spawn.setBehavior(behaviorFactory.createBehavior(spawn, starPathIndex));

                                gameContext.mEventManager.onEnemyCreated(spawn);
                            }
                        }
                    } else {
                        // Example with spawnChance 0.2: a miss while objects are active adds 0.25,
                        // so the next attempt needs a roll below 0.45; with nothing active it adds
                        // only 0.1.
                        if (gameProgress.getActiveObjectCount() == 0) {
                            pendingChance += spawnChance * 0.5f;
                        } else {
                            pendingChance += spawnChance * 1.25f;
                        }
                    }
                }
			}

			// Power-ups update every frame as long as stars remain, not only on the one-second
			// tick.
			powerUpSpawner.update(elapsed);
		}
	}
}
