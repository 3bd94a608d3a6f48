/*
 * Shows a static help layout as a popup dialog: the constructor sets the layout and dialog view,
 * sets no animations, and all four lifecycle hooks do nothing.
 */
package app.popup;

import android.app.Activity;
import android.view.ViewGroup;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;

/**
 * Displays help information.
 */
public class HelpPopup extends PopupDialog {
    public HelpPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback) {
        super(activity, parentLayout, callback);
        setLayoutAndDialog(R.layout.popup_help, R.id.gameHelp_popup);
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
}
