/*
 * Contract the activity and engine use to drive the game: the state stack (top, push, pop,
 * replace), the views states attach to, and lifecycle events the activity forwards, such as pause,
 * resume, back presses, activity results, stop and destroy.
 */
package se.braravo.android.game2d;

import android.content.Intent;
import android.view.ViewGroup;

public interface EngineController
{
	public EngineState getTopState();
	public abstract GameContext getGameContext();
	public abstract ViewGroup getMainView();
	public abstract ViewGroup getPopupParent();
	public abstract void setState(EngineState state, StateTransition.Type transition);
	public abstract boolean start();
	public abstract void stateRemoved(EngineState state);
	
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onDestroy();
	public abstract void pause();
	public abstract void resume();
	public abstract void onEmptyState();
	public abstract boolean handleBackPressed();
	public abstract void pushState(EngineState state, StateTransition.Type transition);
	public abstract void popState();
	public abstract void onSettingsChanged();
	public abstract void onApplicationStop();
	
}
