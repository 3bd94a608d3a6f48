/*
 * Circle collider that sits at a local offset from its owner's anchor, turned by a local angle,
 * and keeps both an old and a new global centre. Offset and rotation changes rebase both centres
 * by taking the previous rotated offset out and putting the new one in, while setOldGlobalPosition
 * and setNewGlobalPosition place a centre as anchor plus that offset. Swept intersection tests
 * start from the old centres and the velocities; closest-point queries use the new centres and
 * push candidate impacts into an ImpactPriorityList. Calls taking a general Collider2 bounce
 * through the other shape so each pair reaches a shape-specific method.
 */
package se.braravo.android.game2d.collision.mod;

import android.graphics.Canvas;
import android.graphics.Paint;

import se.braravo.android.gfx.Vector2f;
import se.braravo.android.math.MathUtils;

public class ColliderCircle extends Collider2
{
    private static final long serialVersionUID = 1;

    /**
     * Every global centre field includes this rotated offset, so it must be subtracted before the
     * offset or angle changes.
     */
    public float mLocalRotatedX; // Computed in setLocalPosition and setLocalRotation
    public float mLocalRotatedY; // Computed in setLocalPosition and setLocalRotation
    /**
     * Unrotated offset; the rotated offset is always recomputed from these values rather than from
     * its previous value.
     */
    public float mLocalX2; // Used in rotation calculations
    public float mLocalY2; // Used in rotation calculations
    /**
     * Centre after the current step, used by the bounds, rendering and closest-point queries.
     */
    public float mNewGlobalX;
    public float mNewGlobalY;
    /**
     * Centre at the start of the step, where the swept intersection tests begin.
     */
    public float mOldGlobalX;
    public float mOldGlobalY;
    public float mRadius; // Radius of circle
    public float mRotation; // Local rotation in degrees

    /**
     * Both centres start at the origin with no offset, so the approximate radius equals the
     * radius.
     */
    public ColliderCircle(float radius)
    {
        super(Collider2.Type.Circle);

        mOldGlobalX = 0.0F;
        mOldGlobalY = 0.0F;
        mNewGlobalX = 0.0F;
        mNewGlobalY = 0.0F;
        mRadius = radius;
        mApproximateRadius = radius;

        mLocalRotatedX = 0.0F;
        mLocalRotatedY = 0.0F;
        mLocalX2 = 0.0F;
        mLocalY2 = 0.0F;

        mRotation = 0.0F;
    }

    /**
     * Places both centres at the given point; mRotation keeps Java's default of zero.
     */
    public ColliderCircle(float globalX, float globalY, float radius)
    {
        super(Collider2.Type.Circle);
        mLocalRotatedX = 0.0F;
        mLocalRotatedY = 0.0F;
        mLocalX2 = 0.0F;
        mLocalY2 = 0.0F;

        mOldGlobalX = globalX;
        mOldGlobalY = globalY;
        mNewGlobalX = mOldGlobalX;
        mNewGlobalY = mOldGlobalY;

        mRadius = radius;
        mApproximateRadius = mRadius;
    }

    /**
     * Rotation preserves length, so the unrotated offset gives the bound: radius 2 with offset (3,
     * 4) gives 2 + 5 = 7.
     */
    public void calculateApproximateRadius()
    {
        mApproximateRadius = (float) (mRadius + Math.sqrt(mLocalX2 * mLocalX2 + mLocalY2 * mLocalY2));
    }

    @Override
    public float getBottom()
    {
        // Y grows downward as on an Android Canvas, so the bottom edge is the centre plus the
        // radius.
        return mNewGlobalY + mRadius;
    }

    @Override
    public float getHalfHeight()
    {
        return mRadius;
    }

    @Override
    public float getHalfWidth()
    {
        return mRadius;
    }

    @Override
    public float getLeft()
    {
        return mNewGlobalX - mRadius;
    }

    @Override
    public float getRight()
    {
        return mNewGlobalX + mRadius;
    }

    @Override
    public float getTop()
    {
        return mNewGlobalY - mRadius;
    }

    @Override
    public boolean intersects(Vector2f velocity, Collider2 other, Vector2f otherVelocity, double deltaTime)
    {
        // Passing this picks other's ColliderCircle overload, and swapping the velocities keeps
        // each one paired with its own collider.
        return other.intersectsImpl(otherVelocity, this, velocity, deltaTime);
    }

    @Override
    public boolean intersectsImpl(Vector2f velocity, Vector2f point, Vector2f pointVelocity, double deltaTime)
    {
        float relativeX = point.x - mOldGlobalX;
        float relativeY = point.y - mOldGlobalY;
        
        // Init with radius (already squared)
        float radius = mRadius * mRadius;
        
        // A point already inside the old circle counts as a hit without looking at motion.
        if (relativeX * relativeX + relativeY * relativeY - radius < 0.0F)
            return true;
        
        // Relative velocity of the point; below 0.001 squared the pair counts as still and the
        // overlap test above decides.
        float diffX = pointVelocity.x - velocity.x;
        float diffY = pointVelocity.y - velocity.y;
        double lineLengthSQ = diffX * diffX + diffY * diffY;
        if (lineLengthSQ < 0.001d)
            return false;
        
        // Signed length of the offset projected on the reversed relative velocity, positive while
        // the point closes in; it then scales both velocities.
        float distance = -(diffX * relativeX + diffY * relativeY) / (float) Math.sqrt(lineLengthSQ);
        // The projected distance along the relative velocity is capped at
        // deltaTime.
        if (distance > deltaTime)
            distance = (float) deltaTime;
        
        // Moves the offset by each velocity times distance before the final inside test.
        relativeX += pointVelocity.x * distance;
        relativeX -= velocity.x * distance;
        
        relativeY += pointVelocity.y * distance;
        relativeY -= velocity.y * distance;
        
        // Init with radius (already squared)
        radius = mRadius * mRadius;
        
        return relativeX * relativeX + relativeY * relativeY - radius < 0.0F;
    }

    @Override
    public boolean intersectsImpl(Vector2f velocity, ColliderCircle other, Vector2f otherVelocity, double deltaTime)
    {
        // Example: radii 1 and 2, centres (0, 0) and (5, 0): 25 - 9 > 0, no overlap; with other
        // velocity (-4, 0), distance = 20 / 4 = 5, capped at deltaTime 1, offset becomes 1, and 1
        // - 9 < 0 returns true.
        float relativeX = other.mOldGlobalX - mOldGlobalX;
        float relativeY = other.mOldGlobalY - mOldGlobalY;
        
        // Init with the sum of both radii (already squared)
        float radius = mRadius + other.mRadius;
        radius = radius * radius;
        
        if (relativeX * relativeX + relativeY * relativeY - radius < 0.0F)
            return true;
        
        float diffX = otherVelocity.x - velocity.x;
        float diffY = otherVelocity.y - velocity.y;
        double lineLengthSQ = diffX * diffX + diffY * diffY;
        if (lineLengthSQ < 0.001d)
            return false;
        
        float distance = -(diffX * relativeX + diffY * relativeY) / (float) Math.sqrt(lineLengthSQ);
        if (distance > deltaTime)
            distance = (float) deltaTime;
        
        relativeX += otherVelocity.x * distance;
        relativeX -= velocity.x * distance;
        
        relativeY += otherVelocity.y * distance;
        relativeY -= velocity.y * distance;
        
        return relativeX * relativeX + relativeY * relativeY - radius < 0.0F;
    }

    @Override
    public boolean intersectsImpl(Vector2f velocity, ColliderRectangle other, Vector2f otherVelocity,
        double deltaTime)
    {
        return CollisionDetection.circleIntersectsRectDynamic(this, velocity, other, otherVelocity, deltaTime);
    }

    @Override
    public boolean intersectsImpl(Vector2f velocity, ColliderEdgeSet other, Vector2f otherVelocity,
        double deltaTime)
    {
        return CollisionDetection.circleIntersectsEdgeSetDynamic(this, velocity, other, otherVelocity, deltaTime);
    }

    @Override
    public void render(Canvas canvas, Paint paint)
    {
        canvas.drawCircle(mNewGlobalX, mNewGlobalY, mRadius, paint);
    }

    @Override
    public void setLocalPosition(Vector2f localPosition)
    {
        // Takes out the old rotated offset so only the anchor remains, then re-adds the new one:
        // anchor (10, 0) with offset (1, 0) gives centre (11, 0); setting (0, 2) yields (10, 2).
        mOldGlobalX -= mLocalRotatedX;
        mOldGlobalY -= mLocalRotatedY;
        mNewGlobalX -= mLocalRotatedX;
        mNewGlobalY -= mLocalRotatedY;

        mLocalX2 = localPosition.x;
        mLocalY2 = localPosition.y;
        updateLocalRotation();

        mOldGlobalX += mLocalRotatedX;
        mOldGlobalY += mLocalRotatedY;
        mNewGlobalX += mLocalRotatedX;
        mNewGlobalY += mLocalRotatedY;

        // The offset length feeds the bounding radius, so it is refreshed after every offset
        // change.
        calculateApproximateRadius();
    }

    @Override
    public void setLocalPosition(float x, float y)
    {
        // Same rebasing as the Vector2f overload, taking the components directly.
        mOldGlobalX -= mLocalRotatedX;
        mOldGlobalY -= mLocalRotatedY;
        mNewGlobalX -= mLocalRotatedX;
        mNewGlobalY -= mLocalRotatedY;

        mLocalX2 = x;
        mLocalY2 = y;
        updateLocalRotation();

        mOldGlobalX += mLocalRotatedX;
        mOldGlobalY += mLocalRotatedY;
        mNewGlobalX += mLocalRotatedX;
        mNewGlobalY += mLocalRotatedY;

        calculateApproximateRadius();
    }

    @Override
    public void setLocalRotation(float localRotation)
    {
        mRotation = localRotation;

        // Rebases like setLocalPosition; the approximate radius is left as is because rotation
        // keeps the offset length.
        mOldGlobalX -= mLocalRotatedX;
        mOldGlobalY -= mLocalRotatedY;
        mNewGlobalX -= mLocalRotatedX;
        mNewGlobalY -= mLocalRotatedY;

        updateLocalRotation();

        mOldGlobalX += mLocalRotatedX;
        mOldGlobalY += mLocalRotatedY;
        mNewGlobalX += mLocalRotatedX;
        mNewGlobalY += mLocalRotatedY;

    }

    @Override
    public void setNewGlobalPosition(Vector2f globalPosition)
    {
        // Anchor plus rotated offset: anchor (5, 5) with rotated offset (0, 2) gives centre (5,
        // 7).
        mNewGlobalX = globalPosition.x + mLocalRotatedX;
        mNewGlobalY = globalPosition.y + mLocalRotatedY;
    }

    @Override
    public void setOldGlobalPosition(Vector2f globalPosition)
    {
        // Same as setNewGlobalPosition, for the centre at the start of the step.
        mOldGlobalX = globalPosition.x + mLocalRotatedX;
        mOldGlobalY = globalPosition.y + mLocalRotatedY;
    }

    /**
     * The bounding radius includes the circle radius, so it is recomputed.
     */
    public void setRadius(float radius)
    {
        mRadius = radius;
        calculateApproximateRadius();
    }

    @Override
    public float updateIfCloserPointExistsOnMe(Collider2 other, Vector2f closestPoint,
        ImpactPriorityList pointsOfImpact, float closestDistance, Vector2f surfaceNormal)
    {
        // The other shape calls back with this circle as its argument, so its circle-specific
        // overload runs.
        return other.updateIfCloserPointExistsOnOther(this, pointsOfImpact, closestPoint, closestDistance, surfaceNormal);
    }

    @Override
    public float updateIfCloserPointExistsOnOther(ColliderCircle other, ImpactPriorityList pointsOfImpact,
        Vector2f closestPoint, float closestDistance, Vector2f surfaceNormal)
    {
        // Gap between rims is centre distance minus both radii, negative on overlap: centres (0,
        // 0) and (4, 0) with radii 1 give gap 2.
        float distanceX = other.mNewGlobalX - mNewGlobalX;
        float distanceY = other.mNewGlobalY - mNewGlobalY;
        float distance = distanceX * distanceX + distanceY * distanceY;
        // The square root is skipped only for zero, which stays zero.
        distance = distance > 0.0F ? (float) Math.sqrt(distance) : distance;
        distance -= mRadius + other.mRadius;
        if (distance < closestDistance)
        {
            surfaceNormal.set(distanceX, distanceY);
            surfaceNormal.normalize();
            // Impact is recorded on this circle's rim toward the other, only when closer than the
            // best so far; with the example above, impact (1, 0) and closestPoint (3, 0).
            pointsOfImpact.addItem(distance, mNewGlobalX + surfaceNormal.x * mRadius, mNewGlobalY
                + surfaceNormal.y * mRadius, surfaceNormal);

            // closestPoint is the point on the other circle's rim that faces this one.
            closestPoint.x = other.mNewGlobalX - surfaceNormal.x * other.mRadius;
            closestPoint.y = other.mNewGlobalY - surfaceNormal.y * other.mRadius;

            closestDistance = distance;
        }

        return closestDistance;
    }

    @Override
    public float updateIfCloserPointExistsOnOther(ColliderEdgeSet other, ImpactPriorityList pointsOfImpact,
        Vector2f closestPoint, float closestDistance, Vector2f surfaceNormal)
    {
        // With no edges nothing can be closer, so the input distance is returned.
        if (other.edges == null)
            return closestDistance;

        // 0.01745 converts degrees to radians for the edge set's rotation.
        float sinAngle = (float) Math.sin(other.mRotation * 0.01745F);
        float cosAngle = (float) Math.cos(other.mRotation * 0.01745F);
        for (int i = 0; i < other.edges.length; ++i)
        {
            // Rotates each edge's start point by the edge set's angle and translates it to its new
            // centre; only start points (x0, y0) are measured.
            float pointX = other.edges[i].x0 * cosAngle - other.edges[i].y0 * sinAngle + other.mNewGlobalX;
            float pointY = other.edges[i].x0 * sinAngle + other.edges[i].y0 * cosAngle + other.mNewGlobalY;
            float distanceX = pointX - mNewGlobalX;
            float distanceY = pointY - mNewGlobalY;
            float distance = distanceX * distanceX + distanceY * distanceY;
            if (distance > 0.0F)
                distance = (float) Math.sqrt(distance);
            // Gap from this circle's rim to the vertex, negative when the vertex lies inside the
            // circle.
            distance -= mRadius;

            // Keep the previous normal unless this point turns out to be closer
            float normalX = surfaceNormal.x;
            float normalY = surfaceNormal.y;

            // For a vertex on or inside the rim, the normal points from this centre toward the
            // edge set's centre instead.
            if (distance > 0.0F)
                surfaceNormal.set(distanceX, distanceY);
            else
                surfaceNormal.set(other.mNewGlobalX - mNewGlobalX, other.mNewGlobalY - mNewGlobalY);

            surfaceNormal.normalize();

            // Unlike the circle and rectangle cases, every vertex is recorded, whether or not it
            // is closer.
            pointsOfImpact.addItem(distance, mNewGlobalX + surfaceNormal.x * mRadius, mNewGlobalY
                + surfaceNormal.y * mRadius, surfaceNormal);

            if (distance < closestDistance)
            {
                closestDistance = distance;
                normalX = surfaceNormal.x;
                normalY = surfaceNormal.y;
                closestPoint.x = pointX;
                closestPoint.y = pointY;
            }

            // Leaves surfaceNormal holding the closest vertex's normal, or the caller's value when
            // no vertex was closer.
            surfaceNormal.set(normalX, normalY);
        }

        return closestDistance;

    }

    @Override
    public float updateIfCloserPointExistsOnOther(ColliderRectangle other, ImpactPriorityList pointsOfImpact,
        Vector2f closestPoint, float closestDistance, Vector2f surfaceNormal)
    {
        // Clamping the centre into the rectangle's new bounds yields its nearest point; a centre
        // inside stays put, so the gap is minus the radius. Centre (0, 0), radius 1, rectangle x 3
        // to 5, y -1 to 1 clamps to (3, 0), gap 2.
        float collisionPointX = MathUtils.clamp(mNewGlobalX, other.mNewLeft, other.mNewRight);
        float collisionPointY = MathUtils.clamp(mNewGlobalY, other.mNewTop, other.mNewBottom);
        float distance =
            (mNewGlobalX - collisionPointX) * (mNewGlobalX - collisionPointX) + (mNewGlobalY - collisionPointY)
                * (mNewGlobalY - collisionPointY);
        distance = distance > 0.0F ? (float) Math.sqrt(distance) : distance;
        distance -= mRadius;

        if (distance < closestDistance)
        {
            // Normal points from this centre toward the nearest rectangle point.
            surfaceNormal.set(collisionPointX - mNewGlobalX, collisionPointY - mNewGlobalY);
            surfaceNormal.normalize();
            pointsOfImpact.addItem(distance, mNewGlobalX + surfaceNormal.x * mRadius, mNewGlobalY
                + surfaceNormal.y * mRadius, surfaceNormal);

            closestPoint.x = collisionPointX;
            closestPoint.y = collisionPointY;

            closestDistance = distance;
        }

        return closestDistance;
    }

    private void updateLocalRotation()
    {
        // Update the relative x and y pos with current angle settings
        float sinAngle = (float) Math.sin(0.01745F * mRotation);
        // Standard 2D rotation of the unrotated offset: 90 degrees turns (1, 0) into about (0, 1).
        float cosAngle = (float) Math.cos(0.01745F * mRotation);

        mLocalRotatedX = mLocalX2 * cosAngle - mLocalY2 * sinAngle;
        mLocalRotatedY = mLocalX2 * sinAngle + mLocalY2 * cosAngle;
    }
}
