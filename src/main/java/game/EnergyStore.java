/*
 * Holds the player's regular energy, which regeneration and the cap methods hold at 1500, plus
 * separate bonus energy. Both are stored in private shared preferences together with the time of
 * the last regeneration and a check key. Each change calls save, which rewrites every field and a
 * key derived from them. load accepts stored values only when the stored key equals the key
 * recomputed from those values, and otherwise starts over. Regular energy regrows with time, while
 * bonus energy changes only through addBonus and spending.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import se.braravo.wintershooter.game.EnergyInfo;

public class EnergyStore
{
	private Context context;

	private int energy;
	private int bonusEnergy;
	private long lastUpdateTime = 0;
	
	private EnergyStore(Context context, int energy)
	{
		this.context = context;

		this.lastUpdateTime = (new Date()).getTime();
		this.energy = energy;
		this.bonusEnergy = 0;
	}
	
	/**
	 * Builds the key string from energy, bonusEnergy and lastUpdateTime, and the parity of the
	 * total picks one of two layouts. Every field feeds the key, so save must recompute it after
	 * any change.
	 */
	private String computeKey()
	{
		StringBuilder sbCleartext = new StringBuilder();
		if ((this.getTotalEnergy() % 2) == 0)
		{
			long timePartA = (lastUpdateTime % (((long) energy) + 20167));
			long timePartB = (lastUpdateTime % (((long) (energy + bonusEnergy)) + 17107));
			sbCleartext.append(timePartA);
			sbCleartext.append((((energy + 37) * (bonusEnergy + 27) * lastUpdateTime) & 0xFFFF));
			sbCleartext.append(timePartB);
			sbCleartext.append((((energy + 1734) * (bonusEnergy + 13) * lastUpdateTime) & 0xFFFF));
		}
		else
		{
			long timePartA = (lastUpdateTime % (((long) (energy + bonusEnergy)) + 19101));
			long timePartB = (lastUpdateTime % (((long) energy) + 47531));
			sbCleartext.append((((energy + 2079) * (bonusEnergy + 17) * lastUpdateTime) & 0xFFFF));
			sbCleartext.append(timePartA);
			sbCleartext.append((((energy + 17) * (bonusEnergy + 23) * lastUpdateTime) & 0xFFFF));
			sbCleartext.append(timePartB);
		}
		return sbCleartext.toString();
	}
	
	public static EnergyStore load(Context context)
	{
		SharedPreferences prefs;
		boolean wasSet = false;
		boolean keyRejected = false;
		long timestamp = 0;
		// Defaults used when nothing is stored yet or reading fails.
		int energy = 1500;
		int bonusEnergy = 0;
		String key = "";
		
		try
		{
			prefs = context.getSharedPreferences("XMSDATA", Context.MODE_PRIVATE);
			wasSet = prefs.getBoolean("XMSDATA_ISSET", false);
			if (wasSet)
			{
				timestamp = prefs.getLong("XMSDATA_DATE", 0);
				energy = prefs.getInt("XMSDATA_QUANTITYG", 1500);
				bonusEnergy = prefs.getInt("XMSDATA_QUANTITYP", 0);
				key = prefs.getString("XMSDATA_KEY", "");
	
				EnergyStore store = new EnergyStore(context, timestamp, energy, bonusEnergy);
				if (store.verifyKey(key))
				{
					return store;
				}
				keyRejected = true;
			}
		}
		catch (Exception e)
		{
		}

		// stored data that fails the key check starts over with no energy
		EnergyStore store = new EnergyStore(context, keyRejected ? 0 : 1500);
		// Saving at once stores the fresh values with a matching key.
		store.save();
        return store;
	}
	
	private void save()
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("XMSDATA", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("XMSDATA_ISSET", true);
			editor.putLong("XMSDATA_DATE", lastUpdateTime);
			editor.putInt("XMSDATA_QUANTITYG", energy);
			editor.putInt("XMSDATA_QUANTITYP", bonusEnergy);
			editor.putString("XMSDATA_KEY", computeKey());
			// Any exception while saving is ignored, and the in-memory values stay as they are.
			editor.commit();
		}
		catch (Exception e)
		{
		}
	}
	
	public synchronized void addBonus(int amount)
	{
		bonusEnergy += amount;
		save();
	}
	
	/**
	 * Lowers regular energy to 1500 if it is above, resets the given info and saves;
	 * capEnergyOnRestore does the same.
	 */
	public synchronized void capEnergy(EnergyInfo info)
	{
		if (energy > 1500) energy = 1500;
		info.reset();
		save();
	}	
	
	/**
	 * Draws on regular energy first and uses bonus only for the rest. Example: energy 5, bonus 10
	 * and amount 8 spend 5 regular and 3 bonus. When the total falls short it returns null and
	 * changes nothing.
	 */
	public synchronized EnergyInfo spendEnergy(int amount)
	{
		if ((energy + bonusEnergy) >= amount)
		{
			int spendRegular = Math.min(amount, energy);
			spendRegular = Math.max(spendRegular, 0);
			int spendBonus = Math.max(amount - spendRegular, 0);
			energy -= spendRegular;
			bonusEnergy -= spendBonus;
			EnergyInfo info = new EnergyInfo(spendRegular, spendBonus);
			save();
			return info;
		}
		else
		{
			return null;
		}
	}

	public synchronized int getEnergy()
	{
		return energy;
	}
	
	public synchronized int getBonusEnergy()
	{
		return bonusEnergy;
	}
	
	public synchronized int getTotalEnergy()
	{
		return energy + bonusEnergy;
	}
	
	/**
	 * Counts down from 10 seconds after lastUpdateTime, truncated to whole seconds and never below
	 * 0; -1 means regular energy is full.
	 */
	public int getSecondsUntilRegen()
	{
		if (energy < 1500)
		{
			long msLeft = 10000L - (System.currentTimeMillis() - lastUpdateTime);
			return Math.max((int)(msLeft * 0.001), 0);
		}
		else
		{
			return -1;
		}
	}
	
	public synchronized void capEnergyOnRestore(EnergyInfo info)
	{
		if (energy > 1500) energy = 1500;
		info.reset();
		save();
	}	
	
	/**
	 * Adds 6 energy for each full 10 seconds since lastUpdateTime, up to 1500. Example: 35 seconds
	 * at energy 1490 gives 3 × 6 = 18, trimmed to 10. lastUpdateTime then moves to now, so the 5
	 * leftover seconds are dropped.
	 */
	public synchronized boolean regenerate()
	{
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime > 10000)
		{
			// At 1500 the timestamp does not move and nothing is saved.
			if (energy < 1500)
			{
				int gained = (int) Math.min((currentTime - lastUpdateTime) / 10000L * 6, (long)(1500 - energy));										
				if (gained > 0)
				{
					energy += gained;									
				}
				lastUpdateTime = currentTime;
				save();
				
				return gained > 0; // if we regenerated points, return true
			}
		}
		return false;
	}
	
	private EnergyStore(Context context, long lastUpdateTime, int energy, int bonusEnergy)
	{
		this.context = context;
		this.lastUpdateTime = lastUpdateTime;
		this.energy = energy;
		this.bonusEnergy = bonusEnergy;
	}
	
	private boolean verifyKey(String key)
	{
		if (key.equals(computeKey()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
