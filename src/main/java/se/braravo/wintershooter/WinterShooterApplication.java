/*
 * Application subclass whose startup adds nothing beyond base initialization.
 */
package se.braravo.wintershooter;

import android.app.Application;

/**
 * Global application hook.
 */
public class WinterShooterApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
