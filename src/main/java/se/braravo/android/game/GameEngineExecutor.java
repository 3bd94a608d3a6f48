package se.braravo.android.game;

import android.view.MotionEvent;
import android.view.View;

/**
 * Executor that is responsible for the execution (mainly update) of a GameEngine.
 * The invariant is that the GameEngines update() method is called at a approximate
 * rate, i.e. frames per second. If the running device is slower or there are many
 * object to update, the frame rate will drop until it recovers.
 * Mainly used in the GameActivity. You most likely want to use this unless you have
 * other special requirements.
 *
 */
public class GameEngineExecutor implements Runnable, View.OnTouchListener {
	
	/** The extended sleep length in ms, i.e. when nothing is animating */
	final private long mSleepLong = 200;

	/** Current sleep time between loops (ms). */
	private long mSleepShort = 2;
	
	/** The thread, which runs the game. */
    private Thread mThread = null;
	
    /** Time stamp for previous frame loop run. */
    private long mPrevTime;
    /** Time stamp for current frame loop run. */
    private long mCurrentTime;
    /** The elapsed time between to frame loops in seconds (s). */
    private double mElapsedTime;
    /** The current measured frames per seconds (FPS). */
    private double mFPS = 25.0f;
    
    /** Counter to keep track on the number of frame loops without touch. */
    private int mTouching = 0;
    
    /** The maximum allowed FPS, used in adaptive mode. */
    private double mMaxFPS = 40;
    /** The minimum allowed FPS, used in adaptive mode. */
    private double mMinFps = 30;
    /** Indicates if we dynamic sleep is allowed, i.e. adaptive sleep is utilized. */
    private boolean mDynamicSleep = true;
    /** Enable/disable extended sleep. Should be disabled for games that don't really need it. */
    private boolean mExtendedSleep;
    
    /** The given game engine to be executed when running. */
	private GameEngine mGameEngine;
	/** The view to be redrawn each loop. */
	private GameView mGameView;
    
    /**
     * Constructs a new executor for the given game engine and game view.
     * @param gameEngine The engine to be executed (updated).
     * @param gameView The view to be redrawn when the request is made.
     * @param extendedSleep Enable extended sleep if set to true.
     * @param sleepShort The initial sleep time between loops (ms).
     * @param minFPS The minimum allowed FPS, used in adaptive mode.
     * @param maxFPS The maximum allowed FPS, used in adaptive mode.
     * @param dynamicSleep Enable adaptive rate (FPS control) if set to true.
     */
	public GameEngineExecutor(GameEngine gameEngine, GameView gameView, boolean extendedSleep, long sleepShort, double minFPS, double maxFPS, boolean dynamicSleep) { 
    	
		mGameEngine = gameEngine;
		mGameView = gameView;
    	mGameView.setTouchListener(this);

    	mExtendedSleep = extendedSleep;

    	mSleepShort = sleepShort;
    	mMinFps = minFPS;
    	mMaxFPS = maxFPS;
    	
    	mDynamicSleep = dynamicSleep;
    }
    
    private void updateTime() {
    	
    	mPrevTime = mCurrentTime;
        mCurrentTime = System.currentTimeMillis();
        // Elapsed time in seconds comes from wall-clock milliseconds. For example, 20 ms gives
        // 0.02 s.
        mElapsedTime = (mCurrentTime - mPrevTime) * 0.001;
        // Frames within the same millisecond give 0 and are skipped to avoid dividing by zero. The
        // average weights each new frame 1/20: from 25 FPS, a 20 ms frame (50 FPS) gives
        // (25*19+50)*0.05 = 26.25.
        if( mElapsedTime > 0.00001) {
            // Smooth the measured FPS over the previous frames
            mFPS = (mFPS * 19.0 + 1.0 / mElapsedTime) * 0.05;
        }        
    }
    
    /**
     * Forwards touch events to the game engine while the game thread is running.
     * @param v The view that was touched.
     * @param event The motion event.
     * @return True if the event was forwarded, false if the game thread is not running.
     */
    public boolean onTouch(View v, MotionEvent event) {
    	// A null thread means resume() never ran or pause() has run. The engine then gets no
    	// touches at all.
    	if(mThread == null) {
    		return false;
    	}
    	
    	// This keeps the short 2 ms sleep for the next 41 loop laps (40 down to 0) before adaptive
    	// sleeping resumes.
    	mTouching = 40;
		mGameEngine.onTouch(event);
		
    	if(mExtendedSleep == true) {
    		// This wakes the game thread from the 200 ms long sleep so a touch restarts animation
    		// at once. run() swallows the InterruptedException.
    		mThread.interrupt();
    	}

    	return true;
    }

    /**
     * Stops the previously created thread if it is running.
	 */
    public void pause() {
    	
    	// Rendering is paused before the game thread is told to stop.
    	mGameView.pauseRendering();
    	
    	Thread tmpThread = mThread;    	
    	// Don't try to stop a game when it is not running!
    	if(tmpThread != null) {
    		// mThread is cleared before the interrupt, so the loop condition fails once the thread
    		// wakes. pause() does not wait, so the old loop may finish its current lap after this
    		// returns.
    		mThread = null;
    		tmpThread.interrupt();    		
    	}
    }

    /**
     * Start a new thread if there is no one already created.
	 */
    public void resume() {

    	mGameView.resumeRendering();

		// Don't try to start a game which is running!
    	if(mThread == null) {
    		// A resume right after pause can start a new thread while the old one is still ending.
    		// Because run() is synchronized, the new loop waits until the old one exits.
    		mThread = new Thread(this);
    		mThread.start();
    	}
    }

    /**
     * The lock on the executor allows at most one frame loop to run at any time.
     */
    public synchronized void run() {
    	
        // This seeds the timestamp so the first elapsed time is measured from loop start, not from
        // the epoch.
        mCurrentTime = System.currentTimeMillis();

        // Loop for as long as the Game Thread is running
    	while (mThread == Thread.currentThread()) {
	        try {
            	
            	updateTime();
            	mGameEngine.update(mElapsedTime, mFPS);

                // Request the redraw from main activity thread
                mGameView.redraw();
                
                // This fixed 2 ms sleep bypasses both the adaptive and the extended sleep.
                if(mDynamicSleep == false) {
                	Thread.sleep(2);
                	continue;
                }
                
                // Sleep / adjust time
                if(mGameEngine.isAnimating() == true || mExtendedSleep == false) {
                	// Very adaptive sleep time based on FPS.
                	if(mTouching < 0) { 
                    	// We are not doing anything. Enable some extra sleep to save battery ;).
                		if(mFPS < mMinFps) {
                			// Under the minimum allowed FPS.
                			// Subtract to decrease sleep time each lap.
                			mSleepShort--;
                			// The sleep never drops below 1 ms, even when FPS stays under the
                			// minimum.
                			if(mSleepShort < 1) {
                				mSleepShort = 1;
                			}
                		} 
	                	if(mFPS > mMaxFPS) {
	                		// Over the maximum allowed FPS.
	                		// Add to increase sleep time each lap.
	                		mSleepShort++;
	                		// The sleep is capped at 30 ms. Each lap moves it by only 1 ms, so a
	                		// 30–40 FPS band is reached gradually.
	                		if(mSleepShort > 30) {
	                			mSleepShort = 30;
	                		}
	                	} 
                	} else { 
                    	// Touch: Disable extra delays
                    	mTouching--;
                    	// While a touch is recent, the sleep is pinned at 2 ms and adaptation
                    	// restarts from there.
                    	mSleepShort = 2;
                	}	                
                	Thread.sleep(mSleepShort);
                } else {
                	// Nothing of interest in the game is currently moving. Wait longer
                	//   and anyone touching the screen will speed up animation again!
                	Thread.sleep(mSleepLong);
                }
                
	        }
	        catch (InterruptedException e) { }

		}
		
	}

    public double getFPS() {
    	
    	return mFPS;
    }

}
