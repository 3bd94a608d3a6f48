/*
 * Store popup that lists energy products from StoreManager and runs their purchase. Each opening
 * calls refresh, which clears the list and rebuilds it from the available items. Products already
 * activated are left out, and a message is shown instead when the store is unavailable or offers
 * nothing. Clicking an item starts an in-app purchase, asking for confirmation first when the
 * player already holds more than 15000 energy. The outcome of a purchase comes back through
 * purchaseListener, and each outcome that has a message is shown in an AlertDialog.
 */
package app.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.game.controller.ProductCatalog;

import game.EnergyStore;

import se.braravo.android.billing5.StoreItem;
import se.braravo.android.billing5.StoreItemList;
import se.braravo.android.billing5.StoreManager;
import se.braravo.android.billing5.StorePurchaseListener;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.wintershooter.R;

public class UpgradePopup extends PopupDialog {
	
	private StoreManager storeManager;
	private EnergyStore playerProfile;
	/**
	 * One slot only, so only a product whose stored count from ProductCatalog is 0 gets an icon;
	 * other counts leave the image unset.
	 */
	private Drawable[] itemIcons = new Drawable[1];

	
	private LinearLayout itemList;
	private TextView messageView;
	
	// ------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------

	public UpgradePopup(Activity activity, ViewGroup root, PopupDialogListener parentActivity, EnergyStore playerProfile, StoreManager storeManager) {
		super(activity, root, parentActivity);
		
		this.playerProfile = playerProfile;
		this.storeManager = storeManager;
		setLayoutAndDialog(R.layout.popup_upgrade, R.id.gameUpgrade_popup);
		
		itemList = (LinearLayout) getDialog().findViewById(R.id.gameUpgrade_list);
		messageView = (TextView) getDialog().findViewById(R.id.gameUpgrade_message);
		
		itemIcons[0] = activity.getResources().getDrawable(R.drawable.ic_buyenergy);
	}

	
    // ------------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------------

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try{
				// The tag is the StoreItem that showItems attached to the row, so the clicked row
				// leads back to its product.
				StoreItem item = (StoreItem) arg0.getTag();
				if (item != null){
					// Above 15000 energy the player is asked to confirm the purchase
					if (playerProfile.getTotalEnergy() > 15000){
						confirmPurchase(item);
					}
					else{
						startPurchase(item);
					}
				}
			}
			catch (Exception e){
			}
		}
	};
	
	
	private StorePurchaseListener purchaseListener = new StorePurchaseListener() {
		
		@Override
		public void onPurchaseCompletedAndSubscribed(StoreItemList items) {
			// Nothing here
		}
		
		// Only consumed purchases report success. The subscribed and activated callbacks show
		// nothing, and only the first item in the list is named in the message.
		@Override
		public void onPurchaseCompletedAndConsumed(StoreItemList items) {
			if ((items != null) && (items.getNumItems() > 0)){
				StoreItem item = items.getItem(0);
				String message = getActivity().getString(R.string.game_upgrade_purchaseSuccess1) + " " + item.getName();
				message = message + "\n\n" + getActivity().getString(R.string.game_upgrade_purchaseSuccess2_fuel);
				showMessage(message);
			} 					
		}
		
		@Override
		public void onPurchaseCompletedAndActivated(StoreItemList items) {
			// Nothing here
		}
		
		@Override
		public void onPurchasePending() {
			showMessage(getActivity().getString(R.string.game_upgrade_purchasePending));				
		}
		
		@Override
		public void onPurchaseFailed() {
			showMessage(getActivity().getString(R.string.game_upgrade_purchaseFailed));				
		}
		
		@Override
		public void onUserCancelledPurchase() {
			showMessage(getActivity().getString(R.string.game_upgrade_purchaseFailed));				
		}
	};
	
	
	private void showItems(StoreItemList items, List<String> purchased){
		// Puts the energy packs in the order of the IDs listed here before they are added to the
		// view.
		items.sortByProductID(new String[]{"1kenergy", "2kenergy", "5kenergy", "10kenergy"});
		LayoutInflater inflater =  getActivity().getLayoutInflater();
		messageView.setVisibility(View.GONE);
		itemList.setVisibility(View.VISIBLE);
		
		for (int idx = 0; idx < items.getNumItems(); idx++){
			StoreItem item = items.getItem(idx);
			// Null entries and products already activated are skipped. If every product is
			// activated, the list is shown empty rather than the no-items message.
			if ((item != null) && !isActivated(item, purchased)){
				RelativeLayout itemView = createItemView(inflater, item);
				itemView.setOnClickListener(itemClickListener);
				// The item is stored as the row's tag for itemClickListener to read back.
				itemView.setTag(item);
				itemList.addView(itemView);
			}
		}
	}
	
	
	private RelativeLayout createItemView(LayoutInflater inflater, StoreItem item){
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.store_item, null);
		
		ImageView image = (ImageView) view.findViewById(R.id.store_item_image);
		// The stored count from ProductCatalog chooses the icon. A count outside the icon array,
		// negative or 1 and above, leaves the image as the layout sets it.
		int num = ProductCatalog.getStoredCount(item.getProductID());
		if (num >= 0 && num < itemIcons.length)
			image.setImageDrawable(itemIcons[num]);
		
		TextView text = (TextView) view.findViewById(R.id.store_item_name);
		text.setText(item.getName());
		text = (TextView) view.findViewById(R.id.store_item_desc);
		text.setText(item.getDescription());
		text = (TextView) view.findViewById(R.id.store_item_price);
		text.setText(item.getPrice());
		
		return view;
	}


	private void startPurchase(StoreItem item){
		// A false return means the purchase never started, so only this message appears. Otherwise
		// the outcome arrives later through purchaseListener.
		if (!storeManager.initiateInAppPurchase(item.getProductID(), purchaseListener)){
			showMessage(getActivity().getString(R.string.game_upgrade_failedToInitiatePurchase));
		}
	}
	
	
	private boolean isActivated(StoreItem item, List<String> activated){
		// A null list counts as nothing activated. Product IDs are compared with equals, one entry
		// at a time.
		if (activated != null){
			for (int j = 0; j < activated.size(); j++){
				if (item.getProductID().equals(activated.get(j)))
					return true;
			}
		}
		return false;
	}
	
	
	private void showEmpty(){
		messageView.setVisibility(View.VISIBLE);
		itemList.setVisibility(View.GONE);
		messageView.setText(getActivity().getString(R.string.game_upgrade_noItems));
	}
	
	
	private void showUnavailable(){
		messageView.setVisibility(View.VISIBLE);
		itemList.setVisibility(View.GONE);
		messageView.setText(getActivity().getString(R.string.game_upgrade_storeUnavailable));
	}
	
	
	private void refresh(){
		messageView.setText("");
		// Old rows are removed first so that reopening the popup does not add the same items
		// twice.
		itemList.removeAllViews();
		if (storeManager.isStoreAvailable()){
			StoreItemList items = storeManager.getAvailableItems();
			// The activated products are copied through ProductCatalog before they are used to
			// filter the list.
			List<String> activated = ProductCatalog.copyList(storeManager.getAllActivatedProducts());
			// A null item list is treated like a store that is not available, while an empty list
			// shows the no-items message.
			if (items != null){
				if (items.getNumItems() > 0)
					showItems(items, activated);
				else
					showEmpty();
			}
			else
				showUnavailable();
		} 
		else
			showUnavailable();
	}
	
	
	private void showMessage(String message){
		Context appContext = getActivity().getApplicationContext();

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setMessage(message);
		// The single OK button only closes the alert. The AlertDialog dismisses itself when any of
		// its buttons is pressed.
		alert.setNeutralButton(appContext.getString(R.string.game_upgrade_ok),
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	// Nothing here
			        }
			    });		
		alert.show();
	}

	
	private void confirmPurchase(final StoreItem item){
		Context appContext = getActivity().getApplicationContext();

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setMessage(appContext.getString(R.string.game_upgrade_sanityQuestion));
		
		// Yes starts the purchase for the item captured here. No only closes the alert, so nothing
		// is bought.
		alert.setPositiveButton(appContext.getString(R.string.game_upgrade_yes),
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            startPurchase(item);
			        }
			    });
		
		alert.setNegativeButton(appContext.getString(R.string.game_upgrade_no),
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	// Nothing here
			        }
			    });
		
		alert.show();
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
		// Rebuilt on every opening, so the list reflects the store and the activated products at
		// that moment.
		refresh();
	}

	
	@Override
	protected void onDialogActivated() {
		// Nothing here
	}


	@Override
	protected void onDialogDeactivating() {
		// Nothing here
	}
	
	
	// ------------------------------------------------------------------------------
    // Back button handling. Closes the dialog.
    // ------------------------------------------------------------------------------

	@Override
	public boolean handleBackPressed() {
		// Always closes and returns true, so a back press never reaches the caller while this
		// popup handles it.
		closeView();
		return true;
	}
}
