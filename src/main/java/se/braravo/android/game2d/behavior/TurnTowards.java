package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityState;
import se.braravo.android.gfx.Vector2f;

/**
 * Turns the entity's rotation toward a point at no more than mMaxRotationSpeed per unit of time,
 * and finishes once it is within half a degree.
 */
public class TurnTowards extends Behavior
{
    private static final long serialVersionUID = 1;
    
    /**
     * This is 180 / pi, which converts the radians from atan2 to degrees.
     */
    private static final float degreesPerRadian = 57.29578F;

    private float mX;
    private float mY;
    
    private float mMaxRotationSpeed; // Measured in degrees per unit of elapsed time
    
    public TurnTowards(Entity entity, float x, float y, float maxRotationSpeed)
    {
        super(entity);
        mX = x;
        mY = y;
        mMaxRotationSpeed = maxRotationSpeed;
    }
    
    @Override
    public void initialize()
    {
    }
    
    public void setTarget(float x, float y)
    {
        mX = x;
        mY = y;
    }
    
    /**
     * The offset is negated before atan2, so a rotation of 0 means the target lies along negative
     * X from the entity.
     */
    @Override
    public void update(double elapsedTime)
    {
        // Compute relative X and Y. mX and mY is the absolute point of interest, the global position is the
        // location of the entity.
        float relativeX = mX - mEntity.mState.mGlobalPosition.x;
        float relativeY = mY - mEntity.mState.mGlobalPosition.y;
        
        // Determine angle from relative X and Y.
        float toRotation = degreesPerRadian * (float) Math.atan2(-relativeY, -relativeX);
        
        // We need the angle to be within the range [0..360) (right bound is exclusive)
        if (toRotation < 0.0F)
            toRotation += 360;
        
        // Compute the current angle of the entity
        float currentRotation = mEntity.mState.mRotation;
        
        float rotationDiff = 0.0F;
        
        // Gives the signed shortest turn when both angles are in [0, 360). From 350 to 10 it gives
        // +20, and from 10 to 350 it gives -20.
        if ((toRotation - currentRotation) < (currentRotation + 360.0F - toRotation))
        {
            // Turn left
            rotationDiff =
                Math.abs(toRotation - currentRotation) < toRotation + 360.0F - mEntity.mState.mRotation
                    ? toRotation - mEntity.mState.getRotation() : toRotation + 360.0F - mEntity.mState.mRotation;
        }
        else
        {
            // Turn right
            rotationDiff = -(currentRotation + 360.0F - toRotation);
        }

        // Shortcut the case where we're within half a degree of the target rotation.
        float absRotationDiff = Math.abs(rotationDiff);
        
        // Each step is elapsedTime * mMaxRotationSpeed in the sign of rotationDiff, clamped so it
        // cannot overshoot. With speed 90, elapsed 0.1 and diff -20 the step is -9.
        if (absRotationDiff > 0.5d)
        {
            // Compute the distance we should rotate during the time elapsedTime.
            float possibleRotationSpeed = (float) (elapsedTime * mMaxRotationSpeed * rotationDiff / absRotationDiff);
 
            // If we can travel more than rotationDiff during the elapsedTime period, then set possibleRotationSpeed
            // to rotationDiff to aim for that.
            if (Math.abs(possibleRotationSpeed) > absRotationDiff)
                possibleRotationSpeed = rotationDiff;

            // Change rotation by possibleRotationSpeed
            mEntity.mState.changeRotation(possibleRotationSpeed);
        }
        else
        {
            // Snapping removes the leftover fraction of a degree before finishing.
            mEntity.mState.setRotation(toRotation);
            setFinished();
        }
    }
}
