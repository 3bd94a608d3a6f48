package app.popup;

/**
 * Callbacks for the result screen: continue, restart or go back.
 */
public interface ResultActions {
    public void onContinue();
    public void onRestart();
    public void goBack();
}
