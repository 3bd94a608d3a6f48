package se.braravo.android.gui;

/**
 * Drives a stack of Dialogs. The animation type given on push is played in reverse on pop.
 */
public interface DialogController {
    enum DialogAnimationType {
        NoAnimation,
        InFromLeft,
        InFromRight,
        InFromTop,
        InFromBottom,
        AlphaIn
    }

    DialogFactory getDialogFactory();
    void          onBack();
    void          popDialog();
    void          popDialogSilently();
    void          pushDialog(Dialog dialog, DialogAnimationType animationType);
    void          setDialog(Dialog dialog, DialogAnimationType animationType);
}
