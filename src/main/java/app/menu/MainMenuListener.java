/*
 * Callbacks through which menu controls report button presses, a selected level and a changed
 * stage.
 */
package app.menu;

import levelprogress.Level;
import levelprogress.Stage;

public interface MainMenuListener
{
    void onPlay();

    void onEnergy();

    void onSettings();

    void onStats();

    void onBack();

    void onHelp();

    void onAbout();

    void onLevelSelected(Level level);

    void onLevelsChanged(Stage stage);
}
