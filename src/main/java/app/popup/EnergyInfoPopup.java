/*
 * Shows the player's generated, purchased and total energy and a countdown to the next
 * regeneration, reading every value from an EnergyStore. updateViews runs when the dialog
 * activates, and again on each refresh call while dialogActive is set. refresh posts the update to
 * the UI thread, so it can be called from another thread. The counts are cached and their texts
 * are rewritten only when one of them changes. The details block is shown only while a countdown
 * is running.
 */
package app.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.MainMenuListener;
import game.EnergyStore;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;

/**
 * Energy info popup.
 * This includes the generated, purchased and total energy, time until the
 * next refill, etc.
 */
public class EnergyInfoPopup extends PopupDialog {
    private LinearLayout infoLayout;
    private TextView generatedText;
    private TextView purchasedText;
    private TextView totalText;
    private TextView timeText;
    private TextView getMoreButton;
    private EnergyStore energyStore;
    private MainMenuListener menuListener;

    /**
     * Mirrors infoLayout's visibility, which the constructor sets to INVISIBLE, so updateViews
     * touches the view only when the state changes.
     */
    private boolean infoVisible = false;
    /**
     * These start at -1 so that the first updateViews writes all three texts unless the store
     * reports -1.
     */
    private int generatedCount = -1;
    private int purchasedCount = -1;
    private int totalCount = -1;
    private String secondsText;
    private String secondText;
    private String minutesText;
    private String minuteText;
    private String nowText;
    private String maxEnergyText;
    /**
     * Set by the activation hooks and cleared on deactivation; refresh does nothing while it is
     * false.
     */
    private boolean dialogActive = false;
    /**
     * The "get more" button only calls onBack on the menu listener; no purchase flow starts here.
     */
    private View.OnClickListener getMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuListener.onBack();
        }
    };

    public EnergyInfoPopup(Activity activity, ViewGroup parentLayout,
                           PopupDialogListener callback, EnergyStore energyStore, MainMenuListener menuListener) {
        super(activity, parentLayout, callback);
        this.energyStore = energyStore;
        this.menuListener = menuListener;
        setLayoutAndDialog(R.layout.popup_energyinfo, R.id.gameEnergyInfo_popup);
        setInnerInAnimation(R.anim.grow_in);
        setInnerOutAnimation(R.anim.grow_out);

        generatedText = getDialog().findViewById(R.id.gameEnergyInfo_generatedBalls);
        purchasedText = getDialog().findViewById(R.id.gameEnergyInfo_purchasedBalls);
        totalText = getDialog().findViewById(R.id.gameEnergyInfo_totalBalls);
        timeText = getDialog().findViewById(R.id.gameEnergyInfo_timeUntilEnergy);
        getMoreButton = getDialog().findViewById(R.id.gameEnergyInfo_getMoreButton);
        infoLayout = getDialog().findViewById(R.id.gameBallInfo_linear1);
        infoLayout.setVisibility(View.INVISIBLE);
        getMoreButton.setOnClickListener(getMoreListener);

        secondsText = activity.getString(R.string.game_energyInfo_seconds);
        secondText = activity.getString(R.string.game_energyInfo_second);
        minutesText = activity.getString(R.string.game_energyInfo_minutes);
        minuteText = activity.getString(R.string.game_energyInfo_minute);
        nowText = activity.getString(R.string.game_energyInfo_now);
        maxEnergyText = activity.getString(R.string.game_energyInfo_maxBalls);
    }

    private void updateViews() {
        int generatedEnergy = energyStore.getEnergy();
        int purchasedEnergy = energyStore.getBonusEnergy();
        int totalEnergy = energyStore.getTotalEnergy();
        // A change in any one of the three counts rewrites all three texts.
        if (generatedEnergy != generatedCount || purchasedEnergy != purchasedCount || totalEnergy != totalCount) {
            generatedCount = generatedEnergy;
            purchasedCount = purchasedEnergy;
            totalCount = totalEnergy;
            generatedText.setText("" + generatedCount);
            purchasedText.setText("" + purchasedCount);
            totalText.setText("" + totalCount);
        }

        int secondsLeft = energyStore.getSecondsUntilRegen();
        // A negative countdown means the store reports no regeneration pending. The max-energy text
        // is shown and the details are hidden.
        if (secondsLeft < 0) {
            timeText.setText(maxEnergyText);
            if (infoVisible) {
                infoVisible = false;
                infoLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!infoVisible) {
                infoVisible = true;
                infoLayout.setVisibility(View.VISIBLE);
            }

            // Examples: 150 seconds gives 150/60 = 2 with the plural minutes word, and 90 gives 1
            // with the singular minute word. Exactly 60 falls to the seconds branch and shows 60
            // seconds. A value of 1 uses the singular second word, and 0 shows the now text.
            if (secondsLeft >= 120) {
                int minutesLeft = secondsLeft / 60;
                timeText.setText(minutesLeft + " " + minutesText);

            } else if (secondsLeft > 60) {
                int minutesLeft = secondsLeft / 60;
                timeText.setText(minutesLeft + " " + minuteText);

            } else if (secondsLeft > 1) {
                timeText.setText(secondsLeft + " " + secondsText);
            } else if (secondsLeft == 1) {
                timeText.setText("1 " + secondText);
            } else if (secondsLeft == 0) {
                timeText.setText(nowText);
            }
        }
    }

    public void refresh() {
        // Calls made while the dialog is inactive are dropped, not queued. The next activation
        // reads the store again anyway.
        if (dialogActive)
            getActivity().runOnUiThread(refreshTask);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateViews();
        }
    };

    @Override
    protected void onDialogAttached() {
    }

    @Override
    protected void onDialogActivating() {
        // The views are filled during activation, before the flag lets refresh calls take effect.
        updateViews();
        dialogActive = true;
    }

    @Override
    protected void onDialogDeactivating() {
        dialogActive = false;
    }

    @Override
    protected void onDialogActivated() {
        dialogActive = true;
    }
}
