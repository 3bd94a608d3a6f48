package se.braravo.android.version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Compares the installed version with the version started last time.
 */
public class VersionManager {

	private static final String PREFERENCES_NAME = "version_manager";
	private static final String KEY_VERSION_CODE = "lastVersionCode";

	/**
	 * Checks the installed version code against the one stored at the last start. On an upgrade
	 * the callback's applyUpdates is called and, if showChangeLog is true, the change log is shown.
	 * A first start only stores the code. versionOK is always called, before this method returns.
	 * @param activity The activity being started.
	 * @param callback Receives applyUpdates and versionOK.
	 * @param showChangeLog True to show the change log after an upgrade.
	 */
	public static void checkVersion(Activity activity, VersionInterface callback, boolean showChangeLog) {

		try {
			int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;

			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			// -1 when no version was stored, i.e. on the first start.
			int last = preferences.getInt(KEY_VERSION_CODE, -1);

			if (last != current) {
				boolean upgrade = last != -1 && last < current;
				if (upgrade) {
					callback.applyUpdates(last, current);
				}
				preferences.edit().putInt(KEY_VERSION_CODE, current).commit();

				if (upgrade && showChangeLog) {
					new ChangeLogViewer(activity, null).loadAndShowChangeLog();
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// Without a version code nothing is compared or stored.
		}

		callback.versionOK();
	}
}
