/*
 * Statistics popup that fills its text views each time it opens. The counters come from
 * WinterShooterStats and the completion share from LevelManager. All values are written in
 * fillStats, which onDialogActivating calls, so every opening shows the current figures. The large
 * running counters go through StringTools.capThousandsOnMillion, while the played and completed
 * level counts and the highest and average scores are shown as plain numbers. Nothing is kept
 * between openings, and the popup has no buttons or state of its own.
 */
package app.popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import levelprogress.LevelManager;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.android.tools.StringTools;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterStats;

public class StatsPopup extends PopupDialog {
	
	private LevelManager progress;
	private WinterShooterStats stats;

	// ------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------

	public StatsPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback, LevelManager progress, WinterShooterStats stats) {
		super(activity, parentLayout, callback);
		
		// Stored only as references, and read again on each opening, so later changes to these
		// objects show up the next time the popup opens.
		this.progress = progress;
		this.stats = stats;
		setLayoutAndDialog(R.layout.popup_stats, R.id.gameStats_popup);

		setInnerInAnimation(R.anim.grow_in);
		setInnerOutAnimation(R.anim.grow_out);
	}

	
    // ------------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------------

	private void fillStats() {
		// Writes nothing if the dialog content or the stats object is null. progress is used
		// without a check, so it must not be null once stats is set.
		ViewGroup contentView = getDialog();
		if ((contentView != null) && (stats != null)) {
			TextView txtView = contentView.findViewById(R.id.gameStats_played_levels);
			txtView.setText("" + stats.getPlayedLevels());
			txtView = contentView.findViewById(R.id.gameStats_completed_levels);
			txtView.setText("" + stats.getCompletedLevels());
			
			txtView = contentView.findViewById(R.id.gameStats_completion);
			// The completion share comes from LevelManager, not from the stats object. It is
			// formatted by StringTools.percentage with the second argument 1.
			txtView.setText(StringTools.percentage(progress.getProgress(), 1));
	
			txtView = contentView.findViewById(R.id.gameStats_total_score);
			// The totals that can grow large go through capThousandsOnMillion, while the highest
			// score below and the average score are printed as plain numbers.
			txtView.setText(StringTools.capThousandsOnMillion(stats.getTotalScore()));
	
			txtView = contentView.findViewById(R.id.gameStats_highest_score);
			txtView.setText("" + stats.getHighestScore());
	
			txtView = contentView.findViewById(R.id.gameStats_average_score);
			
			// The average is taken as stats returns it, with no formatting, so its text depends on
			// the type that getAverageScore returns.
			txtView.setText("" + stats.getAverageScore());
	
			txtView = contentView.findViewById(R.id.gameStats_shotsFired);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumShotsFired()));
			
			txtView = contentView.findViewById(R.id.gameStats_starsDestroyed);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumStarsDestroyed()));
			
			txtView = contentView.findViewById(R.id.gameStats_coinsCollected);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumCoinsCollected()));
			
			txtView = contentView.findViewById(R.id.gameStats_rocksDestroyed);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumRocksDestroyed()));
			
			txtView = contentView.findViewById(R.id.gameStats_cannonsLost);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumCannonsLost()));
			
			txtView = contentView.findViewById(R.id.gameStats_santasLost);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumGnomesLost()));
			
			txtView = contentView.findViewById(R.id.gameStats_dustCollected);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumDustCollected()));
			
			txtView = contentView.findViewById(R.id.gameStats_powerupsCollected);
			txtView.setText(StringTools.capThousandsOnMillion(stats.getNumPowerUpsCollected()));
		}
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
		// Refilled on every opening so the popup shows the stats as they are now, not as they were
		// when it was built.
		fillStats();
	}

	
	@Override
	protected void onDialogActivated() {
		// Nothing here
	}


	@Override
	protected void onDialogDeactivating() {
		// Nothing here
	}


}
