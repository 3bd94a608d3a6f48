/*
 * Works on stores from EnergyStore.load, which start with 1500 regular fuel, plus bonus fuel from
 * addBonus. Spending takes regular fuel before bonus. Regeneration adds 6 for each whole ten
 * seconds since lastUpdateTime, up to 1500. A later load reads back what the store saved, unless a
 * saved entry was changed from outside the store.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * The fuel rules: what a level's start spends, how fuel regenerates, and that stored fuel is kept but
 * altered fuel is not.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyStoreTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aStartSpendsRegularFuelFirstThenBonusFuelAndNothingWhenShort() {
		EnergyStore store = EnergyStore.load(context);
		assertEquals(1500, store.getTotalEnergy());
		store.addBonus(50);

		// 1500 + 50 = 1550 in all; 1520 takes all 1500 regular and 20 bonus, leaving 0 and 30.
		assertTrue(store.spendEnergy(1520) != null);
		assertEquals(0, store.getEnergy());
		assertEquals(30, store.getBonusEnergy());

		// 31 exceeds the 30 left, so null is returned and neither amount changes.
		assertNull(store.spendEnergy(31));
		assertEquals(0, store.getEnergy());
		assertEquals(30, store.getBonusEnergy());
	}

	@Test
	public void fuelRegeneratesSixForEachWholeTenSecondsUpToTheCap() throws Exception {
		EnergyStore store = EnergyStore.load(context);
		store.spendEnergy(100);

		lastRegeneration(store, 9000);
		// 9 s holds no whole ten-second step, so nothing is added and regenerate reports false.
		assertFalse(store.regenerate());
		assertEquals(1400, store.getEnergy());

		lastRegeneration(store, 25000);
		// 25 s holds two whole steps: 1400 + 2 × 6 = 1412.
		assertTrue(store.regenerate());
		assertEquals(1412, store.getEnergy());

		lastRegeneration(store, 10000000);
		// 10,000 s would add 6000, but the total stops at 1500.
		assertTrue(store.regenerate());
		assertEquals(1500, store.getEnergy());
		lastRegeneration(store, 25000);
		// At the cap, two more steps add nothing and regenerate reports false.
		assertFalse(store.regenerate());
		assertEquals(1500, store.getEnergy());
	}

	@Test
	public void storedFuelIsKeptButAlteredFuelIsRejected() {
		EnergyStore store = EnergyStore.load(context);
		store.spendEnergy(300);
		store.addBonus(20);

		EnergyStore loaded = EnergyStore.load(context);
		assertEquals(1200, loaded.getEnergy());
		assertEquals(20, loaded.getBonusEnergy());

		// Overwrites one of the store's saved entries directly, bypassing the store; the next load
		// rejects the fuel, bonus included, and gives 0.
		context.getSharedPreferences("XMSDATA", Context.MODE_PRIVATE).edit().putInt("XMSDATA_QUANTITYG", 1500).commit();
		assertEquals(0, EnergyStore.load(context).getTotalEnergy());
	}

	/** Sets the store's last regeneration the given time ago. */
	private static void lastRegeneration(EnergyStore store, long msAgo) throws Exception {
		// Sets the private lastUpdateTime by reflection to currentTimeMillis() minus msAgo, so
		// regenerate sees that much time as passed.
		Field field = EnergyStore.class.getDeclaredField("lastUpdateTime");
		field.setAccessible(true);
		field.setLong(store, System.currentTimeMillis() - msAgo);
	}
}
