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
 * Tells how much fuel the chosen level needs. Button1 asks for the store, Button2 asks to resume
 * the saved game when there is one and otherwise just closes.
 */
public class NotEnoughFuelPopup extends PopupDialog implements View.OnClickListener {
    private GameContext gameContext;
    private TextView messageView;
    private TextView buyButton;
    private TextView secondButton;
    private boolean resumable = false;
    private int requiredFuel = 0;

    public NotEnoughFuelPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback, GameContext gameContext) {
        super(activity, parentLayout, callback);
        this.gameContext = gameContext;
        setLayoutAndDialog(R.layout.popup_notenoughfuel, R.id.gameNotEnoughFuel_popup);

        messageView = getView().findViewById(R.id.gameNotEnoughFuel_message);
        buyButton = getView().findViewById(R.id.gameNotEnoughFuel_button1);
        secondButton = getView().findViewById(R.id.gameNotEnoughFuel_button2);
        buyButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    /**
     * Whether a saved game exists; it decides the text of the second button.
     */
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setRequiredFuel(int requiredFuel) {
        this.requiredFuel = requiredFuel;
    }

    @Override
    protected void onDialogAttached() {
    }

    @Override
    protected void onDialogActivating() {
        // Texts follow the values set before opening.
        messageView.setText(getActivity().getString(R.string.game_notEnoughFuel_message, requiredFuel));
        secondButton.setText(resumable ? R.string.game_notEnoughFuel_resume : R.string.game_notEnoughFuel_ok);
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
        if (v == buyButton) {
            closeView(PopupDialogListener.PopupResult.Button1);
        } else {
            closeView(PopupDialogListener.PopupResult.Button2);
        }
    }
}
