/*
 * Gathers the objects that drive a game simulation so that code can reach them through one
 * reference instead of many parameters. The constructor stores the graphics manager, sound manager
 * and engine interface it is given, derives a speed factor from the display width, and creates a
 * new random source, entity factory, breed, shot, explosion and smoke managers, bounds, parameters
 * and event manager. The static create method only wraps the constructor. Every field is public
 * and shared by reference, so a change made through one holder is seen by every holder.
 */
package se.braravo.android.game2d;

import java.util.Random;

import se.braravo.android.game.GameEngineInterface;
import se.braravo.android.game2d.entities.BreedManager;
import se.braravo.android.game2d.entities.EntityFactory;
import se.braravo.android.game2d.explosions.ExplosionTypeManager;
import se.braravo.android.game2d.shots.ShotTypeManager;
import se.braravo.android.game2d.smokes.SmokeTypeManager;

/**
 * The GameContext class is built so that we should access some core services
 * without the need of passing loads of parameters all the time. It simply
 * provides access to a number of objects governing the simulation.
 *
 */
public class GameContext {

    public Random mRandom;
    public EntityFactory mEntityFactory;
    public BreedManager mBreedManager;
    public ShotTypeManager mShotTypeManager;
    public ExplosionTypeManager mExplosionTypeManager;
    public SmokeTypeManager mSmokeTypeManager;
    public GameBounds mGameBounds;
    public GameParameters mGameParameters;
    public GameEventManager mEventManager;

    public float mGravity = 1.0f;     // General adjustment of gravity
    public float mDeviceSpeedFactor;
    public GraphicsManager mGraphicsManager;
    public SoundManager2 mSoundManager;
    /**
     * Not assigned by the constructor, so it stays null until set from outside.
     */
    public EntityCreator mEntityCreator;
    public GameEngineInterface mGameEngineInterface;

    public GameContext(GraphicsManager aGraphicsManager, SoundManager2 aSoundManager,
                        GameEngineInterface aInterface, float aDisplayWidth) {
        // Scales speeds relative to a 1080-wide display: a width of 720 gives 0.6667, 1080 gives
        // 1.0, and a width of 0 gives 0.
        mDeviceSpeedFactor = aDisplayWidth / 1080f;
        this.mGraphicsManager = aGraphicsManager;
        this.mSoundManager = aSoundManager;
        this.mGameEngineInterface = aInterface;
        mRandom = new Random();
        mEntityFactory = new EntityFactory();
        mBreedManager = new BreedManager();
        mShotTypeManager = new ShotTypeManager();
        mExplosionTypeManager = new ExplosionTypeManager();
        mSmokeTypeManager = new SmokeTypeManager();
        mGameBounds = new GameBounds();
        mGameParameters = new GameParameters();
        mEventManager = new GameEventManager();
    }

    public static GameContext create(GraphicsManager aGraphicsManager,
                                     SoundManager2 aSoundManager, GameEngineInterface aInterface, float aDisplayWidth) {
        return new GameContext(aGraphicsManager, aSoundManager, aInterface, aDisplayWidth);
    }

    /**
     * Replaces the default factor of 1.0, with no range check.
     */
    public void setGravity(float g) {
        mGravity = g;
    }

}
