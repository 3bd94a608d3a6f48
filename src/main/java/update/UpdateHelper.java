package update;

import android.content.Context;

import app.game.controller.StatsSnapshot;

import se.braravo.wintershooter.WinterShooterStats;

/**
 * Changes to the saved data between installed versions.
 */
public class UpdateHelper {

	/**
	 * Update from version 3 to 4: the stats are written once more in the new file format
	 * ("wss_stats_new"). The old stats file is kept.
	 * @param context The context.
	 */
	public static void applyUpdate(Context context) {
		StatsSnapshot.fromStats(WinterShooterStats.load(context)).saveToFile(context);
	}
}
