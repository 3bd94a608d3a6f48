/*
 * Receives store callbacks and credits energy bonuses when an energy product is consumed. Success
 * and failure messages are queued in pendingMessages, and flushMessages later shows them as alert
 * dialogs on the UI thread. Only the consumption and failure callbacks do anything.
 */
package app.game.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import game.EnergyStore;
import se.braravo.android.billing5.StoreItem;
import se.braravo.android.billing5.StoreListener;
import se.braravo.wintershooter.R;

public class PurchaseHandler implements StoreListener
{
	private Activity activity;
	private EnergyStore energyStore;
	
	/**
	 * Filled by the store callbacks and emptied only by flushMessages.
	 */
	private List<String> pendingMessages = new ArrayList<String>();
	
	public PurchaseHandler(Activity activity, EnergyStore energyStore)
	{
		this.activity = activity;
		this.energyStore = energyStore;
	}
	
	/**
	 * Copies and clears the queue before posting, so messages added while dialogs show wait for
	 * the next flush and none appears twice. Two queued failures, for example, give two dialogs
	 * and a return of true.
	 */
	public boolean flushMessages()
	{
		if (pendingMessages.size() > 0)
		{
			final List<String> copy = new ArrayList<String>();
			final Activity act = activity;
			
			for (String msg : pendingMessages) 
				copy.add(msg);
			
			pendingMessages.clear();
			
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						for (int i = 0; i < copy.size(); i++) 
						{
							showMessage(act, copy.get(i));
						}
					}
					catch (Exception e) { }
				}
			});
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void resetSubscriptions()
	{
		// Nothing here
	}

	@Override
	public void resetPurchasedNonConsumables()
	{
		// Nothing here
	}

	@Override
	public void productSubscribed(String productCode, boolean initialCheck, StoreItem subscription, boolean renewal)
	{
		// Nothing here
	}

	@Override
	public void productPurchasedAndActivated(String productCode, boolean initialCheck, StoreItem item, boolean first)
	{
		// Nothing here
	}

	@Override
	public void productPurchasedAndConsumed(String productCode, boolean initialCheck, StoreItem item, boolean first)
	{
		// An unknown code adds no energy and queues no message; "2kenergy" maps to addBonus(2000).
		boolean purchasedEnergy = true;
		
		if (productCode.equals("1kenergy"))
			energyStore.addBonus(1000);
		else if (productCode.equals("2kenergy"))
			energyStore.addBonus(2000);
		else if (productCode.equals("5kenergy"))
			energyStore.addBonus(5000);
		else if (productCode.equals("10kenergy"))
			energyStore.addBonus(10000);
		else
			purchasedEnergy = false;
		
		// A message is queued only when initialCheck is true; otherwise the bonus is added
		// silently.
		if (initialCheck && purchasedEnergy)
		{
			String msg = activity.getString(R.string.game_upgrade_purchaseSuccess5);
			msg += "\n";
			msg += " * " + item.getName();

			msg += "\n\n" + activity.getString(R.string.game_upgrade_purchaseSuccess2_fuel);
			
			pendingMessages.add(msg);			
		}
	}

	@Override
	public void productPurchaseFailed()
	{
		String msg = activity.getString(R.string.game_upgrade_purchaseFailed2);
		pendingMessages.add(msg);
	}
	
	@Override
	public void finalizeSubscriptionReset()
	{
		// Nothing here
	}

	@Override
	public void finalizeNonConsumableReset()
	{
		// Nothing here
	}
	
	/**
	 * Does nothing for a null activity. Each dialog is built in its own later UI task, and the OK
	 * button only dismisses the dialog.
	 */
	private void showMessage(
			final Activity activity,
			final String message)
	{
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final Context context = activity.getApplicationContext();
					
					AlertDialog.Builder b = new AlertDialog.Builder(activity);

					b.setMessage(message);
					b.setNeutralButton(
							context.getString(R.string.game_upgrade_ok),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id) { }
							});

					b.show();
				}
			});
		}
	}
}
