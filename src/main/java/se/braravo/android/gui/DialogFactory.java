package se.braravo.android.gui;

/**
 * Creates the dialogs a DialogManager shows; each manager supplies its own.
 */
public interface DialogFactory {
}
