/*
 * Asks the player to confirm resigning with yes and no buttons and reports the choice as Yes or No
 * to the callback; in the pause popup, that callback restarts the game on Yes. It uses instant in
 * and out animations set on the outer level, not the grow animations other popups set on the inner
 * dialog.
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

public class ResignPopup extends PopupDialog implements View.OnClickListener {
    private GameContext gameContext;
    private TextView yesButton;

    public ResignPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback,
                       GameContext gameContext) {
        super(activity, parentLayout, callback);
        this.gameContext = gameContext;
        setLayoutAndDialog(R.layout.popup_resign, R.id.gameResign_popup);
        setInAnimation(R.anim.instant_in);
        setOutAnimation(R.anim.instant_out);

        yesButton = getView().findViewById(R.id.gameResign_yes);
        TextView noButton = getView().findViewById(R.id.gameResign_no);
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
        // Only the yes button yields Yes; any other view routed here closes the dialog with No.
        if (v == yesButton) {
            gameContext.mSoundManager.playSound("sound_button_click");
            closeView(PopupDialogListener.PopupResult.Yes);
        } else {
            gameContext.mSoundManager.playSound("sound_button_click");
            closeView(PopupDialogListener.PopupResult.No);
        }
    }
}
