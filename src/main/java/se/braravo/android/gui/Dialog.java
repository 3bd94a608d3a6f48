/*
 * Base class for one screen shown by a DialogController: it keeps the activity, the controller and
 * an enabled flag, and leaves the view and lifecycle callbacks to subclasses. closeDialog goes
 * through the controller's onBack, so the dialog's own handleBackPressed still decides whether it
 * is popped.
 */
package se.braravo.android.gui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class Dialog {
    private DialogController mDialogController = null;
    private Activity         mActivity         = null;
    /**
     * Only stored and reported here; nothing in this class reads it to change behaviour.
     */
    private boolean          mEnabled          = false;

    public Dialog(Activity activity, DialogController dialogController) {
        mActivity         = activity;
        mDialogController = dialogController;
    }

    public final void closeDialog() {
        mDialogController.onBack();
    }

    public final void disable() {
        mEnabled = false;
    }

    public final void enable() {
        mEnabled = true;
    }

    public final Activity getActivity() {
        return mActivity;
    }

    public final Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public final DialogController getDialogController() {
        return mDialogController;
    }

    public abstract View  getView();
    public abstract void  onDialogActivated();         // Called after a dialog change animation is played (animationIn)
    public abstract void  onDialogActivating();        // Called before a dialog change animation is played (animationIn)
    public abstract void  onDialogDeactivated();       // Called when the dialog stops being the active one
    public abstract void  onPause();
    public abstract void  onResume();

    /**
     * Called by DialogManager on the top dialog just before the whole dialog area is hidden or
     * shown again.
     */
    public         void  onHide()                   {}
    public         void  onShow()                   {}

    /**
     * Called for swipes that DialogManager does not turn into a back action.
     */
    public         void  onSwipeDown()              {}
    public         void  onSwipeLeft()              {}
    public         void  onSwipeRight()             {}
    public         void  onSwipeUp()                {}

    /**
     * Return true to consume a back press; DialogManager.onBack then neither pops the dialog nor
     * quits.
     */
    public         boolean handleBackPressed()      { return false; }
    public final   boolean isEnabled()              { return mEnabled; }
}
