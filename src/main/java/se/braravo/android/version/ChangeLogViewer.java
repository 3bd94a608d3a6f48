package se.braravo.android.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.braravo.android.game2d.R;

/**
 * Shows the changes of the installed version in a dialog.
 */
public class ChangeLogViewer {

	private Activity mActivity;
	private ChangeLogListener mListener;
	private Dialog mDialog;

	/**
	 * @param activity The activity showing the dialog.
	 * @param listener Informed when the dialog is closed, may be null.
	 */
	public ChangeLogViewer(Activity activity, ChangeLogListener listener) {

		mActivity = activity;
		mListener = listener;
	}

	/**
	 * Builds the change log dialog and shows it. The OK button closes it.
	 */
	public void loadAndShowChangeLog() {

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.changelog_layout, null);

		String versionName = "";
		try {
			versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		TextView version = view.findViewById(R.id.changeLog_Version);
		version.setText(mActivity.getString(R.string.version_version) + " " + versionName);

		// One entry: the changes of the current version.
		ViewGroup panel = view.findViewById(R.id.changeLog_Panel);
		TextView item = (TextView) inflater.inflate(R.layout.changelog_release_item_layout, panel, false);
		item.setText(se.braravo.wintershooter.R.string.version_changeLog);
		panel.addView(item);

		view.findViewById(R.id.changeLog_OkButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (mListener != null) {
					mListener.onChangeLogClosed();
				}
			}
		});

		mDialog = new Dialog(mActivity, R.style.ChangesDialogTheme);
		mDialog.setContentView(view);
		mDialog.show();
	}
}
