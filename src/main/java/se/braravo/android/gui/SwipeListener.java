/*
 * Callbacks for the four swipe directions that SwipeDetector reports.
 */
package se.braravo.android.gui;

public interface SwipeListener {
    void onSwipeDown();
    void onSwipeLeft();
    void onSwipeRight();
    void onSwipeUp();
}
