package se.braravo.android.version;

/**
 * Callback of VersionManager.checkVersion.
 */
public interface VersionInterface {

	/**
	 * The version check is done and the application may start.
	 */
	public void versionOK();

	/**
	 * Called when a newer version is started than the one started last time.
	 * @param fromVersion The version code started last time.
	 * @param toVersion The version code of the installed version.
	 */
	public void applyUpdates(int fromVersion, int toVersion);
}
