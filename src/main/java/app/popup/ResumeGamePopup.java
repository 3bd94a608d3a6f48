/*
 * Shows the saved-game question and turns either button into a result for the PopupDialogListener
 * given to the constructor. Each click plays the click sound and then closes the view with Yes or
 * No. The four lifecycle hooks do nothing.
 */
package app.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;

/**
 * Asks whether to resume the saved game. Yes resumes it, No starts the chosen level instead.
 */
public class ResumeGamePopup extends PopupDialog implements View.OnClickListener {
    private GameContext gameContext;
    private TextView yesButton;

    public ResumeGamePopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback, GameContext gameContext) {
        super(activity, parentLayout, callback);
        this.gameContext = gameContext;
        setLayoutAndDialog(R.layout.popup_resumegame, R.id.gameResumeGame_popup);

        // Kept as a field because onClick tells the two buttons apart by identity with it; the no
        // button needs no field.
        yesButton = getView().findViewById(R.id.gameResumeGame_yes);
        TextView noButton = getView().findViewById(R.id.gameResumeGame_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    protected void onDialogAttached() {
    }

    @Override
    protected void onDialogActivating() {
    }

    @Override
    protected void onDialogDeactivating() {
    }

    @Override
    protected void onDialogActivated() {
    }

    @Override
    public void onClick(View v) {
        gameContext.mSoundManager.playSound("sound_button_click");
        // Only the two buttons have this listener, so any other view here is the no button.
        if (v == yesButton) {
            closeView(PopupDialogListener.PopupResult.Yes);
        } else {
            closeView(PopupDialogListener.PopupResult.No);
        }
    }
}
