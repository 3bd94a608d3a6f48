/*
 * Android activity that hosts the 2D engine. Once the version check calls back versionOK, it
 * builds the main view, engine, controller, surface view and executor, and attaches the surface
 * view. The engine starts running only after the game view reports a change. After that, pause and
 * resume stop and restart the engine, executor and controller, while back presses, stop, destroy
 * and activity results are passed on to the controller.
 */
package se.braravo.android.game2d;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import se.braravo.android.game.GameEngineExecutor;
import se.braravo.android.game.GameEngineListener;
import se.braravo.android.game.GameSurfaceView2D;
import se.braravo.android.version.VersionInterface;
import se.braravo.android.version.VersionManager;

public abstract class GameActivity2D extends Activity implements VersionInterface, GameEngineListener {


	private EngineController mEngineController;
	private GameEngine2D mGameEngine;
	private GameSurfaceView2D mGameView;
	private GameEngineExecutor mGameEngineExecutor;
	private ViewGroup mGameViewGroup;
	private RelativeLayout mMainView;
	private boolean mStarted =  false;	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results the controller does not claim go to the default handling.
		if(!mEngineController.onActivityResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);		
		}

	}

	public void onBackPressed() {
		if(mEngineController!=null) {
			// The activity finishes when there is no controller, or when the controller reports
			// that it did not handle the back press.
			if(!mEngineController.handleBackPressed()) {
				finish();
			}
		}
		else finish();
	}

	protected void onStop() {
		super.onStop();

		if(mEngineController!=null) mEngineController.onApplicationStop();
	}


	public abstract View createMainView();
	public abstract EngineController createEngineController(GameEngine2D engine);
	public abstract GameEngine2D createEngine();
	public RelativeLayout getMainView() {
		return mMainView;
	}

	public abstract boolean getUseDynamicEngineSleep();
	public abstract boolean getUseLongEngineDelay();
	public abstract long getShortSleepTime();
	public abstract double getMinFPS();
	public abstract double getMaxFPS();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VersionManager.checkVersion(this, this, true);
	}

	@Override
	public void onGameViewChanged() {
		if(!mStarted) {
			// Start-up is posted to the UI thread and guarded by mStarted, so later view changes
			// do not start the engine again; onResume checks the same flag.
			runOnUiThread(new Runnable() { 
				public void run() { 
					mStarted  =  true;
					mGameEngine.startRunning();
					mGameEngineExecutor.resume();
					mEngineController.start();
				}        
			});   
		}
	}

	protected void onResume() {
		super.onResume();
		// Before the first start nothing is resumed, since the initial start happens in
		// onGameViewChanged.
		if(mGameEngineExecutor!=null && mStarted) {
			mGameEngine.startRunning();
			mGameEngineExecutor.resume();
			mEngineController.resume();
		}
	}

	protected void onPause() {
		super.onPause();

		if (mGameEngineExecutor!=null) {
			// Pauses in the reverse order of onResume: controller first, then executor, then
			// engine.
			mEngineController.pause();
			mGameEngineExecutor.pause();
			mGameEngine.stopRunning();
		}
	}

	@Override
	public void onGameStopped() {


	}

	@Override
	public void onGameOver() {

	}

	@Override
	public void onGameStarted() {	

	}

	@Override
	public void onGameViewCreated() {


	}

	protected void onDestroy() {
		super.onDestroy();
		if(mEngineController!=null) mEngineController.onDestroy();
	}

	@Override
	public void versionOK() {
		setContentView(createMainView());

		// Both view ids are looked up in the layout that createMainView returned.
		mMainView = findViewById(R.id.mainView);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mGameEngine = createEngine();
		mEngineController = createEngineController(mGameEngine);

		// Lets engine events reach this activity's listener callbacks, including
		// onGameViewChanged, which performs the first start.
		mGameEngine.addGameEventListener(this);

		mGameView = new GameSurfaceView2D(getApplicationContext(), mGameEngine);

		mGameEngineExecutor =  new GameEngineExecutor(mGameEngine, mGameView, getUseLongEngineDelay(), getShortSleepTime(), getMinFPS(), getMaxFPS(), getUseDynamicEngineSleep());

		// Attach surface view to parent
		mGameViewGroup = findViewById(R.id.gameView);
		mGameViewGroup.addView(mGameView);

	}


}
