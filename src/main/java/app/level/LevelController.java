package app.level;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import game.EnemySpawner;
import game.GameProgress;
import game.NoOpCollisionHandler;

import levelprogress.Level;
import levelprogress.LevelSlot;

import se.braravo.android.game.PointerSet;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.ObjectManager;
import se.braravo.android.game2d.SavedGameState;
import se.braravo.android.game2d.collision.mod.CollisionDetection;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.gfx2d.BlockExplosionEffect;
import se.braravo.wintershooter.game.objects.SantasHelper;
import se.braravo.wintershooter.game.objects.StarCannon;

/**
 * Runs one level. It spawns and tracks star cannons and helpers, routes touches and taps to them,
 * and drives the object manager and explosions. running gates all updates; active also gates input
 * and enemy spawning.
 */
public class LevelController {
    private GameContext gameContext = null;
    private GameProgress gameProgress = null;
    public float elapsed = 0;
    public float spawnTimer = 0;
    private Level levelConfig = null;

    private PointF screenSize = new PointF();

    private float extraHeight;
    /**
     * Parallel slot arrays: slot i is at (x * width, y * (height + extraHeight) - extraHeight).
     * Both need equal length. Five slots cap how many cannons can be placed; on a 1080x1920
     * screen with extraHeight 0, slot 0 is at (540, 1536).
     */
    private float[] cannonXRatios = {0.5f, 0.1f, 0.9f, 0.35f, 0.7f};
    private float[] cannonYRatios = {0.8f, 0.75f, 0.72f, 0.7f, 0.75f};

    private float helperYRatio = 0.95f;

    private ArrayList<StarCannon> cannons = new ArrayList<>();
    private StarCannon selectedCannon = null;

    // Active touch area for cannon aiming.
    private RectF touchArea = new RectF();
    /**
     * Band from 0.85 * (height + extraHeight) - extraHeight down to 98% of height; with height
     * 1920 and extraHeight 0 that is 1632 to 1881.6. For positive height + extraHeight,
     * touchArea ends at 0.7 of the same measure, so the two never overlap.
     */
    private RectF helperArea = new RectF();

    private ArrayList<SantasHelper> helpers = new ArrayList<>();

    private ObjectManager objectManager;
    private NoOpCollisionHandler collisionHandler;

    private BlockExplosionEffect explosionEffect;

    private EnemySpawner enemySpawner;
    private boolean running = false;
    private boolean active = false;

    public LevelController(GameContext context, Point screenSize, GameProgress progress, Context appContext, NoOpCollisionHandler handler, float extraHeight) {
        gameContext = context;
        gameProgress = progress;
        this.extraHeight = extraHeight;
        // Copies the values, so later changes to the caller's Point have no effect here.
        this.screenSize.set(screenSize.x, screenSize.y);

        // Setup object management.
        int[] maxEntities = { 100, 50, 20 };
        int[] stashSizes = {20, 20, 100, 30, 10 };
        objectManager = new ObjectManager(gameContext, maxEntities, stashSizes);

        collisionHandler = handler;
        objectManager.setCollisionHandler(collisionHandler);
        objectManager.setEnvironmentCollisionDetector(collisionHandler);

        // Hook it in.
        gameContext.mEntityCreator = objectManager;
        // Max speed scales with the device speed factor. Min size is 0.3% of width, e.g. 3.24 px
        // on a 1080 px wide screen.
        int maxExplosions = 144;
        int explodeGroups = 4;
        float explodeDuration = 0.13f;
        float explodeMinSpeed = 0f;
        float explodeMaxSpeed = 100f * gameContext.mDeviceSpeedFactor;
        float explodeMinSize = (0.003f) * screenSize.x;
        explosionEffect = new BlockExplosionEffect(screenSize, maxExplosions, explodeGroups, explodeDuration, explodeMinSpeed, explodeMaxSpeed, explodeMinSize);

        // Where the usual touch happens (cannon control).
        touchArea.set(0, 0, screenSize.x, 0.7f * (screenSize.y + extraHeight) - extraHeight);
        // The helper summoning area.
        helperArea.set(0, 0.85f * (screenSize.y + extraHeight) - extraHeight, screenSize.x, (screenSize.y - screenSize.y * 0.02f));

        // Setup mechanics for spawning enemies.
        enemySpawner = new EnemySpawner(gameContext, gameProgress, this.screenSize, this.screenSize.y * 0.30f,
                helperArea.top, helperArea.bottom);
    }

    /**
     * Creates getNumCannons() star cannons in the slot order, stopping once the slots run out.
     * levelConfig must be set first; any exception ends the loop silently, keeping what was
     * already created.
     */
    private void spawnInitialCannons() {
        try {
            EntityBreed breed = gameContext.mBreedManager.get("star_cannon");
            if (breed == null)
                return;
            // Spawn the first ones for each level.
            int numInitial = levelConfig.getNumCannons();
            for (int i = 0; i < numInitial; i++) {
                if(i >= cannonXRatios.length) // not enough cannon positions.
                    return;
                Entity entity = gameContext.mEntityCreator.createEntity(breed, cannonXRatios[i] * screenSize.x, cannonYRatios[i] * (screenSize.y + extraHeight) - extraHeight);
                if(entity != null)
                    gameContext.mEventManager.onFriendCreated(entity);
            }
        } catch(Exception ignored) {}

    }

    /**
     * Rebuilds the cannon list from the object manager and selects the first one. Returns false
     * when none are found; restore uses this to spawn them.
     */
    private boolean refreshCannons() {

        try {
            cannons.clear();
            Entity[] entities = gameContext.mEntityCreator.findFriendsOfType(StarCannon.class);
            if (entities == null)
                return false;
            else if (entities.length == 0)
                return false;

            // Track who they are, and default to the first one.
            for (Entity entity : entities) cannons.add((StarCannon) entity);

            if(cannons != null && cannons.size() > 0) {
                // Select the first one for starters.
                selectedCannon = cannons.get(0);
                selectedCannon.setShowRing(true);
            }
            else
                selectedCannon = null;
            return true;

        } catch(Exception ignored) {}
        return true;
    }

    /**
     * Rebuilds the helper list without selecting any. Returns false when none are found or an
     * exception occurs.
     */
    private boolean refreshHelpers() {

        try {
            helpers.clear();
            Entity[] entities = gameContext.mEntityCreator.findFriendsOfType(SantasHelper.class);
            if (entities == null)
                return false;
            else if (entities.length == 0)
                return false;

            // Track who they are.
            for (Entity entity : entities) helpers.add((SantasHelper) entity);
            return true;

        } catch(Exception ignored) {}
        return false;
    }

    /**
     * Below five cannons, adds one at the slot indexed by the current count; at five, restores
     * every cannon's life. Nothing here adds the new cannon to cannons, so calling again before
     * the list grows reuses the same slot.
     */
    public void updateCannons() {

        // Five equals the slot array length, so the index stays in range.
        if(cannons.size() < 5) {
            try {
                EntityBreed breed = gameContext.mBreedManager.get("star_cannon");
                if (breed == null)
                    return;

                int index = cannons.size();
                Entity entity = gameContext.mEntityCreator.createEntity(breed, cannonXRatios[index] *
                        screenSize.x, cannonYRatios[index] * (screenSize.y + extraHeight) - extraHeight);
                if (entity != null)
                    gameContext.mEventManager.onFriendCreated(entity);

            } catch (Exception ignored) {
            }
        }
        else {
            // All we can do for now is reset their life.
            for(int i = 0; i < cannons.size(); i++)
                cannons.get(i).resetLife();
        }
    }


    public void spawnHelper() {

        try {
            // At most ten tracked helpers. A new one appears at mid-width on the helperYRatio
            // line, y = 1824 for height 1920 and extraHeight 0.
            if(helpers.size() < 10) {
                EntityBreed breed = gameContext.mBreedManager.get("santas_helper");
                if (breed == null)
                    return;

                Entity entity = gameContext.mEntityCreator.createEntity(breed, 0.5f * screenSize.x, helperYRatio * (screenSize.y + extraHeight) - extraHeight);
                if (entity != null)
                    gameContext.mEventManager.onFriendCreated(entity);
            }
        } catch(Exception ignored) {}
    }

    public void reduceCannonEnergyCost() {
        for(StarCannon cannon : cannons) {
            cannon.setEnergyFactor(0.5f, 20);
        }
    }

    public void render(Canvas canvas) {

        // Render level content.
        objectManager.renderObjects(canvas);

        // Render block explosions.
        explosionEffect.draw(canvas);

        // Render explosions.
        objectManager.renderExplosions(canvas);
    }

    /** A random Y position within the helper area. */
    public float randomHelperY() {

        // Result lies between top + 0.045 * H and top + 0.945 * H. For H = 249.6 that is 11.23 to
        // 235.87 below top.
        float value = 0.9f * (helperArea.bottom - helperArea.top);
        return helperArea.top + gameContext.mRandom.nextFloat() * value + value * 0.05f;
    }

    /**
     * Ignored while inactive. Only the first pointer inside touchArea aims.
     */
    public void handleTouch(PointerSet pointerSet) {

        if(!active)
            return;

        PointF point;

        for (int i = 0; i < pointerSet.getNumPointers(); i++) {

            point = pointerSet.getPointer(i);

            // Must be for aiming a cannon.
            if (touchArea.contains(point.x, point.y)) {

                if(selectedCannon != null) {
                    // Unlinked cannons aim one at a time; linked ones all aim together.
                    if(!gameProgress.isCannonsLinked())
                        selectedCannon.aimAt(point.x, point.y);
                    else {
                        for (StarCannon cannon : cannons)
                            cannon.aimAt(point.x, point.y);
                    }
                }
                break;
            }
        }
    }

    public void handleTap(float tapX, final float tapY) {

        if(!active)
            return;

        boolean tappedStarCannon = false;
        for(StarCannon cannon : cannons) {

            // Hit radius is three times the cannon radius. When hit circles overlap, each match
            // deselects the previous one, so the last matching cannon stays selected.
            if(CollisionDetection.pointInCircle(tapX, tapY, cannon.mState.mGlobalPosition, cannon.mState.mRadius * 3.0f)) {
                // Deselect the current one.
                if(selectedCannon != null)
                    selectedCannon.setShowRing(false);

                // Track and show it.
                selectedCannon = cannon;
                selectedCannon.setShowRing(true);

                tappedStarCannon = true;
            }
        }

        if(!tappedStarCannon)
        {
            // If you've tapped in the helper area, dispatch one.
            if(helperArea.contains(tapX, tapY) && !helpers.isEmpty())
            {
                // With no helper left none is sent; nextInt throws for a bound of 0. The random pick
                // stays only when no helper is idle, even if it is moving.
                int chosen = gameContext.mRandom.nextInt(helpers.size());
                SantasHelper helper;

                float deltaX, deltaY, distance, nearest = 1e9f;
                for (int i = 0; i < helpers.size(); i++) {

                    helper = helpers.get(i);
                    if(helper == null)
                        continue;
                    // Only available helpers.
                    if(!helper.isMoving()) {
                        deltaX = tapX - helper.mState.mGlobalPosition.x;
                        deltaY = tapY - helper.mState.mGlobalPosition.y;

                        // 1e9 squared is about 31623 px of distance, so any idle helper qualifies
                        // and the nearest idle one is chosen.
                        distance = deltaX * deltaX + deltaY * deltaY;
                        if(distance < nearest) {
                            nearest = distance;
                            chosen = i;
                        }
                    }
                }

                // Dispatch the chosen one.
                helper = helpers.get(chosen);
                if(helper != null)
                    helper.moveTo(tapX, tapY);
            }
        }
    }

    public void boostCannons() {

        for(StarCannon cannon : cannons) {
            cannon.enablePowerWeapon(2.0f, 15);
        }
    }

    public void speedUpCannonRotation() {
        for (StarCannon cannon : cannons) {
            cannon.setRotationFactor(2.0f, 20);
        }
    }

    public void cooldownCannons() {
        for (StarCannon cannon : cannons) {
            cannon.setCooldown(0.50, 15);
        }
    }

    /**
     * Duplicates are ignored; contains is a linear scan.
     */
    public void addHelper(SantasHelper helper) {

        // Sanity check.
        if(helpers.contains(helper))
            return;

        helpers.add(helper);
    }

    public void addCannon(StarCannon cannon) {
        // Sanity check.
        if(cannons.contains(cannon))
            return;

        cannons.add(cannon);
    }

    /**
     * Order matters. levelConfig must be set before spawnInitialCannons reads it, the object
     * manager is reset before spawning so new entities survive, and spawnHelper runs before
     * refreshHelpers so the new helper is listed. Both flags end false until the caller sets them.
     */
    public void start(LevelSlot slot) {
        running = false;
        active = false;
        // cannons is cleared later inside refreshCannons.
        helpers.clear();

        gameContext.mGameBounds.setWorldSize(screenSize.x, screenSize.y);

        this.levelConfig = slot.getLevel();
        enemySpawner.loadLevel(levelConfig);

        // Prepare for use.
        objectManager.reset();
        explosionEffect.reset();

        // Load initial entities in the mix.
        spawnInitialCannons();
        refreshCannons();
        spawnHelper();
        refreshHelpers();
    }

    /** Restores the level to the saved state. */
    public void restore(LevelSlot slot, SavedGameState gameState) {

        running = false;
        active = false;

        gameContext.mGameBounds.setWorldSize(screenSize.x, screenSize.y);

        this.levelConfig = slot.getLevel();
        enemySpawner.loadLevel(levelConfig);

        // Prepare for use.
        objectManager.reset();
        explosionEffect.reset();

        // State is restored after the reset. Cannons and helpers are respawned only when the saved
        // state has none.
        objectManager.restoreState(gameState);

        if(!refreshCannons()) {
            spawnInitialCannons();
            refreshCannons();
        }
        if(!refreshHelpers()) {
            spawnHelper();
            refreshHelpers();
        }
    }

    /** Where the level logic and spawning take place. */
    public void update(double frameTime) {

        if(!running)
            return;

        // Keep things moving.
        objectManager.update(frameTime);

        // Update explosions.
        explosionEffect.update(frameTime);

        // Objects and explosions keep animating while inactive; only enemy spawning stops.
        if(!active)
            return;

        if(levelConfig != null) {
            enemySpawner.update(frameTime);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Whether all explosions are done.
     */
    public boolean isExplosionsDone() {
        // Counts only object manager explosions, not the block explosion effect.
        return objectManager.getNumActiveExplosions() == 0;
    }

    public SavedGameState saveState() {
        // All objects in progress.
        return objectManager.dumpState();
    }

    public void linkCannons() {

        gameProgress.linkCannons(15);

    }


    public void removeHelper(SantasHelper helper) {
        helpers.remove(helper);
    }

    public void removeCannon(StarCannon cannon) {
        cannons.remove(cannon);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
