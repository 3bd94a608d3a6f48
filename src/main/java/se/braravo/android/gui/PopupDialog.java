package se.braravo.android.gui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A popup laid over a parent ViewGroup: an inflated root view (getView) holding an inner panel
 * (getDialog), each with its own in and out animation. openView and closeView may be called from
 * any thread. isOpen changes at once, the view work and all the hooks run on the UI thread.
 *
 * Open:  attach, onDialogAttached, onDialogActivating, listener.onPopupOpened, in animations,
 *        onDialogActivated when they have ended.
 * Close: onDialogDeactivating, out animations, and when they have ended the root is removed and
 *        listener.onPopupClosed(result) is called.
 */
public abstract class PopupDialog {
    private Activity            mActivity           = null;
    private ViewGroup           mParentLayout       = null;
    private PopupDialogListener mListener           = null;
    private View                mView               = null;
    private ViewGroup           mDialog             = null;
    private Animation           mInAnimation        = null;
    private Animation           mOutAnimation       = null;
    private Animation           mInnerInAnimation   = null;
    private Animation           mInnerOutAnimation  = null;
    /**
     * Set on the caller's thread. mClosing (UI thread only) stays true from the start of the out
     * animations until the root is removed.
     */
    private volatile boolean    mOpen               = false;
    private boolean             mClosing            = false;
    private PopupDialogListener.PopupResult mResult;

    public PopupDialog(Activity activity, ViewGroup parentLayout, PopupDialogListener listener) {
        mActivity     = activity;
        mParentLayout = parentLayout;
        mListener     = listener;

        mInAnimation  = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
        mOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
    }

    protected abstract void onDialogAttached();
    protected abstract void onDialogActivating();     // Before the in animations start
    protected abstract void onDialogActivated();      // When the in animations have ended
    protected abstract void onDialogDeactivating();   // Before the out animations start

    /**
     * Inflates at once, so getView and getDialog can be used right after this call.
     */
    protected void setLayoutAndDialog(int layoutResId, int dialogViewId) {
        mView   = LayoutInflater.from(mActivity).inflate(layoutResId, null);
        mDialog = mView.findViewById(dialogViewId);
        // Every touch that no child takes ends here, so nothing under the popup gets it.
        mView.setOnTouchListener(mConsumeTouch);
    }

    protected void setInAnimation(int animRes)       { mInAnimation       = AnimationUtils.loadAnimation(mActivity, animRes); }
    protected void setOutAnimation(int animRes)      { mOutAnimation      = AnimationUtils.loadAnimation(mActivity, animRes); }
    protected void setInnerInAnimation(int animRes)  { mInnerInAnimation  = AnimationUtils.loadAnimation(mActivity, animRes); }
    protected void setInnerOutAnimation(int animRes) { mInnerOutAnimation = AnimationUtils.loadAnimation(mActivity, animRes); }

    public void openView() {
        if(!mOpen) {
            mOpen = true;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Reopened while the last out animation still plays: that close ends first.
                    if(mClosing) onClosed();
                    mParentLayout.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    onDialogAttached();
                    onDialogActivating();
                    if(mListener != null) mListener.onPopupOpened();
                    startAnimations(mInAnimation, mInnerInAnimation, mInListener);
                }
            });
        }
    }

    public void closeView() {
        closeView(PopupDialogListener.PopupResult.Cancel);
    }

    public void closeView(final PopupDialogListener.PopupResult result) {
        if(mOpen) {
            mOpen = false;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mResult  = result;
                    mClosing = true;
                    onDialogDeactivating();
                    startAnimations(mOutAnimation, mInnerOutAnimation, mOutListener);
                }
            });
        }
    }

    /**
     * Return true to consume back. With false, the caller closes the popup.
     */
    public boolean handleBackPressed() { return false; }

    public boolean   isOpen()      { return mOpen; }
    public Activity  getActivity() { return mActivity; }
    public View      getView()     { return mView; }
    public ViewGroup getDialog()   { return mDialog; }

    /**
     * Only the longer of the two animations gets the listener, so it ends the pair. With neither,
     * the listener is called at once.
     */
    private void startAnimations(Animation outer, Animation inner, Animation.AnimationListener listener) {
        Animation last = outer;
        if(inner != null && (last == null || inner.getDuration() > last.getDuration())) last = inner;

        if(outer != null) {
            outer.setAnimationListener(outer == last ? listener : null);
            mView.startAnimation(outer);
        }
        if(inner != null) {
            inner.setAnimationListener(inner == last ? listener : null);
            mDialog.startAnimation(inner);
        }
        if(last == null) listener.onAnimationEnd(null);
    }

    private void onClosed() {
        mClosing = false;
        mView.clearAnimation();
        mDialog.clearAnimation();
        mParentLayout.removeView(mView);
        if(mListener != null) mListener.onPopupClosed(mResult);
    }

    private Animation.AnimationListener mInListener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation)  {}
        @Override public void onAnimationRepeat(Animation animation) {}
        @Override public void onAnimationEnd(Animation animation) {
            // Closing already began before the popup was fully shown.
            if(!mClosing) onDialogActivated();
        }
    };

    private Animation.AnimationListener mOutListener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation)  {}
        @Override public void onAnimationRepeat(Animation animation) {}
        @Override public void onAnimationEnd(Animation animation) {
            if(mClosing) onClosed();
        }
    };

    private View.OnTouchListener mConsumeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
}
