package se.braravo.wintershooter.game;

import java.io.Serializable;

/**
 * Energy quantities generated and purchased by the player.
 */
public class EnergyInfo implements Serializable {

	/**
	 * Serialized inside GameData in saved games, so changing this id or the fields can make an
	 * existing save unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The quantity that has been generated so far.
	 */
	private int mQuantityGenerated;
	
	/**
	 * The quantity that has been purchased.
	 */
	private int mQuantityPurchased;
	
	/**
	 * Initialize this energy info.
	 * @param generatedQuantity Generated quantity so far.
	 * @param purchasedQuantity Purchased quantity.
	 */
	public EnergyInfo(int generatedQuantity, int purchasedQuantity) {
		// Stored as given, with no range check.
		mQuantityGenerated = generatedQuantity;
		mQuantityPurchased = purchasedQuantity;
	}
	
	/**
	 * Resets the fuel info and sets it back to its initial state.
	 */
	public void reset() {
		mQuantityGenerated = 0;
		mQuantityPurchased = 0;
	}
}
