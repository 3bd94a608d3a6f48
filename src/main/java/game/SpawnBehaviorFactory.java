/*
 * Builds the movement a newly spawned Star follows, chosen by a pattern number 1 to 9, with a
 * fallback for any other number. Most patterns first move the star to an off-screen start point,
 * then draw the route from gameContext.mRandom and wrap it in MoveTowardsAction, FollowPath,
 * MoveUntilLimitReached or TeleportPath. Routes come from the copied game-zone size and the three
 * spawn bounds given at construction. Speeds come from the range set by setSpeedRange, which must
 * be called first because both speed fields stay 0 until then. Every branch assigns a new
 * behavior, so createBehavior never returns null.
 */
package game;

import android.graphics.PointF;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.behavior.Behavior;
import se.braravo.android.game2d.behavior.FollowPath;
import se.braravo.android.game2d.behavior.MoveTowardsAction;
import se.braravo.android.game2d.behavior.MoveUntilLimitReached;
import se.braravo.android.game2d.behavior.TeleportPath;
import se.braravo.wintershooter.game.objects.Star;

public class SpawnBehaviorFactory
{
    private GameContext gameContext;
    /**
     * Holds its own copy of the zone size, because set copies x and y out of gameZoneSize. Later
     * changes to the caller's object do not reach here.
     */
    private PointF size = new PointF();
    private float spawnHeight;
    /**
     * spawnMinY to spawnMaxY is the band where the routes of cases 3, 4, 6, 7, 8 and the default
     * end. spawnHeight bounds the start heights in cases 1, 3, 4 and 9.
     */
    private float spawnMinY;
    private float spawnMaxY;
    /**
     * Speed is mDeviceSpeedFactor * (minSpeed + r * speedVariance), with r in [0, 1). A factor of
     * 1.5, minSpeed 100 and variance 40 give 150 up to just under 210.
     */
    private float minSpeed;
    private float speedVariance;

    public SpawnBehaviorFactory(GameContext gameContext, PointF gameZoneSize, float spawnHeight, float spawnMinY, float spawnMaxY)
    {
        this.gameContext = gameContext;
        this.size.set(gameZoneSize);
        this.spawnHeight = spawnHeight;
        this.spawnMinY = spawnMinY;
        this.spawnMaxY = spawnMaxY;
    }

    /**
     * Numbers other than 1 to 9, including zero and negatives, fall through to the default route
     * toward a random point.
     */
    public Behavior createBehavior(Star entity, int behaviorNumber)
    {
        Behavior behavior = null;
        switch(behaviorNumber)
        {
            case 1:
            {
                // Cross the screen from one side to the other
                float side = gameContext.mRandom.nextFloat();

                float x2, y2;

                float x1, y1;

                // Ranges from 5% of the width above the top edge down to spawnHeight. With width
                // 100 and spawnHeight 40, y1 falls in [-5, 40).
                y1 = gameContext.mRandom.nextFloat() * (spawnHeight + size.x * 0.05f) - size.x * 0.05f;
                // Smaller y is higher, as case 2's rising route shows, so this end point lies a
                // quarter of the zone height below the start.
                y2 = y1 + size.y * 0.25f;

                // Even odds pick the start side. The star starts 5% of the width beyond one edge
                // and ends the same distance beyond the other, so it crosses fully; width 1000
                // gives x -50 and 1050.
                if (side < 0.5f)
                {
                    x1 = -size.x * 0.05f;
                    x2 = size.x * 1.05f;
                }
                else
                {
                    x1 = size.x * 1.05f;
                    x2 = -size.x * 0.05f;
                }

                entity.setPosition(x1, y1);

                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                behavior = new MoveTowardsAction(entity, x2, y2, speed);

                break;
            }
            case 2:
            {
                // Cross the screen from one side to the other while rising

                float side = gameContext.mRandom.nextFloat();

                float x1, x2, y1, y2;
                // Starts between a quarter and a half of the zone height; height 800 gives (200,
                // 400], and the end point sits 200 higher.
                y1 = size.y * 0.5f - gameContext.mRandom.nextFloat() * size.y * 0.25f;
                y2 = y1 - size.y * 0.25f;

                if (side < 0.5f)
                {
                    x1 = -size.x * 0.05f;
                    x2 = size.x * 1.05f;
                }
                else
                {
                    x1 = size.x * 1.05f;
                    x2 = -size.x * 0.05f;
                }

                entity.setPosition(x1, y1);

                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                behavior = new MoveTowardsAction(entity, x2, y2, speed);

                break;
            }
            case 3:
            {
                // Spawns in left or right side and then zigzags along a path
                float side = gameContext.mRandom.nextFloat();

                float startX, startY;
                // Same start range as case 1, from 5% of the width above the top edge down to
                // spawnHeight.
                startY = gameContext.mRandom.nextFloat() * (spawnHeight + size.x * 0.05f) - size.x * 0.05f;

                boolean leftSide;

                if (side < 0.5f)
                {
                    leftSide = true;
                    startX = -size.x * 0.05f;
                }
                else
                {
                    leftSide = false;
                    startX = size.x * 1.05f;
                }

                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                entity.setPosition(startX, startY);

                FollowPath action = new FollowPath(entity, speed, entity.mState.mRadius, false, false);

                float xNext;
                // Alternates the x target between the right band [0.6w, 0.9w) and the left band
                // [0.1w, 0.4w), beginning opposite the spawn edge. Each step moves down by up to a
                // quarter of the height, clamped at spawnMaxY. The loop stops once y reaches
                // spawnMinY, so a start already at or below it adds no waypoints.
                while (startY < spawnMinY)
                {
                    if (leftSide)
                    {
                        xNext = size.x * 0.6f + gameContext.mRandom.nextFloat() * size.x * 0.3f;

                        leftSide = false;
                    }
                    else
                    {
                        xNext = size.x * 0.1f + gameContext.mRandom.nextFloat() * size.x * 0.3f;

                        leftSide = true;
                    }

                    startY += gameContext.mRandom.nextFloat() * size.y * 0.25f;

                    if (startY > spawnMaxY)
                    {
                        startY = spawnMaxY;
                    }

                    action.addWaypoint(xNext, startY);
                }

                // Called only after every waypoint has been added; the FollowPath cases 5, 6 and 7
                // keep the same order.
                action.initialize();

                behavior = action;

                break;
            }
            case 4:
            {
                // Flies in from one side until reaching a random height

                float side = gameContext.mRandom.nextFloat();

                float x1, x2, y1, y2;

                // Uses the same start-height range as case 1.
                y1 = gameContext.mRandom.nextFloat() * (spawnHeight + size.x * 0.05f) - size.x * 0.05f;
                y2 = gameContext.mRandom.nextFloat() * (spawnMaxY - spawnMinY) + spawnMinY;
                if (side < 0.5f)
                {
                    x1 = -size.x * 0.05f;
                    // The aim point may lie far off screen: [0.5w, 2w) from the left, (-w, 0.5w]
                    // from the right. It sets only the direction, because the velocity is
                    // normalised and then scaled to speed.
                    x2 = size.x * 0.5f + gameContext.mRandom.nextFloat() * size.x * 1.5f;
                }
                else
                {
                    x1 = size.x * 1.05f;
                    x2 = size.x * 0.5f - gameContext.mRandom.nextFloat() * size.x * 1.5f;
                }

                entity.setPosition(x1, y1);

                entity.mState.mVelocity.set(x2 - x1, y2 - y1);
                entity.mState.mVelocity.normalize();
                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);
                entity.mState.mVelocity.multiplyBy(speed);

                // Receives y2 as its limit and gravity scaled by the device factor. Case 9 passes
                // the negated gravity and a different fifth argument.
                behavior = new MoveUntilLimitReached(entity, 0, y2, false, false, false, true, gameContext.mGravity * gameContext.mDeviceSpeedFactor, speed);

                break;
            }
            case 5:
            {
                // Spawns in left or right side and then swerves up or down
                float side = gameContext.mRandom.nextFloat();

                float startX, startY;
                // Uses the same start band as case 2: between a quarter and a half of the zone
                // height.
                startY = size.y * 0.5f - gameContext.mRandom.nextFloat() * size.y * 0.25f;

                boolean leftSide;

                if (side < 0.5f)
                {
                    leftSide = true;
                    startX = -size.x * 0.05f;
                }
                else
                {
                    leftSide = false;
                    startX = size.x * 1.05f;
                }

                boolean up = gameContext.mRandom.nextFloat() < 0.5f;

                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                entity.setPosition(startX, startY);

                FollowPath action = new FollowPath(entity, speed, entity.mState.mRadius, false, false);

                // Each pass steps 5% to 15% of the width toward the far side until the star passes
                // that side's off-screen margin. Crossing 1.1w therefore takes at most 22
                // waypoints. Vertical offsets of 10% to 15% of the width, also measured on the
                // width, alternate direction, and the first direction is random.
                while ((!leftSide && startX > -size.x * 0.05f) || (leftSide && startX < size.x * 1.05f))
                {
                    if (leftSide)
                    {
                        startX += size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.1f;
                    }
                    else
                    {
                        startX -= size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.1f;
                    }

                    if (up)
                    {
                        startY -= size.x * 0.1f + gameContext.mRandom.nextFloat() * size.x * 0.05f;

                        up = false;
                    }
                    else
                    {
                        startY += size.x * 0.1f + gameContext.mRandom.nextFloat() * size.x * 0.05f;

                        up = true;
                    }

                    action.addWaypoint(startX, startY);
                }

                action.initialize();

                behavior = action;

                break;
            }
            case 6:
            {
                // Starts above the top edge at an x kept 2.5% from each side, bends 35% of the
                // width toward the centre and comes back. Width 1000, x1 800 and y3 450 give y1
                // -50, y2 200, x2 450, x3 537.5, y4 12.5 and y5 387.5. The path passes (537.5,
                // 12.5), (450, 200) and (537.5, 387.5) and ends at (800, 450).
                float edgeMargin = 0.025f;

                float x1, x2, x3, y1, y2, y3;
                x1 = size.x * edgeMargin + gameContext.mRandom.nextFloat() * size.x * (1.0f - edgeMargin * 2.0f);
                y1 = -size.x * 0.05f;

                y3 = gameContext.mRandom.nextFloat() * (spawnMaxY - spawnMinY) + spawnMinY;
                y2 = (y1 + y3) * 0.5f;
                if (x1 > size.x * 0.5f)
                {
                    x2 = x1 - size.x * 0.35f;
                }
                else
                {
                    x2 = x1 + size.x * 0.35f;
                }

                x3 = 0.25f * x1 + 0.75f * x2;
                float y4 = 0.25f * y2 + 0.75f * y1;
                float y5 = 0.25f * y2 + 0.75f * y3;

                entity.setPosition(x1, y1);

                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                FollowPath action = new FollowPath(entity, speed, entity.mState.mRadius, false, false);

                action.addWaypoint(x3, y4);

                action.addWaypoint(x2, y2);

                action.addWaypoint(x3, y5);

                action.addWaypoint(x1, y3);

                action.initialize();

                behavior = action;

                break;
            }
            case 7:
            {
                // Follow a path of random waypoints
                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                float x, y;

                // The position is not set first, so the route begins wherever the star already is.
                FollowPath action = new FollowPath(entity, speed, entity.mState.mRadius, false, false);

                // Ten wandering points. Their y is drawn from the width, so width 1000 places them
                // between 50 and 550. A last point in the spawn band then ends the route.
                for (int i = 0; i < 10; i++)
                {
                    x = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.9f;
                    y = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.5f;

                    action.addWaypoint(x, y);
                }

                x = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.9f;
                y = spawnMinY + gameContext.mRandom.nextFloat() * (spawnMaxY - spawnMinY);

                action.addWaypoint(x, y);

                action.initialize();

                behavior = action;

                break;
            }
            case 8:
            {
                // Teleport between five random positions several times
                TeleportPath action = new TeleportPath(entity, 2.0f);

                float xp[] = new float[5];
                float yp[] = new float[5];

                for (int i = 0; i < xp.length; i++)
                {
                    xp[i] = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.9f;
                    yp[i] = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.5f;
                }

                // Visits the five positions three times in order, since i % 5 cycles 0 to 4. That
                // gives 15 waypoints before the final point in the spawn band.
                for (int i = 0; i < 15; i++)
                {
                    action.addWaypoint(xp[i % 5], yp[i % 5]);
                }

                float x = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.9f;
                float y = spawnMinY + gameContext.mRandom.nextFloat() * (spawnMaxY - spawnMinY);

                action.addWaypoint(x, y);

                behavior = action;

                break;
            }
            case 9:
            {
                // Spawns in left or right side and then flies towards the top edge
                float side = gameContext.mRandom.nextFloat();

                float x1, x2, y1, y2;
                float margin = 0.25f;
                // With d = spawnMinY - spawnHeight, y1 spans spawnHeight + 0.25d to
                // spawnHeight + d, which skips the first quarter of that span. spawnHeight 0 and
                // spawnMinY 200 give [50, 200).
                y1 = spawnHeight + margin * (spawnMinY - spawnHeight) + (spawnMinY - spawnHeight) * (1.0f - margin) * gameContext.mRandom.nextFloat();
                // Aims above the top edge, using the same off-screen x aims as case 4.
                y2 = -size.x * 0.05f;
                if (side < 0.5f)
                {
                    x1 = -size.x * 0.05f;
                    x2 = size.x * 0.5f + gameContext.mRandom.nextFloat() * size.x * 1.5f;
                }
                else
                {
                    x1 = size.x * 1.05f;
                    x2 = size.x * 0.5f - gameContext.mRandom.nextFloat() * size.x * 1.5f;
                }

                entity.setPosition(x1, y1);

                entity.mState.mVelocity.set(x2 - x1, y2 - y1);
                entity.mState.mVelocity.normalize();
                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);
                entity.mState.mVelocity.multiplyBy(speed);

                behavior = new MoveUntilLimitReached(entity, 0, y2, false, true, false, true, -gameContext.mGravity * gameContext.mDeviceSpeedFactor, speed);

                break;
            }
            default:
            {
                float x = 0;
                float y = 0;

                // Move to random position
                if (entity.mState.mGlobalPosition.x < 0)
                {
                    // Go to right side
                    x = size.x * 0.45f + gameContext.mRandom.nextFloat() * size.x * 0.5f;
                }
                else if (entity.mState.mGlobalPosition.x >= size.x)
                {
                    // Go to left side
                    x = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.5f;
                }
                else
                {
                    // Go anywhere across the screen
                    x = size.x * 0.05f + gameContext.mRandom.nextFloat() * size.x * 0.9f;
                }

                y = gameContext.mRandom.nextFloat() * (spawnMaxY - spawnMinY) + spawnMinY;

                float speed = gameContext.mDeviceSpeedFactor * (minSpeed + gameContext.mRandom.nextFloat() * speedVariance);

                behavior = new MoveTowardsAction(entity, x, y, speed);

                break;
            }
        }

        return behavior;
    }

    /**
     * Must be called before createBehavior. Speed is drawn when a behavior is created, so a later
     * call affects only behaviors created afterwards.
     */
    public void setSpeedRange(float minSpeed, float speedVariance)
    {
        this.minSpeed = minSpeed;
        this.speedVariance = speedVariance;
    }
}
