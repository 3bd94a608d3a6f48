package se.braravo.wintershooter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.game.controller.GameScreenController;
import app.game.controller.ProductCatalog;
import app.game.controller.PurchaseHandler;

import game.EnergyStore;

import update.UpdateHelper;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.billing5.StoreManager;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.GameActivity2D;
import se.braravo.android.game2d.GameEngine2D;

/**
 * Game main activity.
 */
public class WinterShooterActivity extends GameActivity2D {

	private EnergyStore saveManager;
	private PurchaseHandler storeHelper;
	private StoreManager storeManager;

	@Override
	public EngineController createEngineController(GameEngine2D gameEngine) {
		// This is the main layout created when the activity is started. 
		ViewGroup mainView = getMainView(); 
		// Null if the main layout has no view with this id; the value is passed on to
		// GameScreenController as is.
		ViewGroup popupParent = mainView.findViewById(R.id.popupParent);
		
		return new GameScreenController(this, mainView, 
				popupParent, gameEngine, saveManager, storeManager, storeHelper);
	}
	
	@Override
	public GameEngine2D createEngine() {
		return new GameEngine2D(this, 7, true);
	}

	@Override
	public View createMainView() {
		// Return the layout for this activity
    	LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the root element's layout_ attributes are not applied here.
		return inflater.inflate(R.layout.main, null);
	}

	/**
	 * The save data and both store objects are set up before super.onCreate, so the fields passed
	 * to GameScreenController in createEngineController are already set if the base class builds
	 * the controller during its own onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Load the game
		saveManager = EnergyStore.load(this);
		
		// Create the store manager
		storeHelper = new PurchaseHandler(this, saveManager);
		storeManager = new StoreManager(this, storeHelper, ProductCatalog.energyProducts, 
				ProductCatalog.subscriptionProducts, ProductCatalog.nonConsumableProducts);
		
		// Start in-app billing
		storeManager.start();
		
		// Super
		super.onCreate(savedInstanceState);

		// Initialize ads
		AdManager2.getInstance().initialize(this, "ca-app-pub-0000000000000000~0000000000", "pub-0000000000000000", true, false, null, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Billing and ads are torn down after the base class has finished its own teardown.
		storeManager.destroy();
		AdManager2.getInstance().destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdManager2.getInstance().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdManager2.getInstance().resume();
	}

	@Override
	public boolean getUseLongEngineDelay() {
		return true;
	}

	@Override
	public boolean getUseDynamicEngineSleep() {
		return false;
	}

	@Override
	public double getMaxFPS() {
		// With getMinFPS below, the engine targets between 40 and 60 frames per second.
		return 60.0;
	}

	@Override
	public double getMinFPS() {
		return 40.0;
	}

	@Override
	public long getShortSleepTime() {
		return 2;
	}
	
	@Override
	public void applyUpdates(int fromVersion, int toVersion) {
		// This is a hook that allows the game to perform specific
		// changes between last installed version and current version.
		
		// Update from version 3 to 4
		if (fromVersion == 3 && toVersion == 4) {
			// Runs only for an exact 3 to 4 step; any other pair, such as 3 to 5 or 2 to 4, does
			// nothing.
			UpdateHelper.applyUpdate(this);
		}
	}
}
