/*
 * Settings popup with two checkboxes, for sounds and for snow, and a link that opens the ad
 * privacy form. Each checkbox click flips the stored value in WinterShooterSettings and tells the
 * engine at once. Opening sets the boxes from the stored values. Closing writes the settings to
 * storage through the activity.
 */
package app.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.WinterShooterSettings;

public class SettingsPopup extends PopupDialog {
	
	private WinterShooterSettings settings;
	private CheckBox playSoundsBox;
	private CheckBox useSnowBox;
	private TextView consentLink;
	private EngineController engine;

	private View.OnClickListener playSoundsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Flips the stored value instead of reading isChecked. Box and setting stay in step
			// because onDialogActivating sets the box from the setting each time the popup opens.
			settings.setPlaySounds(!settings.getPlaySounds());
			// Tells the engine right away, so a change takes effect while the popup is still open,
			// before it is saved on close.
			engine.onSettingsChanged();
		}
	};
	
	private View.OnClickListener snowListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			settings.setUseSnow(!settings.getUseSnow());
			engine.onSettingsChanged();
		}
	};
	
	private View.OnClickListener privacyFormListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AdManager2.getInstance().openPrivacyForm();
		}
	};
	
	// ------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------

	public SettingsPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback, WinterShooterSettings settings, EngineController engine) {
		super(activity, parentLayout, callback);
		
		this.settings = settings;
		this.engine = engine;
		setLayoutAndDialog(R.layout.popup_settings, R.id.gameSettings_popup);

		setInnerInAnimation(R.anim.grow_in);
		setInnerOutAnimation(R.anim.grow_out);
		
		playSoundsBox = getView().findViewById(R.id.gameSettings_playSounds);
		playSoundsBox.setOnClickListener(playSoundsListener);
		
		useSnowBox = getView().findViewById(R.id.gameSettings_useSnow);
		useSnowBox.setOnClickListener(snowListener);
		
		// Whether the link is shown is decided once, in the constructor, from the ad manager's
		// state at that time.
		consentLink = getDialog().findViewById(R.id.gameSettings_euConsentLink);
		consentLink.setOnClickListener(privacyFormListener);
		if (!AdManager2.getInstance().isPrivacyOptionsRequired()){
			consentLink.setVisibility(View.GONE);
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
		// Sets the boxes from the stored values on each opening, which keeps the toggle-based
		// listeners in step with what the boxes show.
		playSoundsBox.setChecked(settings.getPlaySounds());
		useSnowBox.setChecked(settings.getUseSnow());
	}

	
	@Override
	protected void onDialogActivated() {
		// Nothing here
	}


	@Override
	protected void onDialogDeactivating() {
		// Changes are saved only here, on close. Until then the toggles live only in the in-memory
		// settings object.
		settings.save(getActivity());
	}


}
