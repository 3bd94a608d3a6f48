/*
 * Builds the about dialog and turns three text views into actions: one shows the change log, one
 * lists other products, and one records a rated flag and opens the store page. The rate view
 * appears only while the flag is unset. The flag lives in a private shared preferences file. The
 * constructor reads it once, and markRated writes it and also hides the rate view, so the view
 * stays hidden while this dialog instance lives. The four dialog lifecycle hooks do nothing.
 */
package app.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.android.products.ProductManager;
import se.braravo.android.version.ChangeLogListener;
import se.braravo.android.version.ChangeLogViewer;
import se.braravo.wintershooter.R;

public class AboutPopup extends PopupDialog {
    public AboutPopup(Activity activity, ViewGroup parentLayout, PopupDialogListener callback) {
        super(activity, parentLayout, callback);
        setLayoutAndDialog(R.layout.popup_about, R.id.gameAbout_popup);
        setInnerInAnimation(R.anim.grow_in);
        setInnerOutAnimation(R.anim.grow_out);

        TextView versionChangeLog = getView().findViewById(R.id.info_versionChangeLog);
        versionChangeLog.setOnClickListener(changeLogClick);

        TextView companyProducts = getView().findViewById(R.id.info_companyProducts);
        companyProducts.setOnClickListener(productsClick);

        TextView rateView = getView().findViewById(R.id.info_rateAction);
        if (rateView != null) {
            // The file and key names here must match those in markRated. When no key is stored,
            // getBoolean yields false and the rate view stays clickable.
            SharedPreferences ratingPreferences = activity.getSharedPreferences("BRICKAIMER_RATING", Context.MODE_PRIVATE);
            boolean rated = true;
            if (ratingPreferences != null) {
                rated = ratingPreferences.getBoolean("BRICKAIMER_RATED", false);
            }

            if (rated) {
                // Rating already done, or no settings, so no point nagging.
                rateView.setVisibility(View.GONE);
            } else {
                rateView.setOnClickListener(rateClick);
            }
        }
    }

    private View.OnClickListener changeLogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new viewer is built on each click, and its callback ignores the close event.
            ChangeLogViewer changelog = new ChangeLogViewer(getActivity(), changeLogCallback);
            changelog.loadAndShowChangeLog();
        }
    };

    private View.OnClickListener rateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // We assume rated by now
            markRated();

            // Open market activity
            openMarketPage();
        }
    };

    private ChangeLogListener changeLogCallback = new ChangeLogListener() {
        @Override
        public void onChangeLogClosed() {
        }
    };

    private View.OnClickListener productsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductManager products = new ProductManager(getActivity());
            products.showOtherProducts(null);
        }
    };

    private void openMarketPage() {
        // The market scheme addresses the store app by this app's package name. If no activity
        // handles it, startActivity throws ActivityNotFoundException and the catch opens the web
        // URL with the same id instead. An ActivityNotFoundException from that second start
        // propagates to the caller.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            getActivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException ex) {
            // If Google Play is not installed, we will link to web-page instead
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    private void markRated() {
        // commit writes synchronously before returning, so the flag is stored before the store
        // intent is sent.
        SharedPreferences ratingPreferences = getActivity().getSharedPreferences("BRICKAIMER_RATING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ratingPreferences.edit();
        if (editor != null) {
            editor.putBoolean("BRICKAIMER_RATED", true);
            editor.commit();
        }

        // The constructor checks the flag only once, so the view is hidden here to match the new
        // value while the dialog stays open.
        TextView rateView = getView().findViewById(R.id.info_rateAction);
        if (rateView != null) {
            rateView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDialogAttached() {
    }

    @Override
    protected void onDialogActivating() {
    }

    @Override
    protected void onDialogDeactivating() {
    }

    @Override
    protected void onDialogActivated() {
    }
}
