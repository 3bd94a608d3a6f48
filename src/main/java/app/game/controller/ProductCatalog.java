/*
 * Static store product lists: no subscription or non-consumable products, and four in-app energy
 * packs, plus a list-copy helper that accepts null.
 */
package app.game.controller;

import java.util.ArrayList;
import java.util.List;

import se.braravo.android.billing5.PurchasableProduct;

public class ProductCatalog
{
	public static PurchasableProduct[] subscriptionProducts = new PurchasableProduct[] { };
	public static PurchasableProduct[] nonConsumableProducts = new PurchasableProduct[] { };
	/**
	 * Codes must match those checked in PurchaseHandler.productPurchasedAndConsumed, where
	 * "5kenergy" adds a 5000 bonus.
	 */
	public static PurchasableProduct[] energyProducts = new PurchasableProduct[] {
		new PurchasableProduct("1kenergy", "inapp"),
		new PurchasableProduct("2kenergy", "inapp"),
		new PurchasableProduct("5kenergy", "inapp"),
		new PurchasableProduct("10kenergy", "inapp")
	};
	
	/**
	 * A null source gives an empty list. The result is always a new ArrayList, so changing it
	 * leaves the source unchanged.
	 */
	public static List<String> copyList(List<String> source)
	{
		List<String> result = new ArrayList<String>();
		
		if (source != null)
		{
			for (int i = 0; i < source.size(); i++)	
				result.add(source.get(i));
		}
		
		return result;
	}
	
	public static final int getStoredCount(
			String productCode)
	{
		return 0;
	}
}
