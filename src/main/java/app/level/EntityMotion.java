/*
 * Holds an entity's motion data (position, velocity, acceleration, target, last and start
 * positions) plus integer state and phase, both starting at 0.
 */
package app.level;

import se.braravo.android.gfx.Vector2f;

public class EntityMotion {
    private Vector2f position = new Vector2f();

    private Vector2f velocity = new Vector2f();

    private Vector2f acceleration = new Vector2f();

    private int state = 0;

    private int phase = 0;

    private Vector2f target = new Vector2f();

    private Vector2f lastPosition = new Vector2f();

    private Vector2f startPosition = new Vector2f();
}
