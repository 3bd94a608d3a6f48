/*
 * Keeps a stack of Dialog screens, plus a parallel stack holding the animation type each one was
 * shown with, and displays the top one in a ViewAnimator. Push, set and pop change the stacks,
 * pick in and out animations, call onDialogDeactivated on the old top and onDialogActivating on
 * the new one, and then show its view. onDialogActivated follows from the in-animation listener
 * when the transition ends, or is called directly in the quick variants. A swipe that matches the
 * top dialog's entry type acts as back; other swipes go to the dialog. hide and show animate the
 * whole dialog parent on the UI thread, and emptying the stack finishes the activity.
 */
package se.braravo.android.gui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import java.util.Vector;

public abstract class DialogManager implements SwipeListener, DialogController {
    /**
     * Index of the ViewAnimator child that holds the top dialog's view, cycling 0 and 1; -1 until
     * the first view after start.
     */
    private int                                         mNextViewPosition       = -1;
    /**
     * True while the dialog parent is hidden or being hidden; the visibility listener reads it to
     * tell the end of a hide from the end of a show.
     */
    private boolean                                     mHidden                 = false;
    private FrameLayout                                 mDialogParent           = null;
    private SwipeDetector                               mSwipeDetector          = null;
    private Activity                                    mActivity               = null;
    private Animation                                   mSlideLeftIn            = null;
    private Animation                                   mSlideLeftOut           = null;
    private Animation                                   mSlideRightIn           = null;
    private Animation                                   mSlideRightOut          = null;
    private Animation                                   mSlideUpIn              = null;
    private Animation                                   mSlideUpOut             = null;
    private Animation                                   mSlideDownIn            = null;
    private Animation                                   mSlideDownOut           = null;
    private Animation                                   mAlphaIn                = null;
    private Animation                                   mAlphaOut               = null;
    private Animation                                   mDialogHideAnimation    = null;
    private Animation                                   mDialogShowAnimation    = null;
    private Vector<Dialog>                              mDialogStack            = new Vector<Dialog>();
    /**
     * Parallel to mDialogStack: entry i is the type dialog i was shown with, used to reverse the
     * transition on pop and to map swipes to back. Every add, set and remove touches both vectors
     * so their sizes stay equal.
     */
    private Vector<DialogController.DialogAnimationType> mDialogAnimationStack   = new Vector<DialogController.DialogAnimationType>();
    private ViewAnimator                                mViewAnimator           = null;
    private boolean                                     mStarted                = false;

    public DialogManager(Activity activity, ViewAnimator viewAnimator, FrameLayout dialogParent) {
        mActivity     = activity;
        mViewAnimator = viewAnimator;
        mDialogParent = dialogParent;

        mViewAnimator.setAnimationCacheEnabled(true);
        mViewAnimator.setDrawingCacheEnabled(true);
        mViewAnimator.setAnimateFirstView(true);

        mSwipeDetector  = new SwipeDetector(mActivity, this);
        // Swipes on the animator are turned into the onSwipe calls below.
        mViewAnimator.setOnTouchListener(mSwipeDetector);

        mSlideLeftIn    = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_left_in);
        mSlideLeftOut   = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_left_out);
        mSlideRightIn   = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_right_in);
        mSlideRightOut  = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_right_out);
        mSlideUpIn      = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_up_in);
        mSlideUpOut     = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_up_out);
        mSlideDownIn    = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_down_in);
        mSlideDownOut   = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_down_out);
        mAlphaIn        = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.alpha_in);
        mAlphaOut       = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.alpha_out);
        mDialogHideAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.hide_animation);
        mDialogShowAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.show_animation);

        // One listener serves both animations and branches on mHidden, so hide and show set
        // mHidden before starting their animation.
        mDialogHideAnimation.setAnimationListener(mVisibilityListener);
        mDialogShowAnimation.setAnimationListener(mVisibilityListener);

        // Only in-animations get this listener; with NoAnimation no in-animation runs, so push,
        // set and pop then do not reach onDialogActivated through it.
        mSlideLeftIn.setAnimationListener(mAnimateInListener);
        mSlideRightIn.setAnimationListener(mAnimateInListener);
        mSlideUpIn.setAnimationListener(mAnimateInListener);
        mSlideDownIn.setAnimationListener(mAnimateInListener);
        mAlphaIn.setAnimationListener(mAnimateInListener);
    }

    @Override
    public abstract DialogFactory getDialogFactory();
    public    abstract void       onStart();

    private Animation.AnimationListener mAnimateInListener =
        new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation)  {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // Activates whichever dialog is on top when the in-animation ends, which may
                // differ from the one that started it if the stack changed meanwhile.
                if(mDialogStack.size() > 0) {
                    mDialogStack.lastElement().onDialogActivated();
                }
            }
        };

    private Animation.AnimationListener mVisibilityListener =
        new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start of the show animation the parent is made visible first, so the
                // animation can be seen; the start of a hide does nothing.
                if(!mHidden) {
                    mDialogParent.setVisibility(View.VISIBLE);
                    if(mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onDialogActivating();
                    }
                    visibilityChanged(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // End of a hide: the parent is set GONE and the top dialog deactivated. End of a
                // show: the top dialog is activated.
                if(mHidden) {
                    mDialogParent.setVisibility(View.GONE);
                    if(mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onDialogDeactivated();
                    }
                    visibilityChanged(false);
                }
                else {
                    if(mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onDialogActivated();
                    }
                }
            }
        };

    /**
     * Default does not handle the button; subclasses may override it to return true.
     */
    public boolean onOptionsMenuButtonClicked() { return false; }

    private void setAnimation(DialogController.DialogAnimationType animationType, boolean reverse) {
        // For instance: the in animation needs to use slide_right_in on pop, slide_left_in on push.
        if(animationType != DialogController.DialogAnimationType.NoAnimation) {
            // Push and pop of one type use opposite pairs. For example, InFromTop pushes with the
            // slide-down pair and pops with the slide-up pair; AlphaIn ignores reverse and always
            // fades.
            if (animationType == DialogController.DialogAnimationType.InFromLeft) {
                mViewAnimator.setInAnimation(reverse ? mSlideLeftIn : mSlideRightIn);
                mViewAnimator.setOutAnimation(reverse ? mSlideLeftOut : mSlideRightOut);
            } else if (animationType == DialogController.DialogAnimationType.InFromRight) {
                mViewAnimator.setInAnimation(reverse ? mSlideRightIn : mSlideLeftIn);
                mViewAnimator.setOutAnimation(reverse ? mSlideRightOut : mSlideLeftOut);
            } else if (animationType == DialogController.DialogAnimationType.InFromTop) {
                mViewAnimator.setInAnimation(reverse ? mSlideUpIn : mSlideDownIn);
                mViewAnimator.setOutAnimation(reverse ? mSlideUpOut : mSlideDownOut);
            } else if (animationType == DialogController.DialogAnimationType.InFromBottom) {
                mViewAnimator.setInAnimation(reverse ? mSlideDownIn : mSlideUpIn);
                mViewAnimator.setOutAnimation(reverse ? mSlideDownOut : mSlideUpOut);
            } else if (animationType == DialogController.DialogAnimationType.AlphaIn) {
                mViewAnimator.setInAnimation(mAlphaIn);
                mViewAnimator.setOutAnimation(mAlphaOut);
            }
        }
        else {
            // Clearing both animations makes the next showView switch at once.
            mViewAnimator.setInAnimation(null);
            mViewAnimator.setOutAnimation(null);
        }
    }

    /**
     * Uses only two child slots so the animator holds the outgoing and incoming views. Trace after
     * start: first view gives position 0 and is appended; second gives 1 and is added at slot 1;
     * third gives 2, wraps to 0, replaces the child at slot 0 and shows it. A null view leaves the
     * position unchanged and shows nothing.
     */
    private void showView(View view) {
        if(view != null) {
            mViewAnimator.clearAnimation();
            ++mNextViewPosition;
            if(mNextViewPosition > 0) {
                if(mNextViewPosition > 1) mNextViewPosition = 0;
                if(mViewAnimator.getChildAt(mNextViewPosition) != null) {
                    mViewAnimator.removeViewAt(mNextViewPosition);
                }
                mViewAnimator.addView(view, mNextViewPosition);
            }
            else {
                mViewAnimator.addView(view);
            }
            mViewAnimator.setDisplayedChild(mNextViewPosition);
        }
    }

    protected void visibilityChanged(boolean visible) { }
    /**
     * Adds to both stacks without deactivating the old top, animating or showing anything; null is
     * ignored. A later animateInLastDialog call shows it.
     */
    protected void addDialogSilently(Dialog dialog, DialogController.DialogAnimationType animationType) {
        if (dialog != null) {
            mDialogStack.add(dialog);
            mDialogAnimationStack.add(animationType);
        }
    }

    /**
     * Uses the type passed in, not the one stored with the dialog, and always plays it forward;
     * activation comes from the in-animation listener.
     */
    protected void         animateInLastDialog(DialogController.DialogAnimationType animationType) {
        if (mDialogStack.size() > 0) {
            setAnimation(animationType, false);
            mDialogStack.lastElement().onDialogActivating();
            showView(mDialogStack.lastElement().getView());
        }
    }
    public          Dialog getTopDialog() { return mDialogStack.size() > 0 ? mDialogStack.lastElement() : null; }

    /**
     * The top dialog gets onHide first, then mHidden is set before the animation starts so the
     * visibility listener treats its end as a hide.
     */
    public void     hide() {
        if(!mHidden) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onHide();
                    }
                    mHidden = true;
                    mDialogParent.startAnimation(mDialogHideAnimation);
                }
            });
        }
    }

    @Override
    public void     onBack() {
        // With two or more dialogs, a visible top dialog may consume back, otherwise it is popped;
        // while hidden, back only shows the parent again. A single dialog is never popped by back:
        // it either consumes the press or the activity quits. An empty stack quits.
        if(mDialogStack.size() > 1) {
            if(!mHidden) {
                if (!mDialogStack.lastElement().handleBackPressed()) {
                    popDialog();
                }
            }
            else {
                show();
            }
        }
        else if(mDialogStack.size() == 1) {
            if (!mDialogStack.lastElement().handleBackPressed()) {
                quit();
            }
        }
        else {
            quit();
        }
    }

    @Override
    public void     onSwipeDown() {
        // The swipe that matches the top entry type acts as back: down for InFromBottom, left for
        // InFromLeft, right for InFromRight, up for InFromTop. Other swipes go to the top dialog,
        // and an empty stack ignores swipes.
        if(mDialogAnimationStack.size() > 0) {
            if (mDialogAnimationStack.lastElement() == DialogController.DialogAnimationType.InFromBottom) {
                onBack();
            } else {
                mDialogStack.lastElement().onSwipeDown();
            }
        }
    }

    @Override
    public void     onSwipeLeft() {
        if(mDialogAnimationStack.size() > 0) {
            if (mDialogAnimationStack.lastElement() == DialogController.DialogAnimationType.InFromLeft) {
                onBack();
            } else {
                mDialogStack.lastElement().onSwipeLeft();
            }
        }
    }

    @Override
    public void     onSwipeRight() {
        if(mDialogAnimationStack.size() > 0) {
            if (mDialogAnimationStack.lastElement() == DialogController.DialogAnimationType.InFromRight) {
                onBack();
            } else {
                mDialogStack.lastElement().onSwipeRight();
            }
        }
    }

    @Override
    public void     onSwipeUp() {
        if(mDialogAnimationStack.size() > 0) {
            if (mDialogAnimationStack.lastElement() == DialogController.DialogAnimationType.InFromTop) {
                onBack();
            } else {
                mDialogStack.lastElement().onSwipeUp();
            }
        }
    }

    /**
     * pause and resume reach only the top dialog; dialogs below it get neither call.
     */
    public void     pause() {
        if(mDialogStack.size() > 0) {
            mDialogStack.lastElement().onPause();
        }
    }

    public void     popAndQuickShow() {
         // Pop without showing any animations at all.
        if(mDialogStack.size() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mDialogStack.lastElement().onDialogDeactivated();
                    // Both animations are cleared before showView so the switch is instant, and
                    // onDialogActivated is called directly because no in-animation runs. If the
                    // stack becomes empty, nothing is shown and, unlike popDialog, the activity is
                    // not finished.
                    mDialogStack.remove(mDialogStack.size() - 1);
                    mViewAnimator.setInAnimation(null);
                    mViewAnimator.setOutAnimation(null);
                    mDialogAnimationStack.remove(mDialogAnimationStack.size() - 1);
                    if(mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onDialogActivating();
                        showView(mDialogStack.lastElement().getView());
                        mDialogStack.lastElement().onDialogActivated();
                    }
                }
            });
        }
    }

    @Override
    public void     popDialog() {
        if(mDialogStack.size() > 0) {
            mDialogStack.lastElement().onDialogDeactivated();
            mDialogStack.remove(mDialogStack.size() - 1);
            // The type is read from the popped entry before it is removed and played in reverse,
            // so the exit mirrors how that dialog came in.
            setAnimation(mDialogAnimationStack.lastElement(), true);
            mDialogAnimationStack.remove(mDialogAnimationStack.size() - 1);
            if (mDialogStack.size() > 0) {
                mDialogStack.lastElement().onDialogActivating();
                showView(mDialogStack.lastElement().getView());
            } else {
                // Popping the last dialog finishes the activity.
                quit();
            }
        }
    }

    @Override
    public void     popDialogSilently() {
        // Removes the top entry from both stacks without animation; the dialog now on top is
        // neither shown nor told it is activating.
        if(mDialogStack.size() > 0) {
            mDialogStack.lastElement().onDialogDeactivated();
            mDialogStack.remove(mDialogStack.size() - 1);
            mDialogAnimationStack.remove(mDialogAnimationStack.size() - 1);
            if (mDialogStack.size() <= 0) {
                quit();
            }
        }
    }

    @Override
    public void     pushDialog(Dialog dialog, DialogController.DialogAnimationType animationType) {
        // Null is ignored. The old top is deactivated before the new one is added, and the new one
        // is activated when its in-animation ends.
        if(dialog != null) {
            if (mDialogStack.size() > 0) {
                mDialogStack.lastElement().onDialogDeactivated();
            }
            mDialogStack.add(dialog);
            mDialogAnimationStack.add(animationType);
            setAnimation(animationType, false);
            mDialogStack.lastElement().onDialogActivating();
            showView(mDialogStack.lastElement().getView());
        }
    }

    public void     pushAndQuickShow(final Dialog dialog, final DialogController.DialogAnimationType animationType) {
        if(dialog != null) {
            // The dialog and type are final so the runnable can use them later on the UI thread;
            // the switch is instant and activation is called directly.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onDialogDeactivated();
                    }
                    mDialogStack.add(dialog);
                    mDialogAnimationStack.add(animationType);
                    mViewAnimator.setInAnimation(null);
                    mViewAnimator.setOutAnimation(null);
                    mDialogStack.lastElement().onDialogActivating();
                    showView(mDialogStack.lastElement().getView());
                    mDialogStack.lastElement().onDialogActivated();
                }
            });
        }
    }

    public void     quit() {
        // Only marks the manager stopped and finishes the activity; the stacks are left as they
        // are.
        mStarted = false;
        mActivity.finish();
    }

    public void     resume() {
        if(mDialogStack.size() > 0) {
            mDialogStack.lastElement().onResume();
        }
    }

    @Override
    public void    setDialog(Dialog dialog, DialogController.DialogAnimationType animation) {
        // Replaces the top entry in both stacks instead of growing them. It does nothing on an
        // empty stack, so the first dialog must come from a push.
        if (mDialogStack.size() > 0 && dialog != null) {
            mDialogStack.lastElement().onDialogDeactivated();
            int pos = mDialogStack.size() - 1;
            mDialogStack.set(pos, dialog);
            mDialogAnimationStack.set(pos,  animation);
            setAnimation(animation, false);
            mDialogStack.lastElement().onDialogActivating();
            showView(mDialogStack.lastElement().getView());
        }
    }

    public void     show() {
        // Mirrors hide: the top dialog gets onShow, and mHidden is cleared before the animation so
        // the listener treats it as a show.
        if(mHidden) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(mDialogStack.size() > 0) {
                        mDialogStack.lastElement().onShow();
                    }
                    mHidden = false;
                    mDialogParent.startAnimation(mDialogShowAnimation);
                }
            });
        }
    }

    public final void start() {
        // The slot counter is reset and all children removed so showView starts again at slot 0.
        // The stacks are not cleared; onStart is then called on the subclass.
        mNextViewPosition = -1;
        mViewAnimator.removeAllViews();
        mStarted = true;
        onStart();
    }

    // Helpers
    public final Activity getActivity() { return mActivity; }
    public final boolean isStarted() { return mStarted; }
}
