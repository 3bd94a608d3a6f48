/*
 * Callbacks the pause popup uses to continue, restart or leave a game.
 */
package app.popup;

public interface PauseActions {
    public void onContinue();
    public void onRestart();
    public void goBack();
}
