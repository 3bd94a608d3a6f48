/*
 * Runs the app's top-level state flow on a 2D game engine. start shows a splash state at once,
 * then a worker thread builds the shared GameContext, the level manager, the menu and game states,
 * the background and the sound setting, and then fades the splash in. Level callbacks spend energy
 * from the EnergyStore and either load a level into the game state directly or queue it in
 * pendingGame/pendingData. onStateTransitionHalfways hands that queue to the game state and shows
 * an interstitial ad. createState builds every state and defers its UI creation to the UI thread,
 * while stateRemoved moves from the splash to the main menu and finishes the activity once no
 * state is left.
 */
package app.game.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;

import java.io.IOException;

import game.EnemyFactory;
import game.EnergyStore;
import game.LevelListener;
import game.PlayerEntityFactory;
import game.PowerUpEntityFactory;
import game.ScoreCalculator;
import game.assets.SoundEffects;
import game.assets.SpriteManager;

import levelprogress.Level;
import levelprogress.LevelManager;
import levelprogress.LevelSlot;

import app.menu.MainMenuState;
import app.menu.SplashState;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.interstitial.InterstitialUnitListener;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;
import se.braravo.android.billing5.StoreManager;
import se.braravo.android.game2d.AbstractEngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.GameEngine2D;
import se.braravo.android.game2d.ScreenBackground;
import se.braravo.android.game2d.StateFactory;
import se.braravo.android.game2d.StateTransition;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.wintershooter.WinterShooterSettings;
import se.braravo.wintershooter.WinterShooterStats;
import se.braravo.wintershooter.game.EnergyInfo;
import se.braravo.wintershooter.game.GameData;
import se.braravo.wintershooter.game.SavedGame;
import se.braravo.wintershooter.game.WinterShooterGame;

/**
 * Serves as engine controller, level listener and state factory at once, so the menu and game
 * states built in createState receive this object twice among their arguments.
 */
public class GameScreenController extends AbstractEngineController implements LevelListener, StateFactory
{
	private Activity activity;
	
	private WinterShooterGame gameState;
	private SplashState splashState;
	private MainMenuState mainMenuState;
	private WinterShooterSettings settings;
	private LevelManager levelManager;
	private GameContext gameContext;
	private ScreenBackground background;
	
	private ViewGroup mainView;
	private ViewGroup popupParent;
	private EnergyStore energyStore;
	
	private InterstitialUnitProxy interstitialAd;
	
	private StoreManager storeManager;
	private PurchaseHandler purchaseHandler;
	private WinterShooterStats stats;
	
	/**
	 * Queued level and its game data. They are private, and only onStateTransitionHalfways
	 * consumes them: both must be non-null and the transition must go from a game state to a game
	 * state. Any transition out of a game clears them.
	 */
	private LevelSlot pendingGame = null;
	private GameData pendingData = null;
	
	private InterstitialUnitListener interstitialListener = new InterstitialUnitListener()
	{
		@Override
		public void onInterstitialClosed()
		{
			// Suppress resume-prompt:
			gameState.suppressResumePrompt();		
		}
	};
	
	/**
	 * The engine goes to the base class. Settings and stats are loaded from the activity, and the
	 * energy store regenerates before any state exists.
	 */
	public GameScreenController(
			Activity activity, 
			ViewGroup mainView,
			ViewGroup popupParent,
			GameEngine2D engine,
			EnergyStore energyStore,
			StoreManager storeManager,
			PurchaseHandler purchaseHandler)
	{
		super(engine);

		this.activity = activity;
		this.mainView = mainView;
		this.popupParent = popupParent;
		this.energyStore = energyStore;
		this.storeManager = storeManager;
		this.purchaseHandler = purchaseHandler;
		
		settings = WinterShooterSettings.load(activity);
		stats = WinterShooterStats.load(activity);
		
		this.energyStore.regenerate();
	}
	
	/**
	 * Returns false without an engine. Otherwise it pushes the splash and returns true straight
	 * away, while the remaining setup, including opening asset files, continues on a new thread.
	 */
	@Override
	public boolean start()
	{
		if (mEngine == null)
			return false;
		
		// Parameters we need:
		final Point screenSize = mEngine.getScreenSize();

		// The splash needs only the activity, the screen size and this controller. The menu and
		// game states need levelManager and gameContext, which the thread below creates later.
		splashState = (SplashState)createState(SplashState.class);
		pushState(splashState, StateTransition.Type.Instant);
		
		try
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try 
					{
						// A short pause before setup begins. An interrupt just ends the pause
						// early.
						Thread.sleep(200); 
					}
					catch (InterruptedException e) 
					{

					}

					// Must run before createState(WinterShooterGame), which passes gameContext
					// into the game state.
					setUpGameContext();

					// Set up interstitial ad:
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// interstitialAd stays null until this UI task runs.
							// onStateTransitionHalfways copies it into a local and checks for null
							// before showing.
							interstitialAd = AdManager2.getInstance().createInterstitialAd(
									activity, 
									"ca-app-pub-0000000000000000/0000000000",
									70.0, 240.0, 3600.0);
						}
					});

					// Must exist before createState(MainMenuState), which is given levelManager.
					levelManager = new LevelManager(activity);

					// Both states are built on this worker thread. Their onCreateUIElements calls
					// are queued to the UI thread by createState.
					mainMenuState = (MainMenuState)createState(MainMenuState.class);
					gameState = (WinterShooterGame)createState(WinterShooterGame.class);

					background = new ScreenBackground(activity);				
					// The asset name comes from the settings, so a background id of 3 gives
					// "background_3".
					background.reload(screenSize, "background_" + settings.getBackgroundId(), false, true);
					mEngine.setBackground(background);

					// Init sound:
					mEngine.getSoundEngine().enableSounds(settings.getPlaySounds());

					try 
					{
						Thread.sleep(200); 
					}
					catch (InterruptedException e) 
					{

					}

					// Queued behind the states' UI elements, so the menu has its views before it shows.
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							splashState.startFadeIn();
						}
					});
				}
			}).start();
		}
		catch (Exception e)
		{
			
		}

		return true;
	}

	@Override
	public void onApplicationStop()
	{
		EngineState topState = this.getTopState();

		// The null check matters before setup finishes: an empty stack and a not-yet-created
		// gameState are both null and would otherwise compare equal.
		if (topState == gameState && topState != null)
		{
			gameState.saveProgress();
		}
	}
	
	@Override
	public void terminateApplication()
	{
		// Nothing here
	}

	@Override
	public void onDestroy()
	{
		
	}
	
	@Override
	public void onStateTransitionHalfways(EngineState oldState, EngineState state)
	{
		if (oldState instanceof WinterShooterGame)
		{
			// Show ad:
			InterstitialUnitProxy proxy = interstitialAd;
			// The local copy keeps the null check and the calls on one reference, even if the UI
			// thread assigns the field in between.
			if (proxy != null && proxy.isReadyToShow())
			{
				proxy.show(interstitialListener);
			}
			
			// Prepare next game:
			if (state instanceof WinterShooterGame)
			{
				// Called whether or not an ad was actually shown.
				gameState.markAdPending();
				
				if (pendingGame != null &&
						pendingData != null)
				{
					gameState.requestLoadNow(
							pendingGame, pendingData, true);
				}
			}
			
			// Cleared even on a game-to-menu transition, so a queued level cannot load later.
			pendingGame = null;
			pendingData = null;
		}
	}
	
	@Override
	public void onStateTransitionFinished(EngineState oldState, EngineState state)
	{
		
	}
	
	@Override
	public void onStateTransitionStarted(EngineState oldState, EngineState state)
	{	
		
	}

	@Override
	public void onEmptyState()
	{
		// Just finish the activity:
		activity.finish();
	}
	
	/**
	 * Clears the queue, then on a new thread queues the level and spends its required fuel. If
	 * spendEnergy returns null, pendingData stays null and no state change happens. Otherwise
	 * setState switches to the game with an alpha transition, and the queued level is handed over
	 * at the midpoint only if the outgoing state is a game.
	 */
	@Override
	public void onLevelStarted(Level level)
	{
		pendingGame = null;
		pendingData = null;
		
		if (level != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					pendingGame = new LevelSlot(level);
		
					if (pendingGame != null)
					{
						EnergyInfo energy = energyStore.spendEnergy(
								level.getRequiredFuel());
						
						if (energy != null)
						{
							pendingData = level.createGameData(energy);
							setState(gameState, StateTransition.Type.Alpha);
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Loads immediately instead of through the queue: the level goes straight to requestLoadNow
	 * and the game state is pushed. Nothing happens when no fuel is granted.
	 */
	@Override
	public void onLevelReset(Level level)
	{
		if (level != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					pendingGame = null;
					pendingData = null;
					
					// Must come before spendEnergy, so the saved game's fuel info reaches
					// capEnergy before the reset level's fuel is taken.
					applySavedGame();
					
					LevelSlot levelSlot = new LevelSlot(level);
					
					EnergyInfo energy = energyStore.spendEnergy(
							level.getRequiredFuel());
					
					if (energy != null)
					{
						GameData data = level.createGameData(energy);
						gameState.requestLoadNow(levelSlot, data, false);
						pushState(gameState, StateTransition.Type.Alpha);
					}
				}
			}).start();
		}
	}
	
	@Override
	public void onLevelFinished()
	{
		pendingGame = null;
		pendingData = null;
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// If there is no saved game or it has no game data, nothing is pushed.
				SavedGame savedGame = SavedGame.load(activity);
				
				if (savedGame != null)
				{
					GameData data = savedGame.getGameData();
					if (data != null)
					{
						// The saved level id is resolved through levelManager, so the manager must
						// already exist, which start ensures.
						Level level = levelManager.getLevelById(data.getLevelId());
						
						LevelSlot levelSlot = new LevelSlot(level);
						gameState.requestLoad(levelSlot, savedGame.getGameData(), savedGame.getGameState());
						
						pushState(gameState, StateTransition.Type.Alpha);
					}
				}
			}
		}).start();
	}

	@Override
	public void onLevelLoaded(Level level)
	{
		pendingGame = null;
		pendingData = null;
		
		// With no next unlocked level, nothing is queued and the current state stays as it is.
		final Level nextLevel = levelManager.getNextUnlockedLevel(level);
		if (nextLevel != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					pendingGame = new LevelSlot(nextLevel);
					if (pendingGame != null)
					{
						EnergyInfo info = energyStore.spendEnergy(nextLevel.getRequiredFuel());
						if (info != null)
						{
							pendingData = nextLevel.createGameData(info);
							setState(gameState, StateTransition.Type.Alpha);
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Acts only on a resumable save that is in progress. It records the score and goal result in
	 * stats and saves them, passes the fuel info to capEnergy, then clears the save. A resumable
	 * save that is not in progress is left stored. Nulling mFuelInfo affects only the loaded
	 * object.
	 */
	private void applySavedGame()
	{
		if (SavedGame.isResumable(activity))
		{
			SavedGame savedGame = SavedGame.load(activity);

			if (savedGame != null && 
					savedGame.isInProgress())
			{
				GameData data = savedGame.getGameData();

				if (data != null)
				{
					// Record score:
					int newScore = ScoreCalculator.calculateScore(data);
					stats.recordLevelResult(newScore, data.isGoalReached());
					stats.save(activity);

					energyStore.capEnergy(data.mFuelInfo);
					data.mFuelInfo = null;
				}

				SavedGame.clear(activity);
			}
		}
	}
	
	@Override
	public void onSettingsChanged()
	{
		// Runs on a new thread and does nothing while mEngine is null.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mEngine != null)
				{
					// Enable / disable sounds:
					mEngine.getSoundEngine().enableSounds(settings.getPlaySounds());
					gameState.updateAccelerometer();
				}
			}
		}).start();
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Nothing here
		return false;
	}
	
	/**
	 * Builds the context, registers three entity factories and loads four XML type files from
	 * assets. An asset that fails to open is skipped and the others still load. It enables sounds
	 * unconditionally, and start applies the user's sound setting after this returns. The context
	 * becomes static through Entity.setGameContext.
	 */
	private void setUpGameContext()
	{
		SpriteManager spriteManager = new SpriteManager(activity, mEngine.getScreenSize().x);
		SoundEffects soundEffects = new SoundEffects(mEngine.getSoundEngine());

		gameContext = GameContext.create(spriteManager, soundEffects, this.getGameEngine(), mEngine.getScreenSize().x);

		// Register concrete factories:
		gameContext.mEntityFactory.addConcreteFactory(new PlayerEntityFactory(gameContext.mGraphicsManager));
		gameContext.mEntityFactory.addConcreteFactory(new EnemyFactory(gameContext.mGraphicsManager));	
		gameContext.mEntityFactory.addConcreteFactory(new PowerUpEntityFactory(gameContext.mGraphicsManager));

		// Load external resources:
		try {	gameContext.mBreedManager.loadBreeds(activity.getAssets().open("breeds.xml"), gameContext.mGraphicsManager); } catch (IOException e) { }
		try {	gameContext.mShotTypeManager.loadTypes(activity.getAssets().open("shot_types.xml"), gameContext.mGraphicsManager); } catch (IOException e) { }
		try {	gameContext.mExplosionTypeManager.loadTypes(activity.getAssets().open("explosion_types.xml"), gameContext.mGraphicsManager); } catch (IOException e) { }
		try {	gameContext.mSmokeTypeManager.loadTypes(activity.getAssets().open("smoke_types.xml"), gameContext.mGraphicsManager); } catch (IOException e) { }

		// Passes the display density along with the pixel size, so bounds can be scaled per
		// device.
		gameContext.mGameBounds.setViewSize(
				mEngine.getScreenSize(),
				activity.getResources().getDisplayMetrics().density);

		// Enable sounds by default:
		mEngine.getSoundEngine().enableSounds(true);	

		Entity.setGameContext(gameContext);
	}
	
	/**
	 * Returns null for any other class. UI creation is posted to the UI thread because callers may
	 * run on a worker thread, so the returned state may not have its UI elements yet.
	 */
	@Override
	public EngineState createState(Class<? extends EngineState> type)
	{
		EngineState result = null;
		
		if (type == SplashState.class)
			result = new SplashState(
					activity,
					mEngine.getScreenSize(),
					this);
		else if (type == MainMenuState.class)
			result = new MainMenuState(
					activity,
					mEngine.getScreenSize(),
					this, this,
					settings, levelManager, energyStore, stats, storeManager, purchaseHandler);
		else if (type == WinterShooterGame.class)
			result = new WinterShooterGame(
					activity, 
					mEngine.getScreenSize(),
					gameContext,
					this,
					this,
					settings, levelManager, stats, energyStore);
		
		if (result != null)
		{
			final EngineState created = result;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					created.onCreateUIElements();
				}
			});
		}
		
		return result;
	}
	
	/**
	 * Removing the splash is what brings up the main menu with a fade-in. Any other removal
	 * finishes the activity once the stack is empty.
	 */
	@Override
	public void stateRemoved(EngineState state)
	{
		if (state == splashState)
			setState(mainMenuState, StateTransition.Type.AlphaIn);
		else if (getNumStates() == 0)
			activity.finish();
	}
	
	@Override
	public GameContext getGameContext()
	{
		return gameContext;
	}

	@Override
	public ViewGroup getMainView() 
	{
		return mainView;
	}

	@Override
	public ViewGroup getPopupParent()
	{
		return popupParent;
	}
	
	@Override
	public StateFactory getStateFactory() 
	{
		return this;
	}
}
