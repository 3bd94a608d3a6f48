/*
 * Runs the main menu: the title, a ControlStack of menu pages, optional snow, a set of popups and
 * a banner ad. Touch input goes to the control stack, and menu actions come back through the
 * MainMenuListener callbacks, which push pages, open popups or hand a chosen level to the
 * LevelListener. While the timer runs, onUpdate regenerates energy and flushes purchase messages
 * on a roughly one-second tick. Popups and the banner exist only after onCreateUIElements, so the
 * callbacks, handleBackPressed and onUpdate need it to have run first; onActivated restarts the
 * timer and settles ad consent.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import app.game.controller.PurchaseHandler;
import app.popup.AboutPopup;
import app.popup.EnergyInfoPopup;
import app.popup.HelpPopup;
import app.popup.NotEnoughFuelPopup;
import app.popup.QuitPopup;
import app.popup.ResumeGamePopup;
import app.popup.SettingsPopup;
import app.popup.StatsPopup;
import app.popup.UpgradePopup;

import game.EnergyStore;
import game.LevelListener;

import levelprogress.Level;
import levelprogress.LevelManager;
import levelprogress.Stage;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.ads.consent2.ConsentGathererListener;
import se.braravo.android.ads.consent2.ConsentTools;
import se.braravo.android.billing5.StoreManager;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx2d.SnowFallEffect;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterSettings;
import se.braravo.wintershooter.WinterShooterStats;
import se.braravo.wintershooter.game.SavedGame;

/**
 * The MENUSTATE
 */
public class MainMenuState extends EngineState implements MainMenuListener {

    /**
     * SharedPreferences file that holds the consent re-ask countdown under the key
     * mReaskConsentCount.
     */
    private static final String PREFS_NAME = "asteroidshooter_consent_settings";

    private LevelListener levelListener;

    private MainMenuControl mainMenu;
    private LevelSelectControl levelSelect;
    private StageSelectControl stageSelect;

    private ControlStack controlStack;

    private RectF titleArea = new RectF();
    private Bitmap titleBitmap;

    private QuitPopup quitPopup;
    private AboutPopup aboutPopup;
    private SettingsPopup settingsPopup;
    private HelpPopup helpPopup;
    private StatsPopup statsPopup;
    private ResumeGamePopup resumePopup;
    private UpgradePopup upgradePopup;
    private EnergyInfoPopup energyInfoPopup;
    private NotEnoughFuelPopup notEnoughFuelPopup;

    private BannerUnitProxy adBanner;

    /**
     * Pixels kept free below the menu pages; the constructor scales it by screen density.
     */
    private float bottomMargin = 50.0f;

    private SnowFallEffect snowEffect;

    private WinterShooterSettings settings;
    private LevelManager levelManager;
    private EnergyStore energyStore;
    private WinterShooterStats stats;
    private StoreManager storeManager;
    private PurchaseHandler purchaseHandler;

    /**
     * secondTimer gathers frame time toward the next one-second tick; adTimer gathers tick lengths
     * toward the next purchase-message flush.
     */
    private double secondTimer = 0;
    private double adTimer = 0;
    /**
     * Cleared when a playable level is chosen, and set again in onActivated or when the resume
     * popup is cancelled; while false, energy does not regenerate.
     */
    private boolean timerRunning = false;

    /**
     * Level held while the resume popup asks about the saved game; cleared in onActivated and
     * onDeactivated.
     */
    private Level pendingLevel = null;

    /**
     * Moving average of the frame delta that is fed to the snow effect, seeded with 0.2.
     */
    private double smoothedDelta = 0.2;

    /**
     * onActivated overwrites this from preferences before reading it.
     */
    private int reaskCount = 10;

    private PopupDialogListener quitListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupResult result) {
            // Only Yes pops this state; any other result leaves the menu open.
            if (result == PopupDialogListener.PopupResult.Yes) {
                // Exit game
                mEngineController.popState();
            }
        }

        @Override
        public void onPopupOpened() {

        }
    };

    private PopupDialogListener resumeListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupResult result) {
            // Yes calls the listener's onLevelFinished, No starts the pending level, and any other
            // result restarts the tick timer. After Yes or No the timer stays stopped until
            // onActivated.
            if (result == PopupResult.Yes) {
                levelListener.onLevelFinished();
            } else if (result == PopupResult.No) {
                if (pendingLevel != null) {
                    startLevel(pendingLevel);
                }
            } else {
                // Canceled. Go back to normal.
                timerRunning = true;
            }
        }

        @Override
        public void onPopupOpened() {

        }
    };

    private PopupDialogListener fuelListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupResult result) {
            // Button1 opens the upgrade popup; Button2 calls onLevelFinished only when a resumable
            // saved game exists, otherwise the popup just closes.
            if (result == PopupDialogListener.PopupResult.Button1) {
                // Open buy fuel dialog
                upgradePopup.openView();
            } else if (result == PopupResult.Button2) {
                if (SavedGame.isResumable(mActivity)) {
                    levelListener.onLevelFinished();
                }
            }
        }

        @Override
        public void onPopupOpened() {

        }
    };

    private PopupDialogListener upgradeListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupResult result) {

        }

        @Override
        public void onPopupOpened() {

        }
    };
    private PopupDialogListener energyListener = new PopupDialogListener() {
        @Override
        public void onPopupClosed(PopupResult result) {

        }

        @Override
        public void onPopupOpened() {

        }
    };

    /**
     * Constructor
     *
     * @param activity         The context
     * @param screen           Pixel dimensions of the screen
     * @param controller       Controls this state
     * @param levelListener    Listener that's notified when a new level should start
     * @param settings         The settings
     * @param levelManager     Keeps track of level progression
     * @param energyStore      keeps track of current energy
     * @param stats            Keeps track of various winter shooter stats for the player.
     * @param storeManager     Manages in-app purchases
     * @param purchaseHandler  Handles pending purchase messages.
     */
    public MainMenuState(Activity activity, Point screen, EngineController controller, LevelListener levelListener,
                         WinterShooterSettings settings, LevelManager levelManager, EnergyStore energyStore,
                         WinterShooterStats stats, StoreManager storeManager, PurchaseHandler purchaseHandler) {
        super(activity, screen, controller);
        this.levelListener = levelListener;
        this.settings = settings;
        this.levelManager = levelManager;
        this.energyStore = energyStore;
        this.stats = stats;
        this.storeManager = storeManager;
        this.purchaseHandler = purchaseHandler;

        float density = activity.getResources().getDisplayMetrics().density;
        // Density 2.0 gives 50 × 2 × 1.5 = 150 pixels; at density 0.7 or below the margin stays
        // 50.
        if (density > 0.7f) {
            bottomMargin *= density * 1.5f;
        }

        mainMenu = new MainMenuControl(activity, controller, this);
        levelSelect = new LevelSelectControl(activity, controller, this, energyStore);
        stageSelect = new StageSelectControl(activity, controller, this, levelManager);

        controlStack = new ControlStack(screen);
        // The main menu is the root, so goBack never removes it and handleBackPressed can tell
        // when it is on top.
        controlStack.setRoot(mainMenu);

        // Both layout methods divide by this bitmap's width and height, so it has to be loaded
        // before updateLayout.
        titleBitmap = BitmapLoader.loadFromResource(activity, "game_title");
        if (screen.x > screen.y) {
            // The last argument scales with screen width against 1920 in landscape and 1080 in
            // portrait, so a screen exactly that wide gives 80.
            snowEffect = new SnowFallEffect(screen, 300, 3, 80.0f * screen.x / 1920.0f);
        } else {
            snowEffect = new SnowFallEffect(screen, 300, 3, 80.0f * screen.x / 1080.0f);
        }

        // Pages get their sizes here, before the first frame is drawn.
        updateLayout();
    }

    /**
     * Update the layout. Called from the constructor and from layout().
     */
    private void updateLayout() {
        // Move buttons depending on orientation
        if (mScreenSize.x > mScreenSize.y) {
            // A square screen falls through to the portrait layout.
            layoutLandscape();
        } else {
            layoutPortrait();
        }
    }

    /**
     * Called if orientation is landscape
     */
    private void layoutLandscape() {
        float titleWidth = mScreenSize.x * 0.6f;
        // The title keeps the bitmap's aspect ratio; a 1000 × 250 bitmap on a 1920-wide screen
        // becomes 1152 × 288.
        float titleHeight = titleWidth * titleBitmap.getHeight() / titleBitmap.getWidth();
        titleArea.set(0.2f * mScreenSize.x, 0.02f * mScreenSize.y, 0.8f * mScreenSize.x, 0.02f * mScreenSize.y + titleHeight);

        // Pages start below the title plus another 2% of screen height.
        float top = 0.04f * mScreenSize.y + titleHeight;

        // All three pages get the same rectangle so they line up during slides. On 1920 × 1080
        // with titleHeight 288 and bottomMargin 150, top is 331.2 and height is 1080 − 331.2 − 150
        // − 20 = 578.8.
        mainMenu.setPositionAndSize(0, top, mScreenSize.x, mScreenSize.y - top - bottomMargin - 20);
        levelSelect.setPositionAndSize(0, top, mScreenSize.x, mScreenSize.y - top - bottomMargin - 20);
        stageSelect.setPositionAndSize(0, top, mScreenSize.x, mScreenSize.y - top - bottomMargin - 20);
    }

    /**
     * Called if orientation is portrait
     */
    private void layoutPortrait() {
        float titleWidth = mScreenSize.x * 0.8f;
        float titleHeight = titleWidth * titleBitmap.getHeight() / titleBitmap.getWidth();
        // In portrait, the title's vertical offset and the gap below it are fractions of screen
        // width, not height.
        titleArea.set(0.1f * mScreenSize.x, 0.05f * mScreenSize.x, 0.9f * mScreenSize.x, 0.05f * mScreenSize.x + titleHeight);

        float top = 0.1f * mScreenSize.x + titleHeight;

        mainMenu.setPositionAndSize(0, top, mScreenSize.x, mScreenSize.y - top - bottomMargin - 10);
        levelSelect.setPositionAndSize(0, top, mScreenSize.x, mScreenSize.y - top - bottomMargin - 10);
        stageSelect.setPositionAndSize(0, top, mScreenSize.x, mScreenSize.y - top - bottomMargin - 10);
    }

    @Override
    public void onActivating() {

    }

    @Override
    public boolean moved(float x, float y) {
        // Reports the event handled even when a running slide drops it.
        controlStack.moved(x, y);
        return true;
    }

    @Override
    public boolean pressed(float x, float y) {
        controlStack.pressed(x, y);
        return true;
    }

    @Override
    public void released(float x, float y) {
        controlStack.released(x, y);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void drawFrame(Canvas canvas) {

        // Draw title bitmap
        if (titleBitmap != null) {
            // The title is drawn first, so pages and snow paint over it.
            canvas.drawBitmap(titleBitmap, null, titleArea, null);
        }
        controlStack.draw(canvas);

        // Snow effect
        if (settings.getUseSnow()) {
            // Snow is drawn last and overlays everything else.
            snowEffect.draw(canvas);
        }
    }

    @Override
    public void onPlay() {
        mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
        // current changes at push time, so this guard stops repeated taps from stacking
        // stageSelect twice, even mid-slide.
        if (controlStack.getCurrent() != stageSelect) {
            controlStack.push(stageSelect);
        }
    }

    @Override
    public void onEnergy() {
        if (!energyInfoPopup.isOpen()) {
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            energyInfoPopup.openView();
        }
    }

    @Override
    public void onLevelsChanged(Stage stage) {
        mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
        if (controlStack.getCurrent() != levelSelect) {
            // Levels are set before the push so the page has content once the slide starts drawing
            // it.
            levelSelect.setLevels(stage);
            controlStack.push(levelSelect);
        }
    }

    @Override
    public void onLevelSelected(Level level) {
        // With too little energy, the fuel popup opens with the required amount and whether a
        // saved game can be resumed, and the timer keeps running.
        if (energyStore.getTotalEnergy() >= level.getRequiredFuel()) {
            // Stopping the timer halts regeneration and ticks while a level is launched or
            // confirmed.
            timerRunning = false;
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            if (!SavedGame.isResumable(mActivity)) {
                startLevel(level);
            } else {
                // A saved game exists, so ask the user before starting a new one.
                pendingLevel = level;
                if (!resumePopup.isOpen()) {
                    resumePopup.openView();
                }
            }
        } else {
            // Not enough fuel
            notEnoughFuelPopup.setResumable(SavedGame.isResumable(mActivity));
            notEnoughFuelPopup.setRequiredFuel(level.getRequiredFuel());
            notEnoughFuelPopup.openView();
        }
    }

    @Override
    public boolean isAnimating() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public void onHelp() {
        if (!helpPopup.isOpen()) {
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            helpPopup.openView();
        }
    }

    @Override
    public void onStats() {
        if (!statsPopup.isOpen()) {
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            statsPopup.openView();
        }
    }

    @Override
    public void onBack() {
        if (!upgradePopup.isOpen()) {
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            upgradePopup.openView();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes the first open popup in this fixed order; with none open it pops a page, or
        // opens the quit popup on the main menu. Every branch returns true.
        if (upgradePopup.isOpen()) {
            upgradePopup.closeView();
            return true;
        } else if (energyInfoPopup.isOpen()) {
            energyInfoPopup.closeView();
            return true;
        } else if (notEnoughFuelPopup.isOpen()) {
            notEnoughFuelPopup.closeView();
            return true;
        } else if (resumePopup.isOpen()) {
            resumePopup.closeView();
            return true;
        } else if (settingsPopup.isOpen()) {
            settingsPopup.closeView();
            return true;
        } else if (aboutPopup.isOpen()) {
            aboutPopup.closeView();
            return true;
        } else if (helpPopup.isOpen()) {
            helpPopup.closeView();
            return true;
        } else if (statsPopup.isOpen()) {
            statsPopup.closeView();
            return true;
        } else if (quitPopup.isOpen()) {
            quitPopup.closeView();
            return true;
        } else {
            if (controlStack.getCurrent() == mainMenu) {
                quitPopup.openView();
            } else {
                // goBack does nothing if only the root remains, and restarts the slide if one is
                // still running.
                controlStack.goBack();
            }
            return true;
        }
    }

    @Override
    public void onSettings() {
        if (!settingsPopup.isOpen()) {
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            settingsPopup.openView();
        }
    }

    @Override
    public void onAbout() {
        if (!aboutPopup.isOpen()) {
            mEngineController.getGameContext().mSoundManager.playSound("sound_button_click");
            aboutPopup.openView();
        }
    }

    @Override
    public boolean onDrawBackground(Canvas canvas) {
        // No background (show default background)
        return false;
    }

    @Override
    public void onUpdate(double delta) {
        if (timerRunning) {
            secondTimer += delta;
            // With frames of 0.4 s, secondTimer reaches 0.4, 0.8 and 1.2; the tick adds 1.2 to
            // adTimer and resets secondTimer, so the extra 0.2 is dropped.
            if (secondTimer >= 1.0) {
                adTimer += secondTimer;
                // After three such ticks adTimer is 3.6, so messages flush and adTimer restarts at
                // zero.
                if (adTimer >= 3.0) {
                    adTimer = 0.0f;
                    purchaseHandler.flushMessages();
                }
                // Update popup
                if (energyInfoPopup.isOpen()) {
                    energyInfoPopup.refresh();
                }
                // Regenerate player fuel here
                energyStore.regenerate();
                secondTimer = 0.0f;
            }
        }

        // Slides advance whether or not the timer runs.
        controlStack.update(delta);
        if (settings.getUseSnow()) {
            // With a steady 0.016 s delta, the average moves from the 0.2 seed to 0.1632, then
            // closer, which damps frame-time spikes. It is not updated while snow is off.
            smoothedDelta = smoothedDelta * 0.8 + delta * 0.2;
            snowEffect.update(smoothedDelta);
        }
    }

    @Override
    public void layout() {
        updateLayout();
    }

    @Override
    public void onCreateUIElements() {

        // The quit popup attaches to the main view; the others attach to the popup parent.
        quitPopup = new QuitPopup(mActivity, mEngineController.getMainView(), quitListener, mEngineController.getGameContext());
        upgradePopup = new UpgradePopup(mActivity, mEngineController.getPopupParent(), upgradeListener, energyStore, storeManager);
        aboutPopup = new AboutPopup(mActivity, mEngineController.getPopupParent(), null);
        settingsPopup = new SettingsPopup(mActivity, mEngineController.getPopupParent(), null, settings, mEngineController);
        helpPopup = new HelpPopup(mActivity, mEngineController.getPopupParent(), null);
        statsPopup = new StatsPopup(mActivity, mEngineController.getPopupParent(), null, levelManager, stats);
        resumePopup = new ResumeGamePopup(mActivity, mEngineController.getPopupParent(), resumeListener, mEngineController.getGameContext());
        notEnoughFuelPopup = new NotEnoughFuelPopup(mActivity, mEngineController.getPopupParent(), fuelListener, mEngineController.getGameContext());
        energyInfoPopup = new EnergyInfoPopup(mActivity, mEngineController.getPopupParent(), energyListener, energyStore, this);
        // The banner is bound to the view with id mainDialog_adInMenu inside the main view.
        adBanner = AdManager2.getInstance().createBannerAd(
                mActivity,
                "YOUR_BANNER_AD_UNIT_ID",
                AdUnit.AdType.Banner,
                mEngineController.getMainView().findViewById(R.id.mainDialog_adInMenu));
    }

    @Override
    public void onActivated() {

        // Clears any level left from an earlier resume question and restarts the tick timer.
        pendingLevel = null;
        timerRunning = true;

        // Consent handling runs only when a banner was created.
        if (adBanner != null) {
            loadReaskCount();
            // The countdown drops only when consent needs neither a check nor collection but ads
            // still cannot be shown. A stored 0 becomes −1 here and triggers a new request below;
            // starting from the default 5, that happens on the sixth such activation.
            if (!AdManager2.getInstance().needsToCheckConsent() &&
                    !AdManager2.getInstance().needsToCollectConsent() &&
                    !ConsentTools.canShowAds(mActivity)) {
                --reaskCount;
            }
            saveReaskCount();
            // A pending check comes first, and this branch does not activate the banner.
            if (AdManager2.getInstance().needsToCheckConsent()) {
                // Re-check consent
                AdManager2.getInstance().recheckConsent(mActivity);
            } else if (AdManager2.getInstance().needsToCollectConsent() ||
                    (!ConsentTools.canShowAds(mActivity) && reaskCount < 0)) {
                // The countdown restarts at 5 before asking. The banner activates only once
                // consent is updated, and nothing happens on failure.
                reaskCount = 5;
                saveReaskCount();
                // Needs to ask for consent
                AdManager2.getInstance().openGatherConsent(mActivity, new ConsentGathererListener() {
                    @Override
                    public void onConsentUpdated(boolean canShowPersonalizedAds) {
                        AdManager2.getInstance().activateUnit(adBanner);
                    }

                    @Override
                    public void onFailedToUpdateConsent() {

                    }
                });
            } else {
                // Update ads.
                if (adBanner != null) {
                    // With no consent work pending, the banner is activated directly.
                    AdManager2.getInstance().activateUnit(adBanner);
                }
            }
        }
    }

    /**
     * Load the countdown until the user is asked for consent again. When it drops below zero the
     * user is asked again.
     */
    public void loadReaskCount() {
        SharedPreferences prefs = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 5 when nothing has been stored.
        reaskCount = prefs.getInt("mReaskConsentCount", 5);
    }

    /**
     * Save the countdown until the user is asked for consent again.
     */
    public void saveReaskCount() {
        SharedPreferences prefs = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mReaskConsentCount", reaskCount);
        // apply queues the write without blocking the caller.
        editor.apply();
    }

    @Override
    public void onDeactivated() {
        // Prevents a later No answer from starting a stale level.
        this.pendingLevel = null;
        if (adBanner != null) {
            AdManager2.getInstance().deactivateUnit(adBanner, true);
        }
    }

    private void startLevel(Level level) {
        if (level != null) {
            // A null level is ignored; otherwise it goes to the listener's onLevelReset.
            levelListener.onLevelReset(level);
        }
    }

}
