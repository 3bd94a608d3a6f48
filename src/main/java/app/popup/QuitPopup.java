/*
 * Asks the player to confirm quitting with yes and no buttons. Either click plays the click sound
 * and closes the dialog, reporting Yes or No to the callback given to the constructor. The four
 * lifecycle hooks do nothing.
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

public class QuitPopup extends PopupDialog implements View.OnClickListener {
    private GameContext gameContext;
    private TextView yesButton;

    public QuitPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback, GameContext gameContext) {
        super(activity, parentLayout, callback);
        this.gameContext = gameContext;
        setLayoutAndDialog(R.layout.popup_quit, R.id.gameQuit_popup);

        yesButton = getView().findViewById(R.id.gameQuit_yes);
        TextView noButton = getView().findViewById(R.id.gameQuit_no);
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
        // Only the yes button maps to Yes; any other view routed here, including the no button,
        // closes with No.
        if (v == yesButton) {
            gameContext.mSoundManager.playSound("sound_button_click");
            closeView(PopupDialogListener.PopupResult.Yes);
        } else {
            gameContext.mSoundManager.playSound("sound_button_click");
            closeView(PopupDialogListener.PopupResult.No);
        }
    }
}
