/*
 * Runs one playable level as an engine state. The constructor wires one shared GameProgress into
 * the level world, the event handler, the HUD and the countdown, and onUpdate drives them with a
 * smoothed timestep while running is true. Loads are queued by requestLoad or requestLoadNow and
 * applied in applyPendingLoad, which restores a saved world or starts the level fresh and then
 * fills the intro popup. Three popups (intro, pause, results) start and stop play and route back,
 * restart and next-level choices through shared flags. At game over the attempt is recorded,
 * energy regenerates, and replay or next is offered only if enough energy remains.
 */
package se.braravo.wintershooter.game;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;

import app.popup.GameResultsPopup;
import app.popup.NextGamePopup;
import app.popup.PauseActions;
import app.popup.PausePopup;
import app.popup.ResultActions;

import game.CountdownListener;
import game.Countdown;
import game.EnergyStore;
import game.GameEventHandler;
import game.GameProgress;
import game.GameSnapshot;
import game.LevelListener;
import game.NoOpCollisionHandler;
import game.ScoreCalculator;
import game.ScoreHud;
import game.SpawnOffset;

import levelprogress.Level;
import levelprogress.LevelManager;
import levelprogress.LevelSlot;

import app.level.GameListener;
import app.level.LevelController;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.SavedGameState;
import se.braravo.android.game2d.TextManager;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.android.input.AccelerometerInput;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterSettings;
import se.braravo.wintershooter.WinterShooterStats;
import se.braravo.wintershooter.levels.CompletionEntry;

public class WinterShooterGame
extends EngineState
implements GameListener {
    private static final String ADMOB_KEY = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Fixed step length in seconds for onUpdate's catch-up loop; 0.05 s means 20 steps per
     * simulated second.
     */
    private static final double FRAME_INTERVAL = 0.05;

    /**
     * Choice made in the results popup; gameOverListener reads it on close, and onPopupOpened
     * presets it to Back so a close without a choice leaves the state.
     */
    private enum GameOverAction {
        Back,
        Replay,
        Next
    }

    private WinterShooterSettings settings;
    private LevelManager progress;
    private LevelListener levelListener;
    private GameContext gameContext;
    private EnergyStore energyStore;
    private TextManager textManager;
    private LevelController world;
    private Countdown countdown;
    private GameProgress gameProgress;
    private ScoreHud hud;
    private AccelerometerInput accelerometer;
    /**
     * Gates the simulation in onUpdate; loads, pause, a back press during play and game over clear
     * it, and only the intro or pause popup closing, or the run-up to game over, sets it.
     */
    private boolean running = false;
    /**
     * backRequested marks a request to leave; backHandled starts true, a popup close sets it
     * false, and the next onUpdate while not running saves, pops the state once and sets it true
     * again.
     */
    private boolean backRequested = false;
    private boolean backHandled = true;
    private PausePopup pauseDialog;
    private GameResultsPopup gameOverDialog;
    private NextGamePopup introDialog;
    private BannerUnitProxy adBanner;
    /**
     * Set from the pause menu; makes the pause close force game over and keeps showGameOverDialog
     * from recording that attempt.
     */
    private boolean restartRequested = false;
    private GameOverAction gameOverAction;
    /**
     * Set by markAdPending and consumed by the next onActivated, which shows the banner.
     */
    private boolean adPending = false;
    /**
     * Exponentially smoothed frame time in seconds, seeded and reset to 0.02.
     */
    private double filteredFrameTime = 0.02;
    private GameSnapshot pendingLoad = null;

    private Level level;

    /**
     * When true, the next resume skips the pause prompt; resume and pause both clear it.
     */
    private boolean resumeSuppressed = false;

    /**
     * After a back press on the intro, closing only clears backHandled so onUpdate leaves the
     * state; otherwise the level logic restarts, play begins and the banner is hidden.
     */
    private PopupDialogListener introListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupDialogListener.PopupResult result) {
            if (WinterShooterGame.this.backRequested) {
                WinterShooterGame.this.backHandled = false;
            } else {
                if (WinterShooterGame.this.useAccelerometer) {
                    WinterShooterGame.this.accelerometer.turnOn();
                }
                WinterShooterGame.this.gameLogic.restartLevel();
                WinterShooterGame.this.running = true;
                if (WinterShooterGame.this.adBanner != null) {
                    AdManager2.getInstance().deactivateUnit(WinterShooterGame.this.adBanner, true);
                }
            }
        }

        @Override
        public void onPopupOpened() {}
    };

    private PopupDialogListener pauseListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupDialogListener.PopupResult result) {
            // Plain continue resumes play; this checks the setting directly rather than
            // useAccelerometer.
            if (!WinterShooterGame.this.backRequested && !WinterShooterGame.this.restartRequested) {
                WinterShooterGame.this.running = true;
                if (WinterShooterGame.this.settings.getUseAccelerometer() && WinterShooterGame.this.accelerometer != null) {
                    WinterShooterGame.this.accelerometer.turnOn();
                }
            } else if (WinterShooterGame.this.backRequested) {
                WinterShooterGame.this.backHandled = false;
            } else if (WinterShooterGame.this.restartRequested) {
                // Restart sets running so onUpdate keeps calling checkLevelCompleted, which opens
                // the results once game-over effects finish; restartRequested keeps that run
                // unrecorded.
                WinterShooterGame.this.running = true;
                WinterShooterGame.this.gameProgress.triggerGameOver();
            }
        }

        @Override
        public void onPopupOpened() {
            if (WinterShooterGame.this.settings.getUseAccelerometer() && WinterShooterGame.this.accelerometer != null) {
                WinterShooterGame.this.accelerometer.turnOff();
            }
        }
    };

    /**
     * Each action sets its flag before closing, because pauseListener reads the flags when the
     * popup closes.
     */
    private PauseActions pauseActions = new PauseActions() {
        @Override
        public void onRestart() {
            WinterShooterGame.this.restartRequested = true;
            WinterShooterGame.this.pauseDialog.closeView();
        }

        @Override
        public void goBack() {
            WinterShooterGame.this.backRequested = true;
            WinterShooterGame.this.pauseDialog.closeView();
        }

        @Override
        public void onContinue() {
            WinterShooterGame.this.pauseDialog.closeView();
        }
    };

    /**
     * These only record the choice; gameOverListener acts on it when the popup closes.
     */
    private ResultActions gameOverActions = new ResultActions() {
        @Override
        public void onContinue() {
            WinterShooterGame.this.gameOverAction = GameOverAction.Next;
        }

        @Override
        public void onRestart() {
            WinterShooterGame.this.gameOverAction = GameOverAction.Replay;
        }

        @Override
        public void goBack() {
            WinterShooterGame.this.gameOverAction = GameOverAction.Back;
        }
    };

    private PopupDialogListener gameOverListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupDialogListener.PopupResult result) {
            // Replay passes the current level to onLevelStarted and Next to onLevelLoaded; any
            // other value pops the state like Back.
            if (WinterShooterGame.this.gameOverAction == GameOverAction.Back) {
                WinterShooterGame.this.mEngineController.popState();
            } else if (WinterShooterGame.this.gameOverAction == GameOverAction.Replay) {
                WinterShooterGame.this.levelListener.onLevelStarted(WinterShooterGame.this.level);
            } else if (WinterShooterGame.this.gameOverAction == GameOverAction.Next) {
                WinterShooterGame.this.levelListener.onLevelLoaded(WinterShooterGame.this.level);
            } else {
                WinterShooterGame.this.mEngineController.popState();
            }
        }

        @Override
        public void onPopupOpened() {
            WinterShooterGame.this.gameOverAction = GameOverAction.Back;
        }
    };

    public WinterShooterGame(Activity activity, Point screenSize, GameContext gameContext, EngineController engine, LevelListener levelListener, WinterShooterSettings settings, LevelManager progress, WinterShooterStats gameStats, EnergyStore energyStore) {
        super(activity, screenSize, engine);
        this.levelListener = levelListener;
        this.settings = settings;
        this.progress = progress;
        this.gameContext = gameContext;
        this.energyStore = energyStore;
        this.textManager = new TextManager(gameContext, activity.getResources().getDimensionPixelSize(R.dimen.onscreen_score_font_size));
        this.gameProgress = new GameProgress(gameStats);
        // One collision handler is shared by the world and the event handler.
        NoOpCollisionHandler collisionHandler = new NoOpCollisionHandler(this.gameContext);
        // Width-to-height ratio of the play area (9:16). On a 1080x1800 screen 1080 / 0.5625 =
        // 1920, so extraHeight is 120; on 1080x2400 the negative difference is clamped to 0.
        float playAreaRatio = 0.5625f;
        float extraHeight = Math.max(0.0f, screenSize.x / playAreaRatio - screenSize.y);
        this.world = new LevelController(this.gameContext, screenSize, this.gameProgress, activity, collisionHandler, extraHeight);
        // Passing this as the GameListener routes onLevelEvent and onGameOver back here.
        this.gameLogic = new GameEventHandler(this.gameContext, this.gameProgress, activity, this, collisionHandler, this.textManager, this.world);
        this.gameContext.mEventManager.addListener(this.gameLogic);
        this.hud = new ScoreHud(activity, gameContext, this.gameProgress);
        this.countdown = new Countdown(activity, this.mScreenSize);
        this.accelerometer = this.gameContext.mGameEngineInterface.getAccelerometer();
        // Accelerometer control needs both a device accelerometer and the setting enabled.
        this.useAccelerometer = this.accelerometer != null && settings.getUseAccelerometer();
        this.updateLayout();
    }

    /**
     * Called each running frame; results wait until the game is over, floating texts are gone,
     * explosions are done and no countdown is active.
     */
    private void checkLevelCompleted() {
        if (this.gameProgress.isGameOver() && this.textManager.isEmpty() && this.world.isExplosionsDone() && !this.countdown.isActive()) {
            this.showGameOverDialog();
        }
    }

    private void showGameOverDialog() {
        // Guards against reopening, since this can be reached every frame until running is
        // cleared.
        if (this.gameOverDialog.isOpen()) {
            return;
        }
        try {
            this.running = false;
            // Energy is capped from the run's fuel info and regenerated before the replay and
            // continue checks below read the total.
            EnergyInfo fuelInfo = this.gameProgress.takeFuelInfo();
            this.energyStore.capEnergyOnRestore(fuelInfo);
            this.energyStore.regenerate();
            this.gameProgress.showResults(this.mActivity);
            boolean levelReached = false;
            boolean stageUnlocked = false;
            if (!this.restartRequested) {
                if (this.gameProgress.isGoalReached()) {
                    levelReached = this.progress.unlockNextLevel(this.level.getId());
                    // A stage counts as unlocked only when the goal was reached, this is the last
                    // level of its stage and a next stage exists.
                    if (this.progress.hasNextStage(this.level) && this.progress.isLastLevelOfStage(this.level)) {
                        stageUnlocked = true;
                    }
                }
                GameData resultData = this.gameProgress.getGameData();
                // The attempt stores elapsed time and the calculated score; the goal flag is
                // recorded alongside it.
                CompletionEntry attempt = new CompletionEntry(resultData.getElapsedTime(), ScoreCalculator.calculateScore(resultData));
                this.level.recordCompletion(attempt, resultData.isGoalReached());
                this.progress.saveLevelData(this.mActivity);
            }
            // The saved mid-level state is cleared whether or not the attempt was recorded.
            SavedGame.clear(this.mActivity);
            // Example: total energy 5 and required fuel 3 allow replay; continuing also needs a
            // next level that is unlocked and affordable.
            boolean canReplay = this.energyStore.getTotalEnergy() >= this.level.getRequiredFuel();
            Level nextLevel = this.progress.getNextUnlockedLevel(this.level);
            boolean canContinue = nextLevel != null && nextLevel.isUnlocked() && this.energyStore.getTotalEnergy() >= nextLevel.getRequiredFuel();
            this.gameOverDialog.setResults(this.gameProgress.getGameData(), levelReached, stageUnlocked, canReplay, canContinue);
            this.gameOverDialog.openView();
        }
        catch (Exception e) {}
    }

    /**
     * Mirrors startLevel but rebuilds the world from saved state; the returned flag drives
     * applyPendingLoad's fallback, and play stays stopped until the intro closes.
     */
    private boolean restoreFromSave(LevelSlot levelSlot, GameData gameData, SavedGameState savedState) {
        this.gameProgress.setGameData(gameData);
        this.level = levelSlot.getLevel();
        this.gameContext.setGravity(20.0f);
        this.countdown.stop();
        this.world.restore(levelSlot, savedState);
        this.textManager.reset();
        this.hud.reset();
        this.backRequested = false;
        this.restartRequested = false;
        this.running = false;
        return true;
    }

    /**
     * Resets per-level pieces (gravity, countdown, world, texts, HUD, flags) and leaves running
     * false until the intro popup closes.
     */
    private void startLevel(LevelSlot levelSlot, GameData gameData) {
        this.gameProgress.setGameData(gameData);
        this.level = levelSlot.getLevel();
        this.gameContext.setGravity(20.0f);
        this.countdown.stop();
        this.world.start(levelSlot);
        this.textManager.reset();
        this.hud.reset();
        this.backRequested = false;
        this.restartRequested = false;
        this.running = false;
    }

    /**
     * Reads and clears the snapshot first so it is applied once. A failed restore shows the
     * level-reset notice, clears the save and starts fresh when a level exists; the intro then
     * shows the level with the data gameProgress now holds.
     */
    private void applyPendingLoad() {
        GameSnapshot pending = this.pendingLoad;
        if (pending != null) {
            this.pendingLoad = null;
            this.introDialog.hideLevelReset();
            SavedGameState savedState = pending.savedState;
            if (savedState != null) {
                boolean success = this.restoreFromSave(pending.levelSlot, pending.gameData, savedState);
                if (!success) {
                    this.introDialog.showLevelReset();
                    SavedGame.clear(this.mActivity);
                    if (pending.levelSlot.getLevel() != null) {
                        this.startLevel(pending.levelSlot, pending.gameData);
                    }
                }
            } else {
                this.startLevel(pending.levelSlot, pending.gameData);
            }
            this.introDialog.setGame(pending.levelSlot.getLevel(), this.gameProgress.getGameData());
        }
    }

    /**
     * World, floating texts and game logic advance by the same dt in this order.
     */
    private void advanceSimulation(double dt) {
        this.world.update(dt);
        this.textManager.update(dt);
        this.gameLogic.updateGame(dt);
    }

    /**
     * Field initializers run before the constructor body, so these defaults are overwritten by the
     * constructor's assignments.
     */
    private GameEventHandler gameLogic = null;
    private boolean useAccelerometer = false;
    /**
     * Holds the last release position; onUpdate consumes it at most once per running frame.
     */
    private SpawnOffset touchInput = new SpawnOffset();

    /**
     * Only queues the load; it takes effect at the next onActivating.
     */
    public void requestLoad(LevelSlot levelSlot, GameData gameData, SavedGameState savedState) {
        this.running = false;
        this.pendingLoad = new GameSnapshot(levelSlot, gameData, savedState);
    }

    /**
     * Queues a fresh start with no saved state, applied at once when applyImmediately is true.
     */
    public void requestLoadNow(LevelSlot levelSlot, GameData gameData, boolean applyImmediately) {
        this.running = false;
        this.pendingLoad = new GameSnapshot(levelSlot, gameData, null);
        if (applyImmediately) {
            this.applyPendingLoad();
        }
    }

    /**
     * When the game is over the save is cleared; otherwise the data and world state are captured
     * on the calling thread, and only the file write runs on a background thread.
     */
    public void saveProgress() {
        this.gameProgress.refreshStats(this.mActivity);
        if (this.gameProgress.isGameOver()) {
            SavedGame.clear(this.mActivity);
        } else {
            final GameData gameData = this.gameProgress.getGameData();
            final SavedGameState gameState = this.world.saveState();
            new Thread(new Runnable(){

                @Override
                public void run() {
                    SavedGame.save(WinterShooterGame.this.mActivity, gameData, gameState);
                }
            }).start();
        }
    }

    /**
     * Re-reads the setting; the sensor turns on only during play, and the flag lets the intro
     * close turn it on later.
     */
    public void updateAccelerometer() {
        if (this.settings.getUseAccelerometer() && this.accelerometer != null) {
            if (this.running) {
                this.accelerometer.turnOn();
            }
            this.useAccelerometer = true;
        } else {
            if (this.accelerometer != null) {
                this.accelerometer.turnOff();
            }
            this.useAccelerometer = false;
        }
    }

    /**
     * Draw order puts the countdown over the HUD, texts and world.
     */
    @Override
    public void drawFrame(Canvas canvas) {
        this.world.render(canvas);
        this.textManager.draw(canvas);
        this.hud.draw(canvas);
        this.countdown.draw(canvas);
    }

    /**
     * Returns false only when no popup is open and play is stopped, leaving back to the engine. On
     * the intro, backHandled is set true before closing, and the intro listener then clears it.
     * Open pause or results popups handle back first and are closed only if they decline.
     */
    @Override
    public boolean handleBackPressed() {
        if (this.introDialog.isOpen()) {
            this.backHandled = true;
            this.backRequested = true;
            this.introDialog.closeView();
        } else if (this.gameOverDialog.isOpen()) {
            boolean result = this.gameOverDialog.handleBackPressed();
            if (!result) {
                this.gameOverDialog.closeView();
            }
        } else if (this.pauseDialog.isOpen()) {
            boolean result = this.pauseDialog.handleBackPressed();
            if (!result) {
                this.pauseDialog.closeView();
            }
        } else {
            if (!this.running) {
                return false;
            }
            this.pauseDialog.openView();
            this.running = false;
        }
        return true;
    }

    /**
     * Opens the intro on every activation unless already open, and shows a banner requested
     * through markAdPending.
     */
    @Override
    public void onActivated() {
        if (!this.introDialog.isOpen()) {
            this.introDialog.openView();
        }
        if (this.adPending) {
            if (this.adBanner != null) {
                AdManager2.getInstance().activateUnit(this.adBanner);
            }
            this.adPending = false;
        }
    }

    /**
     * The other methods use these popups without null checks, so they rely on this having run.
     */
    @Override
    public void onCreateUIElements() {
        this.pauseDialog = new PausePopup(this.mActivity, this.mEngineController.getPopupParent(), this.pauseListener, this.pauseActions, this.mEngineController, this.settings, this.gameContext);
        this.gameOverDialog = new GameResultsPopup(this.mActivity, this.mEngineController.getPopupParent(), this.gameOverListener, this.gameOverActions, this.mEngineController);
        this.introDialog = new NextGamePopup(this.mActivity, this.mEngineController.getPopupParent(), this.introListener);
        this.adBanner = AdManager2.getInstance().createBannerAd(this.mActivity, ADMOB_KEY, AdUnit.AdType.Banner, this.mEngineController.getMainView().findViewById(R.id.mainDialog_adInGame));
    }

    @Override
    public void onDeactivated() {
        if (this.useAccelerometer) {
            this.accelerometer.turnOff();
        }
        if (this.adBanner != null) {
            AdManager2.getInstance().deactivateUnit(this.adBanner, true);
        }
    }

    /**
     * Called through GameListener; the banner is shown again at game over.
     */
    @Override
    public void onGameOver() {
        if (this.adBanner != null) {
            AdManager2.getInstance().activateUnit(this.adBanner);
        }
    }

    /**
     * Simulates the smoothed time, not raw dt. Example: filtered 0.02 and dt 0.1 give 0.018 + 0.01
     * = 0.028, under 0.06, so one 0.028 step. With filtered 0.13 the loop runs 0.13 to 0.08 to
     * 0.03, two 0.05 steps and then 0.03. A dt outside (0, 0.2) skips the frame and resets the
     * filter.
     */
    @Override
    public void onUpdate(double dt) {
        if (this.running) {
            if (dt > 0.0 && dt < 0.2) {
                this.filteredFrameTime = this.filteredFrameTime * 0.9 + 0.1 * dt;
                // Run fixed steps while the smoothed frame time is long, then simulate the remainder
                double remaining = this.filteredFrameTime;
                while (remaining > 0.06) {
                    this.advanceSimulation(FRAME_INTERVAL);
                    remaining -= FRAME_INTERVAL;
                }
                // Input is applied after the catch-up steps and before the final remainder step.
                this.world.handleTouch(this.gameContext.mGameEngineInterface.getPointers());
                if (this.touchInput.enabled) {
                    this.world.handleTap(this.touchInput.x, this.touchInput.y);
                    this.touchInput.enabled = false;
                }
                if (this.useAccelerometer) {
                    this.accelerometer.flipBuffer();
                }
                this.advanceSimulation(remaining);
                this.checkLevelCompleted();
                // The countdown advances only by the remainder.
                this.countdown.update(remaining);
            } else {
                Log.w("BrickAimerGame", "WARNING! Unstable time elapsed between frame updates: " + dt + " (filtered = " + this.filteredFrameTime + ")");
                this.filteredFrameTime = 0.02;
            }
        } else if (this.backRequested && !this.backHandled) {
            this.backHandled = true;
            try {
                this.saveProgress();
                this.mEngineController.popState();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Saving on pause keeps the level resumable; clearing resumeSuppressed means a later resume
     * prompts again.
     */
    @Override
    public void pause() {
        if (this.useAccelerometer) {
            this.accelerometer.turnOff();
        }
        this.running = false;
        this.resumeSuppressed = false;
        this.saveProgress();
    }

    /**
     * A release is only recorded here; a tap made while stopped is applied on the next running
     * frame.
     */
    @Override
    public void released(float x, float y) {
        this.touchInput.x = x;
        this.touchInput.y = y;
        this.touchInput.enabled = true;
    }

    /**
     * Prompts with the pause popup on resume unless suppressed or another popup is already open.
     */
    @Override
    public void resume() {
        if (!this.resumeSuppressed && !this.pauseDialog.isOpen() && !this.introDialog.isOpen() && !this.gameOverDialog.isOpen()) {
            this.pauseDialog.openView();
        }
        this.resumeSuppressed = false;
    }

    @Override
    public void onActivating() {
        this.applyPendingLoad();
    }

    /**
     * The HUD is a full-width strip at the top, at its preferred height.
     */
    private void updateLayout() {
        this.hud.setPositionAndSize(0.0f, 0.0f, this.mScreenSize.x, this.hud.getPreferredHeight());
    }

    public void suppressResumePrompt() {
        this.resumeSuppressed = true;
    }

    public void markAdPending() {
        this.adPending = true;
    }

    /**
     * While this countdown is active, checkLevelCompleted holds back the results popup.
     */
    @Override
    public void onLevelEvent(String[] messages, double duration, CountdownListener listener) {
        // The countdown starts with no initial delay. The listener is passed to Countdown as given.
        this.countdown.start(messages, duration, 0.0, listener);
    }

    @Override
    public void layout() {
        this.updateLayout();
    }

    /**
     * No custom background is drawn; world.render covers the canvas contents.
     */
    @Override
    public boolean onDrawBackground(Canvas canvas) {
        return false;
    }

    /**
     * Moves and presses are not consumed here; touch comes through getPointers and released.
     */
    @Override
    public boolean moved(float x, float y) {
        return false;
    }

    @Override
    public boolean pressed(float x, float y) {
        return false;
    }

    /**
     * Reports animation even while play is stopped.
     */
    @Override
    public boolean isAnimating() {
        return true;
    }

}
