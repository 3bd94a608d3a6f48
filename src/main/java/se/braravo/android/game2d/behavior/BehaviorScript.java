package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;

import java.util.ArrayList;

import se.braravo.android.game2d.entities.Entity;

/**
 * A behavior script keeps track of a number of behaviors, which are executed sequentially.
 * Currently, there is no support for looping behavior.
 * 
 */
public class BehaviorScript extends Behavior
{
	private static final long serialVersionUID = 1L;
	private ArrayList<Behavior> mList = new ArrayList<Behavior>();
	private Behavior mCurrentBehavior = null;
	/**
	 * -1 means the script has not started; the first update with no current behavior starts entry
	 * 0.
	 */
	private int mCurrentIndex = -1;
	
	public BehaviorScript(Entity e) {
		super(e);
	}

	@Override
	public void render(Canvas g) {
		if (mCurrentBehavior != null) mCurrentBehavior.render(g);
	}
	
	@Override
	public void update(double time)
	{
		if (mCurrentBehavior != null)
		{
			mCurrentBehavior.update(time);
			// Check if the current behavior state is finished
			// In that case, move to the next state
			if (mCurrentBehavior.isFinished())
			{

				// The next behavior is initialized in the same tick the previous one finishes, but
				// its first update comes on the next tick.
				mCurrentIndex ++;

				if (mCurrentIndex < mList.size() && mCurrentIndex >= 0)
				{
					mCurrentBehavior = mList.get(mCurrentIndex);
					mCurrentBehavior.initialize();
				}
				else mCurrentBehavior = null;
				
				// The script finishes once the list runs out; later updates do nothing, since the
				// index is no longer -1.
				if (mCurrentBehavior == null)
				{
					this.setFinished();
				}

			}
		}// Initial start
		else if (mCurrentIndex == -1)
		{
			mCurrentIndex ++;
			if (mCurrentIndex < mList.size()) mCurrentBehavior = mList.get(mCurrentIndex);
			// initialize is called exactly when a behavior is entered, never on later ticks. A
			// script with no behavior finishes at once.
			if (mCurrentBehavior != null) mCurrentBehavior.initialize();			
			else this.setFinished();
		}
		
	}
	
	@Override
	public void initialize() {
		
	}
	
	public void pushState(Behavior newBehavior) {
		mList.add(newBehavior);
	}
}
