package se.braravo.android.gui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a fling on the view it is set on into one of the four swipe calls, by its main direction.
 * GestureDetector only reports flings above the minimum fling velocity; shorter moves than the
 * paging slop are ignored too.
 */
public class SwipeDetector implements View.OnTouchListener {
    private GestureDetector mGestureDetector = null;
    private SwipeListener   mListener        = null;
    private int             mMinDistance     = 0;

    public SwipeDetector(Context context, SwipeListener listener) {
        mListener        = listener;
        mMinDistance     = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private GestureDetector.SimpleOnGestureListener mGestureListener =
        new GestureDetector.SimpleOnGestureListener() {
            // Without true on down the detector never sees the rest of the gesture.
            @Override public boolean onDown(MotionEvent e) { return true; }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if(e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if(Math.abs(dx) > Math.abs(dy)) {
                    if(Math.abs(dx) < mMinDistance) return false;
                    if(dx < 0) mListener.onSwipeLeft();
                    else       mListener.onSwipeRight();
                }
                else {
                    if(Math.abs(dy) < mMinDistance) return false;
                    if(dy < 0) mListener.onSwipeUp();
                    else       mListener.onSwipeDown();
                }
                return true;
            }
        };
}
