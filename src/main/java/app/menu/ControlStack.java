/*
 * Keeps a stack of menu controls whose head is the visible page, and routes drawing and touch
 * input to that page. push and goBack change the stack and start a SlideTransition between the old
 * and new page. While the slide runs, draw delegates to it and touch input is dropped. update must
 * be called each frame to advance it.
 */
package app.menu;

import android.graphics.Canvas;
import android.graphics.Point;

import java.util.LinkedList;

/**
 * Stack of views where new views are slided in as if they were pages.
 */
public class ControlStack {

    /**
     * The head of the list is the top of the stack, and current is set to the head whenever
     * setRoot, push or goBack changes the list.
     */
    private LinkedList<BaseMenuControl> stack = new LinkedList<>();

    private SlideTransition transition;

    private BaseMenuControl current;

    /**
     * Construct a new control stack
     * @param screenSize    Screen size in pixels, used for the slide transition
     */
    public ControlStack(Point screenSize) {
        transition = new SlideTransition(screenSize, 0.25);
    }

    public void draw(Canvas canvas) {
        if (!transition.isRunning()) {
            if (current != null) {
                current.draw(canvas);
            }
        } else {
            transition.draw(canvas);
        }
    }

    public void moved(float x , float y) {
        if (!transition.isRunning()) {
            if (current != null) {
                current.moved(x, y);
            }
        }
    }

    public void goBack() {
        // The root is never popped, so one control always remains.
        if (stack.size() > 1) {
            BaseMenuControl removed = stack.removeFirst();
            current = stack.getFirst();
            // The revealed control is passed as the from side, so it slides back in from the left
            // while the removed one leaves to the right.
            transition.slideOut(current, removed);
        }
    }

    public void pressed(float x, float y) {
        if (!transition.isRunning()) {
            if (current != null) {
                current.pressed(x, y);
            }
        }
    }

    public void push(BaseMenuControl control) {
        BaseMenuControl prev = current;
        stack.addFirst(control);
        current = control;
        transition.slideIn(prev, current);
    }

    public void released(float x, float y) {
        if (!transition.isRunning()) {
            if (current != null) {
                current.released(x, y);
            }
        }
    }

    /**
     * Replaces the stack without a slide, so the root shows on the next draw.
     */
    public void setRoot(BaseMenuControl control) {
        stack.clear();
        stack.addFirst(control);
        current = control;
    }

    public void update(double delta) {
        if (transition.isRunning()) {
            transition.update(delta);
        }
    }

    public BaseMenuControl getCurrent() {
        return current;
    }
}
