package se.braravo.android.game2d.behavior;

import java.util.LinkedList;

/**
 * A behavior stack system. You can push and pop actions here.
 */
public class BehaviorStack
{
	private LinkedList<Behavior> mStack = new LinkedList<Behavior>();
	public Behavior mState = null;

	/**
	 * Popping with nothing saved clears the current state.
	 */
	public void popState() {
		if (mStack.size() > 0) {
			mState = mStack.getLast();
			mStack.removeLast();
		}
		else mState = null;
	}

	public void pushState(Behavior newState) {
		// The previous state is saved even when null, so popState restores exactly what was active
		// before this push.
		mStack.addLast(mState);
		mState = newState;
	}

	public void setState(Behavior newState) {
		mState = newState;
	}
}
