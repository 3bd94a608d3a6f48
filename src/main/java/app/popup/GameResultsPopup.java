/*
 * Shows the results at the end of a level as a popup that reveals rows, item counts and scores one
 * stage at a time, with sounds, and then shows the status text, any unlock messages and the
 * buttons. setResults must be called before the popup opens. Opening then hides every view, fills
 * in all the texts from GameData, and starts a chain of stages on a Handler. Each stage passes
 * through scheduleStep, which advances stage and either posts stepRunnable or, once back has asked
 * to skip, runs the next stage at once. Closing clears hasData and drops any step still posted.
 */
package app.popup;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Random;

import game.ScoreCalculator;

import se.braravo.android.game2d.EngineController;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.game.GameData;

public class GameResultsPopup extends PopupDialog {
	
	/**
	 * Wait in ms before the first stage and after each stage that reveals a score, so each added
	 * score stays in view for a moment.
	 */
	private static long scoreStepDelay = 500;
	/**
	 * Shorter wait in ms after a row or an item count appears, before the next part of that row.
	 */
	private static long revealStepDelay = 100;
	
	private ResultActions actions;
	private Handler handler;
	private EngineController engine;
	
	private GameData gameData;
	
	/**
	 * Set by setResults and cleared on close; opening fills and reveals the results only while
	 * this is true.
	 */
	private boolean hasData = false;
	private boolean levelUnlocked;
	private boolean stageUnlocked;
	private boolean hasNextLevel = false;
	private boolean hasReplay = false;
	
	/**
	 * Running total shown in scoreViews[5]: it starts at gameData.mScore and grows by each
	 * category score as its stage runs.
	 */
	private int score = 0;
	/**
	 * Current reveal step, 0 before the chain starts and 15 once the buttons are shown.
	 */
	private int stage = 0;
	
	private TextView titleView;
	
	private TextView statusView;
	private TextView message2View;
	private TextView message3View;
	
	private TextView[] itemViews;
	private TextView[] scoreViews;
	private TableRow[] rowViews;
	private TableRow totalRow;
	
	private TextView nextLevelButton;
	private TextView goBackButton;
	private TextView replayButton;
	
	/**
	 * All three buttons share this listener. The matching ResultActions call runs before the popup
	 * is closed.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (v == goBackButton){
				actions.goBack();
				closeView();
			}
			else if (v == replayButton){
				actions.onRestart();
				closeView();
			}
			else if (v == nextLevelButton){
				actions.onContinue();
				closeView();
			}
		}
	};
	
	private String[] winTexts;
	private String[] loseTexts;
	
	/**
	 * Set by the first back press during the reveal. From then on scheduleStep runs the remaining
	 * stages at once and stages 1 to 14 play no sounds.
	 */
	private boolean skipRequested = false;
	/**
	 * True from an opening with data until stage 15, so back skips the reveal only while it is
	 * still running.
	 */
	private boolean canSkip = false;
	
	
	// ------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------

	public GameResultsPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback, ResultActions actions, EngineController engine) {
		super(activity, parentLayout, callback);
		
		this.actions = actions;
		this.handler = new Handler();
		this.engine = engine;
		
		// The layout must be set before any view lookup below, because getDialog returns the
		// content inflated here.
		setLayoutAndDialog(R.layout.popup_results, R.id.gameResults_popup);

		setInnerInAnimation(R.anim.grow_in);
		setInnerOutAnimation(R.anim.grow_out);

		// One entry is picked at random from one of these arrays for the status line, so each
		// array must hold at least one string for Random.nextInt.
		winTexts = activity.getResources().getStringArray(R.array.game_results_status0);
		loseTexts = activity.getResources().getStringArray(R.array.game_results_status1);
		
		ViewGroup contentView = getDialog();
		titleView = contentView.findViewById(R.id.gameResults_title);

		// Slots 0 to 4 are the base score row and the star, rock, coin and dust rows. Slot 5 comes
		// from the row_6 id, and its score view holds the running total. totalRow comes from
		// row_7; hideAll hides it and no reveal stage shows it again.
		rowViews = new TableRow[6];
		rowViews[0] = contentView.findViewById(R.id.gameResults_row_0);
		rowViews[1] = contentView.findViewById(R.id.gameResults_row_1);
		rowViews[2] = contentView.findViewById(R.id.gameResults_row_2);
		rowViews[3] = contentView.findViewById(R.id.gameResults_row_3);
		rowViews[4] = contentView.findViewById(R.id.gameResults_row_4);
		rowViews[5] = contentView.findViewById(R.id.gameResults_row_6);
		totalRow = contentView.findViewById(R.id.gameResults_row_7);
		
		itemViews = new TextView[6];
		itemViews[0] = contentView.findViewById(R.id.gameResults_items_0);
		itemViews[1] = contentView.findViewById(R.id.gameResults_items_1);
		itemViews[2] = contentView.findViewById(R.id.gameResults_items_2);
		itemViews[3] = contentView.findViewById(R.id.gameResults_items_3);
		itemViews[4] = contentView.findViewById(R.id.gameResults_items_4);
		itemViews[5] = contentView.findViewById(R.id.gameResults_items_6);

		scoreViews = new TextView[6];
		scoreViews[0] = contentView.findViewById(R.id.gameResults_score_0);
		scoreViews[1] = contentView.findViewById(R.id.gameResults_score_1);
		scoreViews[2] = contentView.findViewById(R.id.gameResults_score_2);
		scoreViews[3] = contentView.findViewById(R.id.gameResults_score_3);
		scoreViews[4] = contentView.findViewById(R.id.gameResults_score_4);
		scoreViews[5] = contentView.findViewById(R.id.gameResults_score_6);
		
		nextLevelButton = contentView.findViewById(R.id.gameResults_nextLevelButton);
		goBackButton = contentView.findViewById(R.id.gameResults_goBackButton);
		replayButton = contentView.findViewById(R.id.gameResults_replayButton);
		
		nextLevelButton.setOnClickListener(clickListener);
		goBackButton.setOnClickListener(clickListener);
		replayButton.setOnClickListener(clickListener);
		
		statusView = contentView.findViewById(R.id.gameResults_status);	
		message2View = contentView.findViewById(R.id.gameResults_message2);
		message3View = contentView.findViewById(R.id.gameResults_message3);
	}


	// ------------------------------------------------------------------------------
    // PopupDialog callbacks
    // ------------------------------------------------------------------------------

	@Override
	protected void onDialogAttached() {
		// Nothing here
	}

	
	@Override
	protected void onDialogActivating() {
		if (hasData){
			canSkip = true;
			// hideAll must run before fillResults, so the GONE that fillResults gives to an unlock
			// message that does not apply is not overwritten by INVISIBLE.
			hideAll();
			fillResults();
			
			// Buttons stay hidden until stage 15, so no action can be taken while the reveal is
			// running.
			nextLevelButton.setVisibility(View.INVISIBLE);
			goBackButton.setVisibility(View.INVISIBLE);
			replayButton.setVisibility(View.INVISIBLE);
		}
		// Cleared on every opening, so a skip from an earlier showing does not carry over.
		skipRequested = false;
	}

	
	@Override
	protected void onDialogActivated() {
		// scheduleStep increments before posting, so the first stage run is 1, 500 ms after the
		// dialog is fully shown. Without fresh results nothing is revealed again.
		stage = 0;
		if (hasData)
			scheduleStep(scoreStepDelay);
	}


	@Override
	protected void onDialogDeactivating() {
		// A new setResults call is then needed before the next opening fills and hides the views
		// again. A step still posted would run into the next showing, so it is dropped.
		hasData = false;
		handler.removeCallbacks(stepRunnable);
	}
	
	
	// ------------------------------------------------------------------------------
    // Back button handling. While the results are being revealed, the first press
    // skips the animation instead of closing the dialog.
    // ------------------------------------------------------------------------------

	@Override
	public boolean handleBackPressed() {
		// Only the first press during the reveal is consumed. A second press, or any press after
		// stage 15, returns false and leaves the press to the caller.
		if (canSkip && !skipRequested){
			skipRequested = true;
			return true;
		}
		else 
			return false;
	}


	// ------------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------------
	
	private void hideAll(){
		// INVISIBLE rather than GONE keeps each view's space in the layout, so the table does not
		// shift as the stages reveal it.
		for (int i = 0; i < itemViews.length; i++)
			itemViews[i].setVisibility(View.INVISIBLE);
		for (int i = 0; i < scoreViews.length; i++)
			scoreViews[i].setVisibility(View.INVISIBLE);
		for (int i = 0; i < rowViews.length; i++)
			rowViews[i].setVisibility(View.INVISIBLE);
		totalRow.setVisibility(View.INVISIBLE);
		
		statusView.setVisibility(View.INVISIBLE);
		message2View.setVisibility(View.INVISIBLE);
		message3View.setVisibility(View.INVISIBLE);
	}
	
	
	// Shows the results one stage at a time; each stage schedules the next one.
	private void revealNext(){
		int star, rock, coin, dust;
		switch (stage){
			case 1:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_show_result");
				// Stage 1 shows the base score row together with the total row, so the total is
				// visible before any category score is added to it.
				rowViews[0].setVisibility(View.VISIBLE);
				rowViews[5].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 2:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_score");
				itemViews[0].setVisibility(View.VISIBLE);
				itemViews[5].setVisibility(View.VISIBLE);
				scoreViews[0].setVisibility(View.VISIBLE);
				scoreViews[5].setVisibility(View.VISIBLE);
				scheduleStep(scoreStepDelay);
				break;
			case 3:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_show_result");
				rowViews[1].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 4:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_count_result");
				itemViews[1].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 5:
				star = ScoreCalculator.getStarScore(gameData.mNumStarsDestroyed);
				// The score sound plays only when the category actually added points, so a
				// category scoring 0 is revealed silently.
				if ((star > 0) && !skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_score");
				scoreViews[1].setVisibility(View.VISIBLE);
				score += star;
				// Only the total view is rewritten. scoreViews[1] already holds its text from
				// fillResults and only needs to be made visible.
				scoreViews[5].setText("" + score);
				scheduleStep(scoreStepDelay);
				break;
				
			case 6:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_show_result");
				rowViews[2].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 7:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_count_result");
				itemViews[2].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 8:
				rock = ScoreCalculator.getRockScore(gameData.mNumRocksDestroyed);
				if ((rock > 0) && !skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_score");
				scoreViews[2].setVisibility(View.VISIBLE);
				score += rock;
				scoreViews[5].setText("" + score);
				scheduleStep(scoreStepDelay);
				break;
				
			case 9:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_show_result");
				rowViews[3].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 10:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_count_result");
				itemViews[3].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 11:
				coin = ScoreCalculator.getCoinScore(gameData.mNumCollectedCoins);
				if ((coin > 0) && !skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_score");
				scoreViews[3].setVisibility(View.VISIBLE);
				score += coin;
				scoreViews[5].setText("" + score);
				scheduleStep(scoreStepDelay);
				break;
				
			case 12:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_show_result");
				rowViews[4].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 13:
				if (!skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_count_result");
				itemViews[4].setVisibility(View.VISIBLE);
				scheduleStep(revealStepDelay);
				break;
			case 14:
				dust = ScoreCalculator.getDustScore(gameData.mCollectedStarDust);
				if ((dust > 0) && !skipRequested)
					engine.getGameContext().mSoundManager.playSound("sound_score");
				scoreViews[4].setVisibility(View.VISIBLE);
				score += dust;
				scoreViews[5].setText("" + score);
				scheduleStep(scoreStepDelay);
				break;
				
			case 15:
				// Unlike stages 1 to 14, this sound plays even after a skip.
				engine.getGameContext().mSoundManager.playSound("sound_show_result");
				statusView.setVisibility(View.VISIBLE);
				// An unlock message that does not apply was set to GONE in fillResults and stays
				// hidden.
				if (levelUnlocked)
					message2View.setVisibility(View.VISIBLE);
				if (stageUnlocked)
					message3View.setVisibility(View.VISIBLE);
				showButtons();
				// The chain ends here because no further step is scheduled. Clearing canSkip hands
				// back presses to the caller again.
				canSkip = false;
				break;
		}
	}
	
	
	/**
	 * Sets every text up front, while the views are still hidden, so the reveal stages only change
	 * visibility and the running total.
	 */
	private void fillResults(){
		if (hasData){
			// The total starts from the level score alone. The category scores are added during
			// the reveal by revealNext, so both scoreViews[0] and scoreViews[5] start at the same
			// value.
			score = gameData.mScore;
			
			itemViews[0].setText("");
			itemViews[1].setText("" + gameData.mNumStarsDestroyed);
			itemViews[2].setText("" + gameData.mNumRocksDestroyed);
			itemViews[3].setText("" + gameData.mNumCollectedCoins);
			itemViews[4].setText("" + gameData.mCollectedStarDust);
			itemViews[5].setText("");
				
			scoreViews[0].setText("" + score);
			scoreViews[1].setText("" + ScoreCalculator.getStarScore(gameData.mNumStarsDestroyed));
			scoreViews[2].setText("" + ScoreCalculator.getRockScore(gameData.mNumRocksDestroyed));
			scoreViews[3].setText("" + ScoreCalculator.getCoinScore(gameData.mNumCollectedCoins));
			scoreViews[4].setText("" + ScoreCalculator.getDustScore(gameData.mCollectedStarDust));
			scoreViews[5].setText("" + score);	
			
			Random rnd = new Random();
			// Whether the goal was reached picks both the title and which status array the random
			// line comes from.
			if (gameData.isGoalReached()){
				titleView.setText(getActivity().getString(R.string.game_results_title_0));
				statusView.setText(winTexts[rnd.nextInt(winTexts.length)]);
			}
			else{
				titleView.setText(getActivity().getString(R.string.game_results_title_1));
				statusView.setText(loseTexts[rnd.nextInt(loseTexts.length)]);
			}
			
			// INVISIBLE keeps the message ready for stage 15. GONE removes it from the layout when
			// it does not apply.
			if (levelUnlocked){
				message2View.setText(getActivity().getString(R.string.game_results_unlocked));
				message2View.setVisibility(View.INVISIBLE);
			}
			else{
				message2View.setText("");
				message2View.setVisibility(View.GONE);
			}
			
			if (stageUnlocked){
				message3View.setText(getActivity().getString(R.string.game_results_unlocked2));
				message3View.setVisibility(View.INVISIBLE);
			}
			else{
				message3View.setText("");
				message3View.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Advances stage before posting, so the step that runs next sees the new value. When a skip
	 * was requested it calls revealNext directly, so the remaining stages run one after another in
	 * a single call stack without waiting.
	 */
	private void scheduleStep(long delayMillis){
		stage++;
		if (!skipRequested)
			handler.postDelayed(stepRunnable, delayMillis);
		else
			revealNext();
	}
	
	
	/**
	 * A single shared instance, so onDialogDeactivating can remove a step that is still pending
	 * with removeCallbacks.
	 */
	private Runnable stepRunnable = new Runnable() {

		@Override
		public void run() {
			revealNext();			
		}
	};
	
		
	/**
	 * Go back is always offered. Replay and next level appear only when setResults allowed them.
	 */
	private void showButtons(){
		if (hasReplay)
			replayButton.setVisibility(View.VISIBLE);
		if (hasNextLevel)
			nextLevelButton.setVisibility(View.VISIBLE);
		goBackButton.setVisibility(View.VISIBLE);
	}

	
	// ------------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------------
	
	public void setResults(GameData gameData, boolean levelUnlocked, boolean stageUnlocked, boolean hasReplay, boolean hasNextLevel) {
		// Must be called before the popup opens. onDialogActivating reads hasData, and the flags
		// decide which unlock messages and buttons appear.
		this.gameData = gameData;
		this.levelUnlocked = levelUnlocked;
		this.stageUnlocked = stageUnlocked;
		this.hasNextLevel = hasNextLevel;
		this.hasReplay = hasReplay;
		// A null gameData leaves hasData as it was, which is false after any close, so the next
		// opening skips filling and revealing. The flags are stored either way.
		if (gameData != null)
			hasData = true;
	}	
}
