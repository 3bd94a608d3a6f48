/*
 * Shows a level's title, hint, description, a stardust goal and an optional level-reset notice
 * before the level starts. Callers pass the level through setGame and choose the notice with
 * showLevelReset or hideLevelReset. The views are filled only when the dialog next activates, and
 * only if setGame ran since the last deactivation. The start button closes the dialog, and its
 * label reads resume or start depending on the game's elapsed time.
 */
package app.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import levelprogress.Level;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.game.GameData;

/**
 * Shows information and goals regarding the next level.
 */
public class NextGamePopup extends PopupDialog {
    private TextView titleText;
    private TextView hintText;
    private TextView descText;
    private TextView levelResetText;
    private TextView startButton;
    /**
     * One slot per goal line; only the stardust goal is used.
     */
    private TextView[] goalViews = new TextView[1];
    /**
     * Set by setGame and cleared on deactivation, so reopening the dialog without a new setGame
     * leaves the previous text in place.
     */
    private boolean pending = false;
    private String startLabel = "";
    private Level level;
    private GameData gameData;
    private boolean showLevelReset = false;

    public NextGamePopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback) {
        super(activity, parentLayout, callback);
        setLayoutAndDialog(R.layout.popup_nextgame, R.id.gameNextGame_popup);
        setInnerInAnimation(R.anim.grow_in);
        setInnerOutAnimation(R.anim.grow_out);

        titleText = getView().findViewById(R.id.gameNextGame_title);
        hintText = getView().findViewById(R.id.gameNextGame_hint);
        descText = getView().findViewById(R.id.gameNextGame_desc);
        goalViews[0] = getView().findViewById(R.id.gameNextGame_goal0);
        levelResetText = getView().findViewById(R.id.gameNextGame_levelReset);
        startButton = getView().findViewById(R.id.gameNextGame_startButton);
        startButton.setOnClickListener(closeClick);
    }

    private void updateContent() {
        // Read only here, so a showLevelReset or hideLevelReset call takes effect only on an
        // activation where pending is set.
        if (showLevelReset) {
            levelResetText.setVisibility(View.VISIBLE);
        } else {
            levelResetText.setVisibility(View.GONE);
        }

        // A null level leaves the title, hint, description and goal views unchanged; only the
        // reset notice is updated.
        if (level != null) {
            titleText.setText(level.getTitle());
            hintText.setText(level.getHint());
            descText.setText(level.getDescription());
            Activity activity = getActivity();

            // Set up goal labels
            int goalStardust = level.getGoalStarDustCount();
            // A goal of zero or less hides the line. A goal of 5 gives "- ", then the collect
            // word, " 5 ", and the stardust word.
            if (goalStardust > 0) {
                goalViews[0].setVisibility(View.VISIBLE);
                goalViews[0].setText("- " + activity.getString(R.string.game_nextgame_collect) + " " + goalStardust + " " + activity.getString(R.string.game_nextgame_stardust));
            } else {
                goalViews[0].setVisibility(View.GONE);
            }
        }
    }

    public void setGame(Level level, GameData gameData) {
        this.level = level;
        this.gameData = gameData;
        pending = true;

        // An elapsed time above 0.5 means the game has already run, so the button offers resume. A
        // null gameData gets the start label.
        if (gameData != null && gameData.getElapsedTime() > 0.5)
            startLabel = getActivity().getString(R.string.game_nextgame_resume);
        else
            startLabel = getActivity().getString(R.string.game_nextgame_start);

    }

    @Override
    protected void onDialogAttached() {
    }

    @Override
    protected void onDialogActivating() {
        if (pending) {
            updateContent();
            // The label is applied here, not in setGame, so it changes only when the dialog
            // activates.
            startButton.setText(startLabel);
        }
    }

    @Override
    protected void onDialogDeactivating() {
        pending = false;
    }

    @Override
    protected void onDialogActivated() {
    }

    public void hideLevelReset() {
        showLevelReset = false;
    }

    public void showLevelReset() {
        showLevelReset = true;
    }

    View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeView();
        }
    };
}
