package se.braravo.android.game;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Vector;

import se.braravo.android.input.AccelerometerInput;
import se.braravo.android.sound.SoundEngine;
import se.braravo.android.sound.VibratorManager;

/**
 * GameEngine implements GameEngineInterface and can be extended to create an
 * interactive application running on android. The application should be
 * responsible for manipulating the state, i.e. updating data for all objects.
 * The application should NOT draw it self, this should be performed by an Renderer
 * that uses the state data to draw to canvas.</br>
 * </br>
 * Added features:
 * <ul>
 * <li>Handling of pointer (touch) events, including multiple pointers. getPointers() returns the current pointers.</li>
 * <li>Support for Accelerometer input, see getAccelerometer().</li>
 * <li>Game status controls, incl. start, stop and game over support.</li>
 * </ul>
 */
public abstract class GameEngine implements GameEngineInterface {

	/** The game engine has been started and is active. */
	private boolean mRunning = false;
	/** The game has been completed. */
	private boolean mGameOver = false;
	
	/** The hosting applications context. */
	private Context mAppContext = null;
	
	/** The sound engine that is utilized by the game, see #getSoundEngine(). */
	private SoundEngine mSoundEngine = null;
    /** The vibrator manager that is utilized by the game, see #getVibratorManager(). */
    private VibratorManager mVibratorManager = null;
	
    /** List of all event listeners that should be notified when the game over is reached etc. */
    private Vector<GameEngineListener> gameEventListeners = new Vector<GameEngineListener>();

	/** Flag for storing all motion events; currently not read. */
	private final boolean STORE_ALL_MOTION = true;

	/** Read and write pointers are used and supplied in a concurrent system. */
	private PointerSet mPointers = new PointerSet();

    /** Frame per second, used internally for animations which takes FPS into account (default 0.0). */
    protected double mFPS = 0;

    /** The accelerometer input object, if any. (Optional) */
    private AccelerometerInput mAccelerometerInput;

    /**
	 * Constructs a new GameEngine based on a running application. The context is used for different
	 * utilities, e.g. for sound, vibration etc.
	 * @param app The running application.
     * @param maxSimultaneousSounds The number of sounds that may play at once. #see {@link SoundEngine}.
     * @param useAccelerometer Set to true if the accelerometer should be used by the game.
	 */
    public GameEngine(Context app, int maxSimultaneousSounds, boolean useAccelerometer) {
    	
        // The context is kept for getApplicationContext() and also builds the sound and vibration
        // helpers. The sound engine is always non-null after construction, and releaseResources()
        // checks it as its guard.
        mAppContext = app;
        mSoundEngine = new SoundEngine(mAppContext);
        mSoundEngine.initialize(maxSimultaneousSounds);
        mVibratorManager = new VibratorManager(mAppContext);
        mVibratorManager.initialize();
        
        // Optionally setup for accelerometer input. #see {@link AccelerometerInput}.
        if( useAccelerometer ) {
	        // The sensor is only created here; it is resumed in startRunning() and paused in
	        // stopRunning(). When useAccelerometer is false the field stays null and
	        // getAccelerometer() returns null.
	        mAccelerometerInput = new AccelerometerInput(mAppContext);
        }
    }
    
    /**
     * Adds a game event listener to be used. For example, GameOver will result in 
     * a call to any registered listeners. Multiple listeners can be used and are 
     * called in the order they were registered.</br>
     * The listener is only added once!
     * @param listener The game engine listener object to be added.
     */
    public void addGameEventListener(GameEngineListener listener) {
    	// contains() compares with equals(), so registering the same listener twice has no effect.
    	// Vector keeps insertion order, which is the order callbacks are made in.
    	if( gameEventListeners.contains(listener) == false ) {
    		gameEventListeners.add(listener);
    	}
    }
  
    /**
     * Notify listeners that the view has been changed.
     */
    public void setGameViewChanged() {
    	
    	// Listeners are called on the caller's thread, one after another, before this method
    	// returns.
    	for (GameEngineListener listener : gameEventListeners) {
			listener.onGameViewChanged();
		}    	
    }

    /**
     * Notify listeners that the view has been created.
     */
    public void setGameViewCreated() {
    	
    	for (GameEngineListener listener : gameEventListeners) {
			listener.onGameViewCreated();
		}    	
    }

    /**
     * Sets the #mGameOver flag to true, which stops collecting user input events,
     * and notifies anybody listening for events.
     */
    public void setGameOver() {

    	// The flag is set before the listeners run, so a listener already sees isGameOver() true
    	// and isActive() false. onTouch() rejects input from now on. Only reset() clears the flag.
    	mGameOver = true;
    	
    	for (GameEngineListener listener : gameEventListeners) {
			listener.onGameOver();
		}
	}

    /**
     * Called when a touch event occurs anywhere on the games view.
     * @param event The motion event (action & get[X/Y]).
     * @return True if the event was processed, false if the game is not running or is over.
     */
    public final boolean onTouch(MotionEvent event) {
    	
    	// Touches before startRunning() or after setGameOver() are dropped completely, and the
    	// pointer set is not updated either.
    	if( isGameOver() == true || isRunning() == false )
    		return false;
    	
    	// Keep track of all the pointers on the screen
    	mPointers.handleEvent(event);

    	// ACTION_MASK strips the pointer-index bits from the action. For example, a second finger
    	// lifting arrives as ACTION_POINTER_UP with index 1 in the upper bits.
    	int action = event.getAction() & MotionEvent.ACTION_MASK;
        // This is the index of the pointer that went down or up. For ACTION_MOVE it is 0, so
        // moved() only gets the first pointer; the others are reachable through getPointers().
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        boolean accepted = true;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
        	accepted |= pressed(x, y);
            break;

        case MotionEvent.ACTION_MOVE:
        	accepted |= moved(x, y);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
       	case MotionEvent.ACTION_OUTSIDE:
       	case MotionEvent.ACTION_POINTER_UP:
       		// All four end-type actions are routed to released(), so each lifted or cancelled
       		// pointer gets exactly one release callback. Its return value is not used.
       		released(x, y);
            break;
        }
		
		// Any event that reaches this point is reported as processed, whatever pressed() or
		// moved() returned.
		return true;
	}

	/**
	 * Releases all resources utilized by this object.
	 */
	public void releaseResources() {
		
		// The accelerometer is paused and dropped before sound and vibration are released. After
		// this call getAccelerometer() returns null.
		if( mSoundEngine != null ) {
			if( mAccelerometerInput != null ) {
				mAccelerometerInput.pause();
				mAccelerometerInput = null;
			}
	        mVibratorManager.release();
			mSoundEngine.release();
		}
	}

	/**
	 * Resets the GameEngine. Sets {@link #mGameOver} and {@link #mRunning} to 
	 * false and calls onReset().
	 */
	public void reset() {
		
		// Both flags are cleared before onReset(), so the subclass sees hasBeenStarted() as false.
		// onStop(), the listeners and the accelerometer are not touched here.
		mGameOver = false;
		mRunning = false;
		onReset();
	}
	
    /**
     * Substitute that AI to be used when playing without any humans attending.
     */
    public void startAI() {
    }

    /**
     * Substitute that AI not to be used any more, i.e. human is attending.
     */
    public void stopAI() {
    }

    /** @return The applications Context associated with the GameEngine. */
	public final Context getApplicationContext() {
		
		return mAppContext;
	}
	
	/** @return The pointers (PointerSet) of the Game Engine. */
	@Override
	public final PointerSet getPointers() {
		
		return mPointers;
	}
	
	/** @return The SoundEngine of the GameEngine. */
	public final SoundEngine getSoundEngine() {
		
		return mSoundEngine;
	}
	
	/** @return The vibrator manager for the game engine. */
	public final VibratorManager getVibratorManager() {
		
		return mVibratorManager;
	}

	/** @return True if the game engine was started or is started, false otherwise. */
	public final boolean hasBeenStarted() {
		
		// This stays true after game over even if the engine was stopped, until reset().
		return mRunning == true || mGameOver == true;
	}
	
	/** @return True if the game engine is currently running and still in action. */
	public final boolean isActive() {
		
		// A game that is over reports false here even while mRunning is still true.
		return mRunning == true && mGameOver != true;
	}
	
    /**
     * This stays true until reset(); stopRunning() does not clear it.
     */
    public final boolean isGameOver() {
    	
		return mGameOver;
	}

    /** 
     * Indicates if the game engine is running (may be paused if game over however, 
     * use #isGameOver() for that case).
     * @return true if it is running, false otherwise. 
     */
    public final boolean isRunning() {
    	
		return mRunning;
	}

    // ***** Functions from GameEngineInterface, some most be implemented by subclasses! ***** //
	
	/**
	 * This function returns the accelerometer (optional) if it has been set on
	 * initialization. If it is not supported or has not been configured to be active. 
	 * It is up to the subclass to properly handle this situation which can be checked 
	 * by calling AccelerometerInput.isSupported() on the returned object.
	 * @return The accelerometer input object if it is supported. Otherwise null.
	 */
	@Override
	public AccelerometerInput getAccelerometer() {
		
		return mAccelerometerInput;
	}
	
    /**
     * Called when the screen is pressed at point x, y.
     * @param x The x coordinates for the point pressed.
     * @param y The y coordinates for the point pressed.
     * @return Return true if the touch action was used, false if not.
     */
	abstract public boolean pressed(float x, float y);

	/**
	 * Called when the screen is released at point x and y. This assures that any
	 * down have a corresponding up.
	 * @param x The x coordinates for the point released at.
	 * @param y The y coordinates for the point released.
	 */
	abstract public void released(float x, float y);

    /**
     * Triggered when someone is touching the screen.
     * @param x The x coordinates for the point moved
     * @param y The y coordinates for the point moved
     * @return Return true if the finger was found on the controller and moving is allowed.
     */
	abstract public boolean moved(float x, float y);
	
    /** Indicates that all visual models are still. Note: Particle engines always animate! */
	abstract public boolean isAnimating();
	
    /** Called when the game engine should reset its state. */
	abstract public void onReset();
	
	/** Called when the game engine should start its state. */
	abstract protected void onStart();
	
	/** Called when the game engine has stopped. */
	abstract protected void onStop();
    
	/** Updates the animation with the delta time (s) since last. */
	abstract public void onUpdate(double delta);

    /** 
     * Starts the engine. It is safe to call this function even though it is already running. It will
     * then just continue nothing hurts. The function must set #mRunning to true.
     */
    public final void startRunning() {
    	
    	// The flag is set before onStart() and the listeners, so they observe isRunning() as true.
    	// A second call repeats resume(), onStart() and every notification.
    	mRunning = true;
        if( mAccelerometerInput != null ) {
        	mAccelerometerInput.resume();
        }
    	onStart();
    	
    	for (GameEngineListener listener : gameEventListeners) {
			listener.onGameStarted();
		}
	}
    
    /** 
     * Stops the engine. It is safe to call this function even though it is not running. It will
     * then just stay the same, nothing heart. The function must set #mRunning to  false.
     */
    public final void stopRunning() {
    	
    	// The flag is cleared before onStop() and the listeners run. Calling this when already
    	// stopped still repeats pause(), onStop() and the notifications.
    	mRunning = false;
        if( mAccelerometerInput != null ) {
        	mAccelerometerInput.pause();
        }
    	onStop();
    	
    	for (GameEngineListener listener : gameEventListeners) {
			listener.onGameStopped();
		}
    }

    /** 
     * Updates the GameEngine with the elapsed time in seconds (s) since last call. The 
     * function is typically called from the GameExecutor.
     * @param elapsedTime The time elapsed since last update (s).
     * @param framesPerSecond The current frames per second (FPS).
     */
	public final void update(double elapsedTime, double framesPerSecond) {
		
        // Free the pointers so that they can be used by the worker thread from now on
        if (mRunning == true) {
        	// Pointers are published only while running. flip() does nothing unless an event
        	// arrived since the last flip, so the last known pointers stay readable.
        	mPointers.flip();
        }
        // mFPS is stored before onUpdate() so that animations inside this frame use the current
        // rate.
        mFPS = framesPerSecond;
        
        onUpdate(elapsedTime);
	}

}
