/*
 * Abstract collision shape that tags each instance with one of three shape kinds and keeps its
 * enabled, sensor and in-collision flags. Pair queries use double dispatch: intersects and
 * updateIfCloserPointExistsOnMe take a general Collider2 and are expected to call back into the
 * other shape with their own concrete type, so the matching intersectsImpl or
 * updateIfCloserPointExistsOnOther overload runs. Positions are set as separate old and new global
 * values, which lets swept tests and closest-point queries use different moments of a step.
 */
package se.braravo.android.game2d.collision.mod;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

import se.braravo.android.gfx.Vector2f;

public abstract class Collider2 implements Serializable
{
    private static final long serialVersionUID = 1;
    
    /**
     * Shape tag set by each subclass constructor through super, so code can branch on shape
     * without instanceof.
     */
    public enum Type { Circle, Rectangle, EdgeSet }
    
    /**
     * Radius of a circle around the anchor that bounds the shape; ColliderCircle adds its offset
     * length to its radius.
     */
    protected float mApproximateRadius;
    protected boolean mEnabled;
    protected boolean mIsSensor;
    protected boolean mInCollision;
    
    public Type mType;
    
    /**
     * New colliders start enabled, not sensors and not in collision; only setAsSensor turns the
     * sensor flag on, and nothing here clears it.
     */
    public Collider2(Type type)
    {
        mType = type;

        mEnabled = true;
        mIsSensor = false;
        mInCollision = false;
    }
    
    public final void disable()
    {
        mEnabled = false;
    }
    
    public final void enable()
    {
        mEnabled = true;
    }
    
    public abstract float getBottom();

    public abstract float getHalfHeight();
    
    public abstract float getHalfWidth();
    
    public abstract float getLeft();

    public abstract float getRight();

    public abstract float getTop();
    
    /**
     * Entry point for a swept test; ColliderCircle forwards it to other.intersectsImpl with the
     * arguments swapped, so each velocity stays with its own shape.
     */
    public abstract boolean intersects(Vector2f velocity, Collider2 other, Vector2f otherVelocity,
        double deltaTime);
    public abstract boolean intersectsImpl(Vector2f velocity, ColliderCircle other, Vector2f otherVelocity,
        double deltaTime);
    public abstract boolean intersectsImpl(Vector2f velocity, ColliderEdgeSet other, Vector2f otherVelocity,
        double deltaTime);
    public abstract boolean intersectsImpl(Vector2f velocity, ColliderRectangle other, Vector2f otherVelocity,
        double deltaTime);
    /**
     * Tests a moving point against this shape over deltaTime.
     */
    public abstract boolean intersectsImpl(Vector2f velocity, Vector2f point, Vector2f pointVelocity,
        double deltaTime);
    
    public final boolean isEnabled()
    {
        return mEnabled;
    }
    
    public final boolean isInCollision()
    {
        return mInCollision;
    }
    
    public abstract void render(Canvas canvas, Paint paint);
    
    public final void setAsSensor()
    {
        mIsSensor = true;
    }
    
    public abstract void setLocalPosition(float x, float y);
    public abstract void setLocalPosition(Vector2f localPosition);
    
    public abstract void setLocalRotation(float localRotation);
    
    public abstract void setNewGlobalPosition(Vector2f globalPosition);
    
    public abstract void setOldGlobalPosition(Vector2f globalPosition);

    /**
     * Forwards to other.updateIfCloserPointExistsOnOther; implementations return closestDistance
     * unchanged or lowered, writing closestPoint and surfaceNormal when they lower it.
     */
    public abstract float updateIfCloserPointExistsOnMe(Collider2 other, Vector2f closestPoint,
        ImpactPriorityList pointsOfImpact, float closestDistance, Vector2f surfaceNormal);

    public abstract float updateIfCloserPointExistsOnOther(ColliderCircle other, ImpactPriorityList pointsOfImpact,
        Vector2f closestPoint, float closestDistance, Vector2f surfaceNormal);

    public abstract float updateIfCloserPointExistsOnOther(ColliderEdgeSet other, ImpactPriorityList pointsOfImpact,
        Vector2f closestPoint, float closestDistance, Vector2f surfaceNormal);
    
    public abstract float updateIfCloserPointExistsOnOther(ColliderRectangle other, ImpactPriorityList pointsOfImpact,
        Vector2f closestPoint, float closestDistance, Vector2f surfaceNormal);
}
