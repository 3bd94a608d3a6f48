/*
 * Counts the wait time down by each elapsed interval and marks the behavior finished once the
 * remainder drops below zero; because initialize does nothing, the countdown starts at
 * construction.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

/**
 * A behavior which simply delays for a period and then ends.
 */
public class WaitAction extends Behavior
{
    private static final long serialVersionUID = 1;
    
    private double mWaitTime;
    
    public WaitAction(Entity entity, double waitTime)
    {
        super(entity);
        mWaitTime = waitTime;
    }
    
    @Override
    public void initialize()
    {
    }

    @Override
    public void update(double elapsedTime)
    {
        mWaitTime -= elapsedTime;
        if (mWaitTime < 0.0d)
            setFinished();
    }
}
