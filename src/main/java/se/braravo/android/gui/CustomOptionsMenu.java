/*
 * Builds a bottom-aligned popup bar of text buttons from the items of an Android Menu and slides
 * it in over a given RelativeLayout. The constructor inflates the overlay and adds one button per
 * titled item, tagged with that item's id. openMenu attaches the overlay and plays the slide-in. A
 * button click, or a touch outside the bar, calls closeMenu, which plays the slide-out. Only when
 * that animation ends is the overlay detached and the chosen id passed to the listener; mIsOpen
 * and mAttached together stop a new open from starting while the slide-out is still running.
 */
package se.braravo.android.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;

public class CustomOptionsMenu {
    CustomOptionsMenuListener mListener = null;

    private Animation mSlideIn;
    private Animation mSlideOut;

    private LinearLayout mViewGroup;
    private RelativeLayout mOverlay;
    private RelativeLayout mAttachTo;
    private Menu mMenu;
    private Activity mActivity;

    private boolean mIsOpen   = false;
    private boolean mAttached = false;
    /**
     * Item id of the clicked button, or null when the menu closes without a choice; reset on every
     * open so an earlier choice is not reported again.
     */
    private Integer mOption   = null;

    public CustomOptionsMenu(Activity activity, RelativeLayout attachTo, Menu menu, CustomOptionsMenuListener listener)
    {
        this.mActivity = activity;
        this.mAttachTo = attachTo;
        this.mMenu     = menu;
        this.mListener = listener;

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOverlay = (RelativeLayout) layoutInflater.inflate(R.layout.custom_options_menu_layout, null);
        mViewGroup = mOverlay.findViewById(R.id.custom_options_menu);

        mSlideIn = AnimationUtils.loadAnimation(activity, R.anim.bottom_in_quick);
        mSlideOut = AnimationUtils.loadAnimation(activity, R.anim.bottom_out_quick);
        // Detaching and reporting happen in this listener, so a close is not finished until the
        // slide-out animation ends.
        mSlideOut.setAnimationListener(onSlideOutListener);

        if(menu != null)
        {
            int size = menu.size();
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);

            for(int i = 0; i < size; ++i)
            {
                MenuItem item = mMenu.getItem(i);
                Drawable icon = item.getIcon();
                CharSequence title = item.getTitle();

                // Items with a null title get no button, even if they have an icon.
                if(title != null) {
                    TextView button = new TextView(mActivity.getApplicationContext());
                    button.setText(title);
                    button.setTextColor(Color.WHITE);
                    button.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The id is boxed to an Integer here and cast back in onOptionSelected.
                    button.setTag(item.getItemId());
                    button.setOnClickListener(onOptionSelected);
                    if(icon != null) button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                    mViewGroup.addView(button, buttonParams);
                }
            }
        }
    }

    /**
     * Creates an empty Menu by reflection on a class name. Any exception, such as a missing class
     * or constructor, yields null; the constructor above accepts a null menu and then builds no
     * buttons.
     */
    public static Menu newMenuInstance(Context context)
    {
        try {
            Constructor<?> constructor = Class.forName("com.android.internal.view.menu.MenuBuilder")
                    .getDeclaredConstructor(Context.class);
            return (Menu) constructor.newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }

    public void closeMenu() {
        // mIsOpen is cleared at once, so repeated calls do not restart the slide-out; mAttached
        // stays true until the animation ends.
        if(mIsOpen) {
            mIsOpen = false;
            mViewGroup.startAnimation(mSlideOut);
        }
    }

    public void openMenu() {
        // Both flags must be false, so an open during a running slide-out (open false, attached
        // true) is ignored rather than adding the overlay a second time.
        if(!mIsOpen && !mAttached) {
            mIsOpen   = true;
            mAttached = true;
            mOption   = null;

            mViewGroup.startAnimation(mSlideIn);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAttachTo.addView(mOverlay, lp);
            mOverlay.setOnTouchListener(onClosePopup);
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public View.OnClickListener onOptionSelected = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOption = (Integer) v.getTag();
            closeMenu();
        }
    };

    private Animation.AnimationListener onSlideOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            mAttachTo.removeView(mOverlay);
            mAttached = false;
            // The listener is called only after the overlay is removed, and only when a button was
            // clicked; mListener must then be non-null.
            if(mOption != null) mListener.onOptionSelected(mOption);
        }
    };

    private View.OnTouchListener onClosePopup = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(mViewGroup != null && mAttached && mIsOpen && mOverlay != null) {
                // Touch coordinates are compared with the bar's left, right, top and bottom edges;
                // a touch beyond any edge closes the menu. The handler always returns true, so
                // touches on the overlay never reach views beneath it.
                if (event.getX() < mViewGroup.getLeft() || event.getX() > mViewGroup.getRight()) {
                    closeMenu();
                } else if (event.getY() < mViewGroup.getTop() || event.getY() > mViewGroup.getBottom()) {
                    closeMenu();
                }
            }
            return true;
        }
    };
}
