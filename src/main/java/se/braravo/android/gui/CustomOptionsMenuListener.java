package se.braravo.android.gui;

public interface CustomOptionsMenuListener {
    /**
     * Called after the menu has closed, with the id of the chosen menu item.
     */
    void onOptionSelected(int itemId);
}
