package se.braravo.android.billing5;

import static se.braravo.wintershooter.GameHarness.field;
import static se.braravo.wintershooter.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.menu.ControlStack;
import app.menu.MainMenuState;

import billing.PurchasesUpdatedListener;

import game.EnergyStore;

import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.wintershooter.GameHarness;
import se.braravo.wintershooter.R;
import se.braravo.wintershooter.shadows.ShadowGameSurfaceView;

/**
 * The energy store as the game runs it over the billing stand-in, which lists what it is asked
 * for and answers every purchase unpaid. A paid purchase is handed over by the test alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ShadowGameSurfaceView.class)
public class StoreTest {

	private GameHarness game;

	@After
	public void endGame() {
		if (game != null) {
			game.finish();
		}
	}

	@Test
	public void storeListsTheFourEnergyPacksAndAPurchaseEndsUnpaid() {
		startAtMenu();
		int energy = energy().getTotalEnergy();

		// Fuel, then "get more" in the energy popup, opens the store.
		tapOn(field(field(menu(), "mainMenu"), "energyButton"));
		waitUntil("the energy popup", () -> game.activity.findViewById(R.id.gameEnergyInfo_getMoreButton) != null);
		tapView(game.activity.findViewById(R.id.gameEnergyInfo_getMoreButton));
		waitUntil("the store", () -> game.activity.findViewById(R.id.gameUpgrade_list) != null);
		GameHarness.idle(300);

		ViewGroup list = (ViewGroup) game.activity.findViewById(R.id.gameUpgrade_list);
		assertEquals(4, list.getChildCount());
		String[] packs = { "1kenergy", "2kenergy", "5kenergy", "10kenergy" };
		for (int i = 0; i < packs.length; i++) {
			assertEquals(packs[i], ((TextView) list.getChildAt(i).findViewById(R.id.store_item_name)).getText().toString());
		}

		// Buying the first pack ends unpaid: the player is told, and no fuel is added.
		tapView(list.getChildAt(0));
		waitUntil("the store's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(game.activity.getString(R.string.game_upgrade_purchaseFailed), message());
		assertEquals(energy, energy().getTotalEnergy());
	}

	@Test
	public void paidPurchaseAddsItsEnergyAndIsConsumed() throws Exception {
		startAtMenu();
		int energy = energy().getTotalEnergy();

		// The store reports a paid, not yet consumed purchase of the 5000 pack.
		Purchase paid = new Purchase("{\"productIds\":[\"5kenergy\"],\"purchaseState\":0,"
				+ "\"acknowledged\":false,\"purchaseToken\":\"paid-5k\"}", "");
		PurchasesUpdatedListener store = field(storeManager(), "mPurchasesUpdatedListener");
		store.onPurchasesUpdated(ok(), Collections.singletonList(paid));
		assertEquals(energy + 5000, energy().getTotalEnergy());

		// The menu tells the player on its next message round; consuming it raised no warning.
		waitUntil("the purchase message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(game.activity.getString(R.string.game_upgrade_purchaseSuccess5) + "\n * 5kenergy\n\n"
				+ game.activity.getString(R.string.game_upgrade_purchaseSuccess2_fuel), message());
		GameHarness.idle(200);
		assertTrue(ShadowLog.getLogsForTag("AppStoreLog").stream().noneMatch(log -> log.msg.contains("not consumed")));

		// A purchase already acknowledged is not granted again.
		Purchase acknowledged = new Purchase("{\"productIds\":[\"5kenergy\"],\"purchaseState\":0,"
				+ "\"acknowledged\":true,\"purchaseToken\":\"paid-5k\"}", "");
		store.onPurchasesUpdated(ok(), Collections.singletonList(acknowledged));
		assertEquals(energy + 5000, energy().getTotalEnergy());
	}

	// ------------------------------------------------------------------------------
	// Steps shared by the tests
	// ------------------------------------------------------------------------------

	private void startAtMenu() {
		game = new GameHarness();
		assertTrue("the main menu did not show", game.waitFor(MainMenuState.class, 60000));
		GameHarness.idle(300);
	}

	private static BillingResult ok() {
		return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
	}

	private String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private MainMenuState menu() {
		return field(game.engineController(), "mainMenuState");
	}

	private StoreManager storeManager() {
		return field(game.activity, "storeManager");
	}

	private EnergyStore energy() {
		return field(game.activity, "saveManager");
	}

	/** A tap in the middle of a control of the menu page on show. */
	private void tapOn(GUIControl control) {
		RectF page = GameHarness.<ControlStack>field(menu(), "controlStack").getCurrent().getArea();
		RectF area = control.getArea();
		game.tap(page.left + area.centerX(), page.top + area.centerY());
		GameHarness.idle(100);
	}

	private void tapView(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		game.tap(xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f);
		GameHarness.idle(100);
	}

}
