/*
 * Runs the pause menu during a game: four text buttons for going back, settings, resigning and
 * continuing, plus a medium-rectangle ad banner. A touch listener on the button container
 * hit-tests each event against the buttons. It animates the button under the finger on down and
 * move, and acts on the button under the finger on release. Settings and resign open as child
 * popups created in the constructor. Back presses close those first, and a Yes from the resign
 * popup calls onRestart. The banner is activated and deactivated along with the dialog.
 */
package app.popup;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterSettings;

/**
 * The in-game popup during gameplay.
 * Contains button allowing the user to resume, restart or quit the level.
 * Also allows access to settings.
 */
public class PausePopup extends PopupDialog {
    private SettingsPopup settingsPopup;
    private ResignPopup resignPopup;

    /**
     * The array order sets each action: 0 back, 1 settings, 2 resign and 3 continue, matching
     * handleButtonTouch.
     */
    private TextView[] buttons = new TextView[4];
    /**
     * One rectangle is reused for every hit test, so no object is created per touch event.
     */
    private RectF hitRect = new RectF();
    /**
     * Index into buttons of the highlighted button, or -1 for none.
     */
    private int selectedIndex = -1;
    private Animation selectAnimation;
    private Animation deselectAnimation;
    private PauseActions pauseActions;
    private GameContext gameContext;
    private BannerUnitProxy adBanner;

    public PausePopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback,
                      PauseActions pauseActions, EngineController controller, WinterShooterSettings settings, GameContext gameContext) {
        super(activity, parentLayout, callback);
        this.gameContext = gameContext;
        // The settings popup gets no listener because closing it has no effect here.
        settingsPopup = new SettingsPopup(activity, parentLayout, null, settings, controller);
        // The resign result goes to resignListener, which turns Yes into a restart.
        resignPopup = new ResignPopup(activity, parentLayout, resignListener, this.gameContext);
        this.pauseActions = pauseActions;
        setLayoutAndDialog(R.layout.popup_paused, R.id.gamePaused_popup);

        LinearLayout buttonContainer = getView().findViewById(R.id.gamePaused_buttonContainer);
        // Touches are handled on the container, so the buttons need no listeners of their own.
        // This lets a finger slide between buttons and move the highlight.
        buttonContainer.setOnTouchListener(touchListener);

        buttons[0] = getView().findViewById(R.id.gamePaused_goBackButton);
        buttons[1] = getView().findViewById(R.id.gamePaused_settingsButton);
        buttons[2] = getView().findViewById(R.id.gamePaused_resignButton);
        buttons[3] = getView().findViewById(R.id.gamePaused_continueButton);

        selectAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.float_up);
        deselectAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.float_down);
        adBanner = AdManager2.getInstance().createBannerAd(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdUnit.AdType.MediumRectangle, getView().findViewById(R.id.gamePaused_ad));
    }

    private void setSelectedIndex(int newSelection) {
        // The old button floats down before the new one floats up. Passing -1 only clears the
        // highlight, and passing the current index replays both animations on the same button.
        if (selectedIndex >= 0)
            buttons[selectedIndex].startAnimation(deselectAnimation);

        selectedIndex = newSelection;

        if (selectedIndex >= 0)
            buttons[selectedIndex].startAnimation(selectAnimation);
    }

    @Override
    public boolean handleBackPressed() {
        // Open child popups take the back press first. Returning false means none was open, and
        // the press is left to the caller.
        if (settingsPopup.isOpen()) {
            settingsPopup.closeView();
            return true;
        } else if (resignPopup.isOpen()) {
            resignPopup.closeView();
            return true;
        }

        return false;
    }

    @Override
    protected void onDialogAttached() {
    }

    @Override
    protected void onDialogActivating() {
        // The index is reset without playing an animation, so the next touch starts from no
        // selection.
        selectedIndex = -1;
        if (adBanner != null) {
            AdManager2.getInstance().activateUnit(adBanner);
        }

    }

    @Override
    protected void onDialogDeactivating() {
        selectedIndex = -1;
        if (adBanner != null) {
            // The banner is deactivated whenever the dialog starts closing, mirroring the
            // activation above.
            AdManager2.getInstance().deactivateUnit(adBanner, false);
        }

    }

    @Override
    protected void onDialogActivated() {
    }

    /**
     * Acts on release. The first button whose bounds contain the point wins, and a release outside
     * every button does nothing. Settings and resign open only if they are not already open, so
     * repeated taps neither stack them nor replay the sound.
     */
    private void handleButtonTouch(float x, float y) {
        // Check newly selected button
        int newIndex = -1;

        for (int idx = 0; idx < buttons.length; idx++) {
            // The button bounds from getLeft, getTop, getRight and getBottom are in the parent's
            // coordinates, while the touch point is in the container's. The two agree when the
            // buttons are direct children of the container.
            hitRect.set(buttons[idx].getLeft(), buttons[idx].getTop(),
                    buttons[idx].getRight(), buttons[idx].getBottom());
            if (hitRect.contains(x, y)) {
                newIndex = idx;
                break;
            }
        }

        if (newIndex == 0) {
            // Go back
            gameContext.mSoundManager.playSound("sound_button_click");
            pauseActions.goBack();
        } else if (newIndex == 1) {
            // Settings screen
            if (!settingsPopup.isOpen()) {
                gameContext.mSoundManager.playSound("sound_button_click");
                settingsPopup.openView();
            }
        } else if (newIndex == 2) {
            // Resign screen
            if (!resignPopup.isOpen()) {
                gameContext.mSoundManager.playSound("sound_button_click");
                resignPopup.openView();
            }
        } else if (newIndex == 3) {
            // Continue game
            gameContext.mSoundManager.playSound("sound_button_click");
            pauseActions.onContinue();
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean hit = false;

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Check newly selected button
                    for (int idx = 0; idx < buttons.length; idx++) {
                        hitRect.set(buttons[idx].getLeft(), buttons[idx].getTop(),
                                buttons[idx].getRight(), buttons[idx].getBottom());
                        if (hitRect.contains(event.getX(), event.getY())) {
                            hit = true;
                            if (idx != selectedIndex)
                                setSelectedIndex(idx);
                            break;
                        }
                    }

                    // A finger that moves off every button clears the highlight.
                    if (selectedIndex >= 0 && !hit)
                        setSelectedIndex(-1);
                    break;

                // The action is chosen afresh from the release point, not taken from
                // selectedIndex.
                case MotionEvent.ACTION_UP:
                    handleButtonTouch(event.getX(), event.getY());
                    break;
            }

            // Returning true consumes the down event, which keeps the later move and up events
            // coming to this listener.
            return true;
        }
    };

    private PopupDialogListener resignListener = new PopupDialogListener() {
        @Override
        public void onPopupOpened() {
        }

        @Override
        public void onPopupClosed(PopupDialogListener.PopupResult result) {
            // Any result other than Yes is ignored.
            if (result == PopupDialogListener.PopupResult.Yes) {
                pauseActions.onRestart();
            }
        }
    };
}
