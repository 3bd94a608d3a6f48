package se.braravo.android.version;

/**
 * Informed when the change log dialog is closed.
 */
public interface ChangeLogListener {

	/**
	 * The change log dialog was closed with its OK button.
	 */
	public void onChangeLogClosed();
}
