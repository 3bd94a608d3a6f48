package se.braravo.android.game;

import se.braravo.android.input.AccelerometerInput;

/**
 * The interface which is used by a GameEngine. Hence, extend the GameEngine class 
 * rather than implementing the interface.
 */
public interface GameEngineInterface {

	/**
	 * This function returns the accelerometer (optional) if it has been set on
	 * initialization. If it is not supported or has not been configured to be active. 
	 * It is up to the subclass to properly handle this situation which can be checked 
	 * by calling AccelerometerInput.isSupported() on the returned object.
	 * @return The accelerometer input object if it is supported. Otherwise null.
	 */
	public AccelerometerInput getAccelerometer();

	/**
	 * This function returns the pointers currently set on the game engine. The
	 * pointers are set each iteration of the game engine. For pointer events to
	 * work properly, those events must be forwarded to the game engine 
	 * 
	 * @return The pointers (PointerSet) of the Game Engine.
	 */
	public PointerSet getPointers();
	
}
