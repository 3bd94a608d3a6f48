package se.braravo.android.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.braravo.wintershooter.WinterShooterActivity;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPreferences = mContext.getSharedPreferences("version_manager", Context.MODE_PRIVATE);

	@Test
	public void upgradeFromThreeAppliesTheUpdateAndStoresFour() {
		mPreferences.edit().putInt("lastVersionCode", 3).commit();

		WinterShooterActivity activity = Robolectric.buildActivity(WinterShooterActivity.class).create().get();

		File stats = new File(activity.getFilesDir(), "wss_stats_new");
		assertTrue(stats.length() > 0);
		assertEquals(4, mPreferences.getInt("lastVersionCode", -1));
		// The change log is shown after the upgrade; its OK button closes it.
		Dialog changeLog = ShadowDialog.getLatestDialog();
		assertTrue(changeLog.isShowing());
		changeLog.findViewById(se.braravo.android.game2d.R.id.changeLog_OkButton).performClick();
		assertFalse(changeLog.isShowing());
	}

	@Test
	public void firstStartStoresTheCodeWithoutUpdates() {
		WinterShooterActivity activity = Robolectric.buildActivity(WinterShooterActivity.class).create().get();

		assertFalse(new File(activity.getFilesDir(), "wss_stats_new").exists());
		assertEquals(4, mPreferences.getInt("lastVersionCode", -1));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
