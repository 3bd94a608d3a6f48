package levelprogress;

import se.braravo.wintershooter.game.EnergyInfo;
import se.braravo.wintershooter.game.GameData;
import se.braravo.wintershooter.levels.CompletionEntry;
import se.braravo.wintershooter.levels.LevelData;

/**
 * Level info as parsed form a level definition xml file. 
 * Also contains the stored level progress.
 *
 */
public class Level {
	
	private int      levelId;
	private int      stage;
	private String   title      = "";
	private int      requiredFuel;
	
	/**
	 * The constructor always overwrites these starting values, so the parser's defaults (e.g.
	 * numStars 10, coinChance 0.2) are the ones that apply.
	 */
	private int      numCannons = 1;
	private int      numStars    = 15;
	private String   starPaths   = "1";
	private String   starTypes   = "1";
	private String   powerUps    = "0";
	private int      minStarSpeed = 10;
	private int      maxStarSpeed = 20;
	private int      maxConcurrentStars = 1;
	
	private int 	goalStarDustCount;
	private int 	deadline;

    private float	rockChance	  	  = 0.1f;
    private float	coinChance	  	  = 0.1f;
    private float	powerUpChance	  = 0.1f;
    private float	generalChance  	  = 0.2f;    
    
    // level name
    private String   levelName = "";
    
    // in-app text, level hint and description
    private String hint  = "";
    private String description  = "";
    
	/**
	 * Holds lock state and completion count, which unlock, isUnlocked and isCompleted read. It
	 * starts as fresh data for this id and is replaced when stored progress is loaded.
	 */
	private LevelData levelData;
	
	/**
	 * Default constructor.
	 * @param levelId    		id for this level
	 * @param stage             index of the stage this level belongs to
	 * @param title      	    title of the level
	 * @param requiredFuel	    star system fuel needed to start the level
	 */
	public Level(int   levelId, 
				 int   stage,
				 String title,
				 int   requiredFuel,
				 int   numCannons,
				 int   numStars,
				 String starPaths,
				 String starTypes,
			     String powerUps,
			     int minStarSpeed,
			     int maxStarSpeed,
			     int maxConcurrentStars,
			     float rockChance,
			     float coinChance,
			     float generalChance,
			     float powerUpChance){
	
		this.levelId     = levelId;
		this.stage 	     = stage;
		// A null title throws here, so the parser rejects levels without a name before
		// construction.
		this.title       = new String(title);
		this.levelData   = new LevelData(levelId);
		this.requiredFuel		 = requiredFuel;
		
		this.numCannons = numCannons;
		this.numStars = numStars;
		this.starPaths = starPaths;
		this.starTypes = starTypes;
		this.powerUps = powerUps;
		this.minStarSpeed = minStarSpeed;
		this.maxStarSpeed = maxStarSpeed;
		this.maxConcurrentStars = maxConcurrentStars;
		this.rockChance = rockChance;
		this.coinChance = coinChance;
		this.generalChance = generalChance;
		this.powerUpChance = powerUpChance;
	}
	
	
	/**
	 * Should be called when a level is constructed.
	 * @param deadline
	 * @param goalCount
	 */
	public void setGoals(int   deadline, int goalCount){
		this.deadline 		  = deadline;
		this.goalStarDustCount = goalCount;
	}
	
	/**
	 * Set the data for this level.
	 * @param levelData
	 */
	public void setLevelData(LevelData levelData){
		// The incoming data is initialised before it replaces the current data. Passing null
		// throws.
		levelData.init();
		this.levelData = levelData;
	}

	
	/**
	 * Create the game data needed to actually start and play this level in a game view.
	 * Also sets the level goal.
	 * @param energyInfo
	 * @return
	 */
	public GameData createGameData(EnergyInfo energyInfo){
		GameData gameData = new GameData(levelId, 
										 energyInfo,
										 getHighScore(),
										 numStars);
		// The goal values come from setGoals. If it was never called, both deadline and goal count
		// are 0.
		gameData.setGoal(deadline, goalStarDustCount);
		return gameData;
	}
	
	/**
	 * Returns the best score stored for this level.
	 * @return
	 */
	public int getHighScore(){
		// Falls back to 0 when there is no level data or no first entry.
		if(levelData != null && levelData.getEntry(0) != null)
			return levelData.getEntry(0).getScore();
		return 0;
	}

	/**
	 * Set a hint (preferably a text string).
	 * @param hint
	 */
	public void setHint(String hint){
		this.hint = hint;
	}
	
	/**
	 * Set name for this level.
	 * @param levelName
	 */
	public void setLevelName(String levelName){
		this.levelName = levelName;
	}

	/**
	 * Unlocks the level.
	 */
	public void unlock(){
		// This changes the level data itself, so the unlock is written out with the next level
		// data save.
		levelData.mLocked = false;
	}
	

	/**
	 * Completion information to be updated and persisted.
	 * @param entry
	 * @param success
	 * @return
	 */
	public int recordCompletion(CompletionEntry entry, boolean success){
		return levelData.addCompletion(entry, success);
	}
	
	/**
	 * @return the coinChance
	 */
	public float getCoinChance() {
		return coinChance;
	}


	/**
	 * @return the level description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return the generalChance
	 */
	public float getGeneralChance() {
		return generalChance;
	}


	/**
	 * @return the goalStarDustCount
	 */
	public int getGoalStarDustCount() {
		return goalStarDustCount;
	}


	/**
	 * @return the hint
	 */
	public String getHint() {
		return hint;
	}

	
	/**
	 * @return the levelData
	 */
	public LevelData getLevelData() {
		return levelData;
	}

	
	/**
	 * @return the levelId
	 */
	public int getId() {
		return levelId;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	

	/**
	 * @return the maxConcurrentStars
	 */
	public int getMaxConcurrentStars() {
		return maxConcurrentStars;
	}


	/**
	 * @return the maxStarSpeed
	 */
	public int getMaxStarSpeed() {
		return maxStarSpeed;
	}


	/**
	 * @return the minStarSpeed
	 */
	public int getMinStarSpeed() {
		return minStarSpeed;
	}


	/**
	 * @return the numCannons
	 */
	public int getNumCannons() {
		return numCannons;
	}


	/**
	 * @return the powerUpChance
	 */
	public float getPowerUpChance() {
		return powerUpChance;
	}


	/**
	 * @return the powerUps
	 */
	public String getPowerUps() {
		return powerUps;
	}


	/**
	 * @return the requiredFuel
	 */
	public int getRequiredFuel() {
		return requiredFuel;
	}

	/**
	 * @return the rockChance
	 */
	public float getRockChance() {
		return rockChance;
	}


	/**
	 * @return the stage
	 */
	public int getStage() {
		return stage;
	}


	/**
	 * @return the starPaths
	 */
	public String getStarPaths() {
		return starPaths;
	}


	/**
	 * @return the starTypes
	 */
	public String getStarTypes() {
		return starTypes;
	}


	/**
	 * @return true if the level has been completed
	 */
	public boolean isCompleted()
	{
		// A level counts as completed once at least one completion is recorded.
		return levelData.mCompletedTimes > 0;
	}
	
	/**
	 * @return true if this level is unlocked.
	 */
	public boolean isUnlocked(){
		return !levelData.mLocked;
	}
	
	/**
	 * @param prefix the prefix to set
	 */
	public void prependTitle(String prefix)
	{
		// Every call adds another prefix. With prefix "Level" and title "Frost" the result is
		// "Level Frost".
		this.title = prefix + " " + this.title;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
}
