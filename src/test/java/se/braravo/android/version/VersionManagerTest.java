/*
 * Starts the game activity with or without a stored last version code and checks what happens
 * during onCreate. From code 3, a stats file is written, 4 is stored, and a change-log dialog is
 * shown whose text fits its view and whose OK button closes it. With nothing stored, no stats file
 * is written, 4 is stored, and no dialog is shown.
 */
package se.braravo.android.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.braravo.wintershooter.WinterShooterActivity;

/**
 * The qualifiers fix a 360 by 780 dp portrait screen at xxhdpi, so the text-fit check runs at a
 * known size. Native graphics makes layout measure text with real glyphs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionManagerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric gives each test a fresh application, so the second test starts with nothing
	 * stored here.
	 */
	private final SharedPreferences mPreferences = mContext.getSharedPreferences("version_manager", Context.MODE_PRIVATE);

	@Test
	public void upgradeFromThreeAppliesTheUpdateAndStoresFour() {
		// commit() writes synchronously, so the code is stored before the activity reads it.
		mPreferences.edit().putInt("lastVersionCode", 3).commit();

		WinterShooterActivity activity = Robolectric.buildActivity(WinterShooterActivity.class).create().get();

		File stats = new File(activity.getFilesDir(), "wss_stats_new");
		// The file must exist and hold data.
		assertTrue(stats.length() > 0);
		assertEquals(4, mPreferences.getInt("lastVersionCode", -1));
		// The change log is shown after the upgrade; its OK button closes it.
		Dialog changeLog = ShadowDialog.getLatestDialog();
		assertTrue(changeLog.isShowing());
		// Laid out in its window, the entry's view holds every line of its text.
		shadowOf(Looper.getMainLooper()).idle();
		TextView entry = (TextView) changeLog.findViewById(se.braravo.android.game2d.R.id.changeLog_releaseItem);
		// Text height is the layout's height plus the total top and bottom padding. If it exceeds
		// the view's height, the last lines are cut off. The message reports both numbers.
		int textHeight = entry.getLayout().getHeight() + entry.getTotalPaddingTop() + entry.getTotalPaddingBottom();
		assertTrue(textHeight + " px of text in " + entry.getHeight() + " px", textHeight <= entry.getHeight());
		changeLog.findViewById(se.braravo.android.game2d.R.id.changeLog_OkButton).performClick();
		assertFalse(changeLog.isShowing());
	}

	@Test
	public void firstStartStoresTheCodeWithoutUpdates() {
		WinterShooterActivity activity = Robolectric.buildActivity(WinterShooterActivity.class).create().get();

		assertFalse(new File(activity.getFilesDir(), "wss_stats_new").exists());
		// The default of -1 would show that nothing was stored.
		assertEquals(4, mPreferences.getInt("lastVersionCode", -1));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
