/*
 * Keeps a stack of game states, together with the transition type each state was pushed with, and
 * turns every push, pop or replace into a StateTransition that it hands to the engine. Push and
 * replace build a forward transition from the current top. Pop builds the inverse transition from
 * the popped state's stored type. The two vectors grow and shrink together, so index i in both
 * refers to the same state.
 */
package se.braravo.android.game2d;

import java.util.Vector;

public abstract class AbstractEngineController implements EngineController, StateTransitionListener {

	protected GameEngine2D mEngine;
	private Vector<EngineState> mStateStack = new Vector<EngineState>();
	/**
	 * Entry i is the transition that put state i on top. popState reads it to build the inverse
	 * transition.
	 */
	private Vector<StateTransition.Type> mTransitionStack = new Vector<StateTransition.Type>();
	
	public AbstractEngineController(GameEngine2D engine) {
		mEngine = engine;
		// Registers this controller with the engine as soon as it is built, so the engine can
		// reach it before any state is pushed.
		mEngine.setEngineController(this);
	}
	
	public abstract StateFactory getStateFactory();
	public abstract void terminateApplication();

	public final void pushState(EngineState state, StateTransition.Type transition) {
		if(state==null) return;
		
		// The transition is built from the old top (null on an empty stack) before the new state
		// is added, so lastElement is still the state being left.
		StateTransition st = StateTransitionFactory.create(mStateStack.size()>0 ? mStateStack.lastElement() : null, state, transition, this);
		
		mStateStack.add(state);
		mTransitionStack.add(transition);
		
		mEngine.setStateTransition(st);
	}
	
	public final int getNumStates() {
		return mStateStack.size();
	}
	
	
	/**
	 * Removes the top state and starts the inverse of the transition it was pushed with.
	 */
	public final void popState() {
		EngineState oldTopState = null;
		EngineState newTopState = null;
		StateTransition.Type transition = StateTransition.Type.Instant;
		if(mStateStack.size()>0) {
			oldTopState = mStateStack.get(mStateStack.size()-1);
			transition = mTransitionStack.get(mTransitionStack.size()-1);
			mStateStack.remove(mStateStack.size()-1);
			mTransitionStack.remove(mTransitionStack.size()-1);
			
		}
		
		if(mStateStack.size()>0) {
			newTopState = mStateStack.get(mStateStack.size()-1);
		}
		if(oldTopState!=null) {
			// After the last state is popped, newTopState stays null; popping an empty stack
			// creates no transition at all.
			StateTransition st = StateTransitionFactory.createInverse(oldTopState, newTopState, transition, this);
			mEngine.setStateTransition(st);
		}
	}
	
	public final void setState(EngineState state, StateTransition.Type transition) {
		if(state==null) return;
		
		StateTransition st = StateTransitionFactory.create(mStateStack.size()>0 ? mStateStack.lastElement() : null, state, transition, this);
		
		// Replaces the top entry in both stacks, so at least one state must already be on the
		// stack.
		mStateStack.set(mStateStack.size()-1, state);
		mTransitionStack.set(mTransitionStack.size()-1, transition);
		
		mEngine.setStateTransition(st);
	}

	public final EngineState getTopState() {
		if(mStateStack!=null && mStateStack.size()>0) {
			return mStateStack.get(mStateStack.size()-1);
		}
		return null;
	}

	public boolean handleBackPressed() {
		try {
			if(mStateStack.size()>0) {
				// The top state gets the first chance; it is popped only when it declines. Any
				// exception falls through to false, which makes the activity finish.
				if(!mStateStack.lastElement().handleBackPressed()) {
					popState();
				}
				return true;
			}
		}
		catch(Exception e) {
			
		}
		return false; // We didn't handle the back (no topState means we shall finish the activity)
	}	

	public final void pause() {
		if(mStateStack.size()>0) {
			mStateStack.get(mStateStack.size()-1).pause();
		}
	}

	public final void resume() {
		if(mStateStack.size()>0) {
			mStateStack.get(mStateStack.size()-1).resume();
		}
	}

	protected final GameEngine2D getGameEngine() {
		return mEngine;
	}
}
