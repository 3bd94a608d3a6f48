/*
 * Animates a horizontal page swap between two menu controls over slideTime seconds. slideIn moves
 * the pair left so the to control enters from the right; slideOut moves it right so the from
 * control enters from the left. Callers start a slide, then call update and draw each frame until
 * isRunning is false.
 */
package app.menu;

import android.graphics.Canvas;
import android.graphics.Point;

public class SlideTransition {

    private BaseMenuControl fromControl;
    private BaseMenuControl toControl;

    /**
     * Shift of the from control; the to control sits one width further right, so 0 shows from and
     * −width shows to.
     */
    private float offset;

    private float width;
    private boolean slidingIn;
    private boolean running = false;
    private double speed = 10;

    private float velocity;
    private float previousVelocity;
    private float rawStep;
    private int step;

    private double slideTime;

    /**
     * Construct a new slide transition control
     * @param size          Defines screen size in pixels
     * @param slideTime     The time in seconds
     */
    public SlideTransition(Point size, double slideTime) {
        width = size.x;
        this.slideTime = slideTime;
        // Width 1080 and 0.25 s give 4320 pixels per second.
        speed = width / slideTime;
    }

    public void slideIn(BaseMenuControl from, BaseMenuControl to) {
        running = true;
        slidingIn = true;
        offset = 0;
        step = 0;

        fromControl = from;
        toControl = to;
    }

    public void slideOut(BaseMenuControl from, BaseMenuControl to) {
        running = true;
        slidingIn = false;
        offset = -width;
        step = 0;

        fromControl = from;
        toControl = to;
    }

    public void draw(Canvas canvas) {
        if (running) {
            canvas.save();
            canvas.translate(offset, 0);
            if (fromControl != null) {
                fromControl.draw(canvas);
            }
            canvas.translate(width, 0);
            if (toControl != null) {
                toControl.draw(canvas);
            }
            canvas.restore();
        }
    }

    public void update(double delta) {
        if (running) {
            previousVelocity = velocity;
            rawStep = (float) (speed * delta);
            // Velocity is set only on a slide's first three frames, blended 80/20 with the
            // previous value, and then held. At 4320 and 0.016 s frames, rawStep and the first
            // velocity are 69.12.
            if (step <= 2) {
                if (step > 0) {
                    velocity = previousVelocity * 0.8f + rawStep * 0.2f;
                } else {
                    velocity = rawStep;
                }
                ++step;
            }
            if (slidingIn) {
                offset -= velocity;
                // Clamping makes the last frame land exactly on the end position.
                if (offset <= -width) {
                    offset = -width;
                    running = false;
                }
            } else {
                offset += velocity;
                if (offset >= 0) {
                    offset = 0;
                    running = false;
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }
}
