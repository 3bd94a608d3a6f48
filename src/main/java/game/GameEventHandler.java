/*
 * Turns game-engine events into score, counters and level changes: entity creation, death, hits,
 * captures, shots and power-ups are sorted by entity class and passed to GameProgress. Cannons and
 * helpers are also registered with LevelController or removed from it. Points go through
 * gameProgress.addScore, and the value it returns is drawn as floating text only when it is
 * positive. A paused flag, true from construction, keeps updateGame from advancing progress until
 * restartLevel's countdown ends and restartCallback resumes the level. When GameProgress reports
 * game over, the level is deactivated, a success or failure message is shown, and gameOverCallback
 * then notifies the GameListener.
 */
package game;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.level.GameListener;
import app.level.LevelController;
import se.braravo.android.game2d.EntityCreator;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.GameEventListener;
import se.braravo.android.game2d.TextManager;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.gfx.Vector2f;
import se.braravo.wintershooter.game.objects.Coin;
import se.braravo.wintershooter.game.objects.PowerUp;
import se.braravo.wintershooter.game.objects.SantasHelper;
import se.braravo.wintershooter.game.objects.SpaceRock;
import se.braravo.wintershooter.game.objects.Star;
import se.braravo.wintershooter.game.objects.StarCannon;
import se.braravo.wintershooter.game.objects.StarDust;

public class GameEventHandler implements GameEventListener, GameOverListener
{
    private GameContext gameContext;
    private GameProgress gameProgress;
    private RestartMessages messages;
    private LevelController levelController;
    private TextManager textManager;
    private GameListener gameListener;
    /**
     * Starts true in the constructor, so progress never advances before the first restart
     * countdown completes. Only restartCallback sets it false; restartLevel and onGameOver set it
     * true again.
     */
    private boolean paused;
    /**
     * Maps power-up breed names to the ids that applyPowerUp switches on; it is filled once in the
     * constructor and only read afterwards.
     */
    private Map<String, Integer> powerUpIds;

    public GameEventHandler(GameContext gameContext,
                            GameProgress gameProgress,
                            Context context,
                            GameListener gameListener,
                            NoOpCollisionHandler collisionHandler,
                            TextManager textManager,
                            LevelController levelController)
    {
        paused = true;

        this.powerUpIds = new HashMap<>();

        this.gameContext = gameContext;
        this.gameProgress = gameProgress;
        this.gameListener = gameListener;
        this.textManager = textManager;
        this.levelController = levelController;
        this.messages = new RestartMessages(context);

        // Registers itself so the game progress calls onGameOver below.
        gameProgress.setGameOverListener(this);

        // Ids 1 to 8 must match the case labels in applyPowerUp, and the same id is passed to
        // messages.getPowerUpText for the banner.
        this.powerUpIds.put("powerup_cooldown", 1);
        this.powerUpIds.put("powerup_helper", 2);
        this.powerUpIds.put("powerup_power", 3);
        this.powerUpIds.put("powerup_cannon", 4);
        this.powerUpIds.put("powerup_rotation", 5);
        this.powerUpIds.put("powerup_network", 6);
        this.powerUpIds.put("powerup_gift", 7);
        this.powerUpIds.put("powerup_energy", 8);
    }

    /**
     * Dispatches a power-up id to its effect on the level controller. An id with no case changes
     * nothing, but its text is still sent to gameListener after the switch.
     */
    private void applyPowerUp(Entity entity, int id)
    {
        switch (id)
        {
            case 1:
            {
                levelController.cooldownCannons();
                break;
            }
            case 2:
            {
                levelController.spawnHelper();
                break;
            }
            case 3:
            {
                levelController.boostCannons();
                break;
            }
            case 4:
            {
                levelController.updateCannons();
                break;
            }
            case 5:
            {
                levelController.speedUpCannonRotation();
                break;
            }
            case 6:
            {
                levelController.linkCannons();
                break;
            }
            case 7:
            {
                // The gift pays the breed's destroy score here and shows it with 3.0 rather than
                // 2.0. onPowerUpReceived then adds that breed's destroy score again after this
                // method returns.
                int score = entity.mBreed.mDestroyScoreValue;

                if (score > 0)
                {
                    // The amount shown is what addScore returns, not the amount requested; a
                    // result of zero or less shows no text.
                    score = gameProgress.addScore(score);

                    if (score > 0)
                    {
                        textManager.addTextNoGravity("" + score, entity.mState.mGlobalPosition.x, entity.mState.mGlobalPosition.y, 3.0);
                    }
                }

                break;
            }
            case 8:
            {
                levelController.reduceCannonEnergyCost();
                break;
            }
        }

        // Display text with the powerup name
        gameListener.onLevelEvent(messages.getPowerUpText(id), 2.0, null);
    }

    /**
     * Freezes the level three ways: paused, inactive and not running. restartCallback reverses all
     * three when the countdown ends.
     */
    public void restartLevel()
    {
        // Pause game until the countdown has finished
        paused = true;
        levelController.setActive(false);
        levelController.setRunning(false);

        if (gameListener != null)
        {
            // restartCallback is the only place that unpauses, so the level stays frozen until the
            // listener calls it.
            gameListener.onLevelEvent(messages.getCountdownTexts(), 1.0, restartCallback);
        }
        else
        {
            // Without a game listener there is no countdown, and play resumes at once.
            restartCallback.onFinished();
        }
    }

    /**
     * As a field initializer it exists before the constructor body runs, and the same instance is
     * reused for every restart.
     */
    private CountdownListener restartCallback = new CountdownListener()
    {
        @Override
        public void onFinished()
        {
            paused = false;

            levelController.setActive(true);
            levelController.setRunning(true);
        }
    };

    /**
     * Advances GameProgress only while the game is neither over nor paused; delta is passed
     * through unchanged.
     */
    public void updateGame(double delta)
    {
        if (!gameProgress.isGameOver() && !paused)
        {
            gameProgress.update(delta);
        }
    }

    /**
     * Counts each newly active enemy by its class, and any other class is ignored. onEnemyDied
     * decrements the same four counters, so a class added here needs a matching branch there.
     */
    @Override
    public void onEnemyCreated(Entity entity)
    {
        if (entity instanceof Star)
        {
            gameProgress.onStarActivated();
        }
        else if (entity instanceof Coin)
        {
            gameProgress.onCoinActivated();
        }
        else if (entity instanceof SpaceRock)
        {
            gameProgress.onRockActivated();
        }
        else if (entity instanceof StarDust)
        {
            gameProgress.onStarDustActivated();
        }
    }

    @Override
    public void onEnemyDied(Entity entity, float collisionX, float collisionY)
    {
        if (entity instanceof Star)
        {
            gameProgress.onStarDeactivated();
        }
        else if (entity instanceof Coin)
        {
            gameProgress.onCoinDeactivated();
        }
        else if (entity instanceof SpaceRock)
        {
            gameProgress.onRockDeactivated();
        }
        else if (entity instanceof StarDust)
        {
            gameProgress.onStarDustDeactivated();
        }
    }

    @Override
    public void onEnemyHit(Entity entity, float collisionX, float collisionY)
    {
        // Only space rocks pay on a hit, and they use the breed's hit score rather than its
        // destroy score.
        if (entity instanceof SpaceRock)
        {
            int score = entity.mBreed.mHitScoreValue;

            if (score > 0)
            {
                score = gameProgress.addScore(score);

                if (score > 0)
                {
                    textManager.addTextNoGravity("" + score, entity.mState.mGlobalPosition.x, entity.mState.mGlobalPosition.y, 2.0);
                }
            }
        }
    }

    @Override
    public void scorePoints(float x, float y, int scoreValue, float randomFactor)
    {
        // Used for points scored away from an entity; the score sound and text play only when
        // addScore returns a positive amount.
        if (scoreValue > 0)
        {
            scoreValue = gameProgress.addScore(scoreValue);

            if (scoreValue > 0)
            {
                gameContext.mSoundManager.playSound("sound_score");

                textManager.addTextNoGravity("" + scoreValue, x, y, 1.2);
            }
        }
    }

    /**
     * Only entity1 is examined. It earns its destroy score only when it is one of the four handled
     * classes, so any other capture leaves progress and score untouched.
     */
    @Override
    public void onEntityCaptured(Entity entity1, Entity entity2)
    {
        boolean handled = false;

        if (entity1 instanceof StarDust)
        {
            gameContext.mEntityCreator.createExplosion("explosion_collect", entity1.mState.mGlobalPosition.x, entity1.mState.mGlobalPosition.y, 0.0f, 0.0f, 0.0);

            gameProgress.onStarDustCollected();

            handled = true;
        }
        else if (entity1 instanceof Coin)
        {
            gameProgress.onCoinCollected();

            gameContext.mSoundManager.playSound("sound_score");

            handled = true;
        }
        else if (entity1 instanceof SpaceRock)
        {
            gameProgress.onRockDestroyed();

            handled = true;
        }
        else if (entity1 instanceof Star)
        {
            gameProgress.onStarDestroyed();

            // Release stardust
            EntityBreed breed = gameContext.mBreedManager.get("stardust");

            if (breed != null)
            {
                StarDust entity = (StarDust) gameContext.mEntityCreator.createEntity(breed, entity1.mState.mGlobalPosition.x, entity1.mState.mGlobalPosition.y, 0.0f, breed.mMaxSpeed);

                if (entity != null)
                {
                    entity.setTargetY(levelController.randomHelperY());

                    gameProgress.onStarDustActivated();
                }
            }

            handled = true;
        }

        if (handled)
        {
            int score = entity1.mBreed.mDestroyScoreValue;

            if (score > 0)
            {
                score = gameProgress.addScore(score);

                if (score > 0)
                {
                    textManager.addTextNoGravity("" + score, entity1.mState.mGlobalPosition.x, entity1.mState.mGlobalPosition.y, 2.0);
                }
            }
        }
    }

    @Override
    public void onFriendlyImpact(Entity entity1, Entity entity2)
    {
    }

    /**
     * Counts cannons and helpers in GameProgress and registers them with LevelController;
     * onFriendDied undoes both steps for the same two classes.
     */
    @Override
    public void onFriendCreated(Entity entity)
    {
        if (entity instanceof StarCannon)
        {
            gameProgress.onCannonActivated();

            levelController.addCannon((StarCannon) entity);
        }
        else if (entity instanceof SantasHelper)
        {
            gameProgress.onGnomeActivated();

            levelController.addHelper((SantasHelper) entity);
        }
    }

    @Override
    public void onFriendDied(Entity entity)
    {
        if (entity instanceof StarCannon)
        {
            gameProgress.onCannonLost();

            levelController.removeCannon((StarCannon) entity);
        }
        else if (entity instanceof SantasHelper)
        {
            gameProgress.onGnomeLost();

            levelController.removeHelper((SantasHelper) entity);
        }
    }

    @Override
    public void onShotFired(Entity entity)
    {
        // Only shots from a StarCannon count toward GameProgress.
        if (entity instanceof StarCannon)
        {
            gameProgress.onShotFired();
        }
    }

    /**
     * Sent along with the game-over message. It forwards to gameListener.onGameOver when called,
     * so the final notification follows the message and not the game-over event itself.
     */
    private CountdownListener gameOverCallback = new CountdownListener()
    {
        @Override
        public void onFinished()
        {
            gameListener.onGameOver();
        }
    };

    /**
     * Called by GameProgress through the listener registered in the constructor. It pauses and
     * deactivates the level but never calls setRunning, then shows the message and plays the sound
     * that matches the outcome.
     */
    @Override
    public void onGameOver()
    {
        // Game Over
        paused = true;
        levelController.setActive(false);

        String[] message;

        // Reaching the goal decides success, and the same check picks the sound below.
        if (gameProgress.isGoalReached())
        {
            message = messages.getSuccessText();
        }
        else
        {
            message = messages.getFailureText();
        }

        // Show game over message
        gameListener.onLevelEvent(message, 3.0, gameOverCallback);

        if (gameProgress.isGoalReached())
        {
            gameContext.mSoundManager.playSound("sound_game_over_victory");
        }
        else
        {
            gameContext.mSoundManager.playSound("sound_game_over");
        }
    }

    @Override
    public void onPowerUpReceived(Entity entity)
    {
        // Apply powerup
        if (entity instanceof PowerUp)
        {
            gameProgress.onPowerUpCollected();

            // The breed name must be a key of powerUpIds: get returns null for any other name, and
            // unboxing that into int throws a NullPointerException. Every mapped id is positive,
            // so a found name always passes the check below.
            int id = powerUpIds.get(entity.mBreed.mName);
            if (id > 0)
            {
                applyPowerUp(entity, id);
            }

            // Every collected power-up also pays its destroy score; the collect explosion and the
            // text appear only when addScore returns more than zero.
            int score = entity.mBreed.mDestroyScoreValue;

            if (score > 0)
            {
                score = gameProgress.addScore(score);

                if (score > 0)
                {
                    gameContext.mEntityCreator.createExplosion("explosion_collect", entity.mState.mGlobalPosition.x, entity.mState.mGlobalPosition.y, 0.0f, 0.0f, 0.0);

                    textManager.addTextNoGravity("" + score, entity.mState.mGlobalPosition.x, entity.mState.mGlobalPosition.y, 2.0);
                }
            }
        }
    }
}
