package se.braravo.wintershooter;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Game settings.
 */
public class WinterShooterSettings implements Serializable {

	/**
	 * Saved files are read back by Java serialization. Changing this id or a field's type makes
	 * old files fail to load, and load then replaces them with defaults. Fields missing from an
	 * old file come back as 0, false or null, not their initializers.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Whether to play sound effects.
	 */
	private boolean mPlaySounds = true;
	
	/**
	 * The id of the background to use.
	 */
	@SuppressWarnings("unused")
	private int mBackgroundId = 0;
	
	/**
	 * Whether to use special effects.
	 */
	@SuppressWarnings("unused")
	private boolean mUseEffects = true;
	
	/**
	 * Whether to use animations.
	 */
	@SuppressWarnings("unused")
	private boolean mAnimations = true;

	/**
	 * Whether to play background music.
	 */
	@SuppressWarnings("unused")
	private boolean mPlayMusic = false;
	
	/**
	 * Whether to use vibrations.
	 */
	@SuppressWarnings("unused")
	private boolean mUseVibrations = false;
	
	/**
	 * Whether to use the accelerometer to aim.
	 */
	private boolean mUseAccelerometer = false;
	
	/**
	 * Whether to show numbers on bars.
	 */
	@SuppressWarnings("unused")
	private boolean mShowNumbersOnBars = false;
	
	/**
	 * Whether to show falling snow.
	 */
	private boolean mUseSnow = true;
	
	/**
	 * The last date when the settings were saved.
	 */
	@SuppressWarnings("unused")
	private Date mLastSavedDate = new Date();
	
	/**
	 * Returns true if this profile should play sounds.
	 * @return True if sounds should be played.
	 */
	public boolean getPlaySounds() {
		return mPlaySounds;
	}
	
	/**
	 * Returns true if this profile should use accelerometer to aim.
	 * @return True if accelerometer should be used
	 */
	public boolean getUseAccelerometer() {
		return mUseAccelerometer;
	}
	
	/**
	 * Returns true if the snow should be displayed
	 * @return True if snow should be shown.
	 */
	public boolean getUseSnow() {
		return mUseSnow;
	}
	
	/**
	 * The id of the background to use.
	 * @return Background id.
	 */
	public int getBackgroundId() {
		return mBackgroundId;
	}

	/**
	 * Sets whether to play sounds.
	 * @param value True if to play sounds
	 */
	public void setPlaySounds(boolean value) {
		mPlaySounds = value;
	}
	
	/**
	 * Sets whether to use snow
	 * @param value True if snow should be used
	 */
	public void setUseSnow(boolean value) {
		mUseSnow = value;
	}
	
	/**
	 * Loads the settings from local storage. If it does not exist, create a new 
	 * object and save as new.
	 * @param ctx The context.
	 * @return The profile instance.
	 */
	public static WinterShooterSettings load(Context ctx) {
		// Any failure, whether missing file, corrupt data or a class mismatch, gives null here and
		// falls through to createDefault, which writes the new defaults over the file.
		WinterShooterSettings settings = null;
		FileInputStream inf = null;
		try {
			inf = ctx.openFileInput("foreigngravity_settings");
			ObjectInputStream stream = new ObjectInputStream(inf);
			settings = (WinterShooterSettings) stream.readObject();
			// Closing the object stream also closes inf, so the close in finally may repeat it.
			stream.close();
		}
		catch (Exception ex) {
			settings = null;
		}
		finally {
			if (inf != null) {
				try { inf.close(); } catch (Exception ex2) { }
			}
		}
		
		// Create new default and save new settings?
		return settings != null ? settings : createDefault(ctx);
	}

	/**
	 * Creates a new default profile instance and saves it to local storage. 
	 * @param ctx The context.
	 * @return New profile instance.
	 */
	public static WinterShooterSettings createDefault(Context ctx) {
		// Default settings are saved at once, so the next load finds a file.
		WinterShooterSettings profile = new WinterShooterSettings();
		profile.save(ctx);
		return profile;
	}
	
	/**
	 * Saves this object to local storage.
	 * @param ctx The context.
	 */
	public void save(Context ctx) {
		// Write failures are swallowed; the caller gets no signal and the old file may be left
		// partly written.
		FileOutputStream outf = null;
		try {
			mLastSavedDate = new Date();
			// Must match the file name read in load.
			outf = ctx.openFileOutput("foreigngravity_settings", Context.MODE_PRIVATE);
			ObjectOutputStream outs = new ObjectOutputStream(outf);
			mLastSavedDate = new Date();
			outs.writeObject(this);
			outs.close();
		}
		catch (IOException ex2) { }
		finally {
			if (outf != null) {
				try { outf.close(); } catch (Exception ex3) { }
			}
		}
	}
}
