package se.braravo.android.gui;

/**
 * Told when a PopupDialog opens and, after its out animation, when it has closed.
 */
public interface PopupDialogListener {
    enum PopupResult {
        Yes,
        No,
        Button1,
        Button2,
        /** Closed without a choice, by closeView(). */
        Cancel
    }

    void onPopupOpened();
    void onPopupClosed(PopupResult result);
}
