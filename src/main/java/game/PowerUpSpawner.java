package game;

import android.graphics.PointF;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.wintershooter.game.objects.PowerUp;

/**
 * Every 1.5 seconds it rolls once to spawn a single power-up. Each miss raises the chance, and the
 * type is picked by weight among the enabled entries.
 */
public class PowerUpSpawner {
	private PointF playAreaSize;
	private boolean[] enabledPowerUps;
	/**
	 * Weights are relative. With all entries enabled the total is 0.58, so cooldown is chosen
	 * about 0.1/0.58 ≈ 17% of the time.
	 */
	private double[] powerUpWeights;
	private String[] powerUpNames;
	private double timer;
	private GameContext context;
	private float spawnChance;
	private float accumulatedChance;
	private float minTargetY;
	private float maxTargetY;
	private double totalWeight;
	
	
	public PowerUpSpawner(GameContext context, PointF playArea, float minTargetY, float maxTargetY) {
		// Links
		this.context = context;
		
		// Copy of the play area size
		playAreaSize = new PointF();
		// Its x is the width.
		playAreaSize.set(playArea);
		
		// Initialize names
		powerUpNames = new String[] {
				"powerup_cooldown",
				"powerup_helper",
				"powerup_power",
				"powerup_cannon",
				"powerup_rotation",
				"powerup_network",
				"powerup_gift",
				"powerup_energy",
		};
		
		// Initialize weights
		powerUpWeights = new double[] {
				0.1,
				0.05,
				0.1,
				0.05,
				0.1,
				0.03,
				0.1,
				0.05
		};
		
		// Initialize enabled collection
		enabledPowerUps = new boolean[] {
				true,
				true,
				true,
				true,
				true,
				true,
				true,
				true
		};
		
		// Compute total weight for enabled power ups
		computeTotalWeight();
		
		// Initialize timer
		timer = 0;
		
		// Initialize spawn chance
		spawnChance = 0.01f;
		accumulatedChance = 0;
		
		// Target y range
		this.minTargetY = minTargetY;
		this.maxTargetY = maxTargetY;
	}
	
	
	private void computeTotalWeight() {
		totalWeight = 0;
		
		// Compute total
		for (int i = 0; i < powerUpWeights.length; ++i) {
			if (enabledPowerUps[i]) {
				totalWeight += powerUpWeights[i];
			}
		}	
	}
	
	
	public void update(double dt) {
		// Any exception ends this tick without a spawn. The timer has already been reset by then.
		try {
			// Timed power up generation
			timer += dt;

			// Test every 1.5 seconds
			if (timer > 1.5) {
				timer = 0;

				// Each miss adds half the base chance. At 0.01, the chance after 10 misses is 0.01
				// + 0.05 = 0.06. A hit resets it to 0.01.
				if (context.mRandom.nextDouble() < spawnChance + accumulatedChance) {
					// Relieve pressure
					accumulatedChance = 0;

					// Choose a random power up
					double rand = context.mRandom.nextDouble() * totalWeight;
					// Walks the cumulative weights until they pass rand. With nothing enabled, no
					// entry matches and nothing spawns.
					double sum = 0;

					for (int i = 0; i < powerUpWeights.length && i < powerUpNames.length; ++i) {
						// Skip disabled power ups
						if (!enabledPowerUps[i]) {
							continue;
						}

						sum += powerUpWeights[i];

						if (rand <= sum) {
							// Choose breed
							EntityBreed breed = context.mBreedManager.get(powerUpNames[i]);

							// Create entity
							float x = context.mRandom.nextFloat() * playAreaSize.x * 0.95f + 0.025f * playAreaSize.x;
							// x spans 2.5% to 97.5% of the width, and the power-up starts above
							// the top at -5% of the width.
							PowerUp powerUp = (PowerUp)context.mEntityCreator.createEntity(
									breed,
									x,
									-playAreaSize.x * 0.05f,
									0,
									breed.mMaxSpeed * context.mDeviceSpeedFactor);

							if (powerUp != null) {
								// The target y is drawn uniformly between minTargetY and maxTargetY.
								powerUp.moveToY(minTargetY + context.mRandom.nextFloat() * (maxTargetY - minTargetY));
							}

							break;
						}
					}
				}
				else {
					// Add a bit of motivation
					accumulatedChance += spawnChance * 0.5f;
				}
			}
		}
		catch (Exception e) {
			// Just skip
		}
	}
	
	
	public void setSpawnChance(float chance) {
		spawnChance = chance;
		// A new chance also drops any bonus built up from misses.
		accumulatedChance = 0.0f;
	}
	
	
	public void setEnabledPowerUps(String powerUpFlags) {
		// Reinitialize
		enabledPowerUps = new boolean[8];
		
		// Iterate flags
		for (int i = 0; i < powerUpFlags.length(); ++i) {
			// A '1' enables the power-up at that index. Any other character or missing position
			// leaves it disabled, so "10100000" enables only cooldown and power.
			if (powerUpFlags.charAt(i) == '1') {
				enabledPowerUps[i] = true;
			}
		}
		
		// Compute total weight for enabled power ups
		computeTotalWeight();
		
		// Reset accumulation
		accumulatedChance = 0;
	}
}
