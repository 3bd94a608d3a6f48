package levelprogress;

import java.util.ArrayList;

import se.braravo.wintershooter.levels.StageData;

/**
 * Represents a stage/set of levels.
 * 
 *
 */
public class Stage
{
	private int stageId         = 0;
	private String title        = "";
	private String description  = "";

	private String boxName      = "";
		
	private ArrayList<Level> levels     = new ArrayList<Level>();
	private StageData        stageData;
	
    /**
     * Constructor for a stage-object.
     * 
     * @param stageId
     */
	public Stage(int stageId){

		this.stageId = stageId;
		// Each stage starts with fresh data for its own id until stored data replaces it.
		this.stageData = new StageData(stageId);
		
		// Ids below 10 get a leading zero: stage 3 gives "stage_03_box" and stage 12 gives
		// "stage_12_box".
		this.boxName = "stage_" + (stageId < 10 ? "0" : "") +
				        stageId + "_box"; 
	}
	
	/**
	 * Returns the level at the given index.
	 * @param   i   0-based index
	 * @return  The level, or null if the index is invalid.
	 */
	public Level getLevel(int i)
	{	
	    // Out-of-range indexes return null instead of throwing.
	    if (i >= 0 && i < levels.size())
	    {
	        return levels.get(i);
	    }
		
		return null;
	}
	
	
	/**
	 * Set the stageData for this stage. 
	 * @param sData Check that the StageData has same id before setting.
	 */
	public void setStageData(StageData sData){
		// Data with a different stage id is ignored and the current data is kept. Passing null
		// throws.
		if(sData.mStageId == stageId)stageData = sData;
	}
	
	/**
	 * Add a level to this stage.
	 * @param level
	 */
	public void addLevel(Level level){
		// Insertion order is the level order within the stage. LevelManager reads the last entry
		// as the stage's final level.
		levels.add(level);
	}
	
	/**
	 * @return The stage title
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * @return The number of levels for this stage
	 */
	public int getLevelCount()
	{
		return levels.size();
	}

    /**
     * @return the stageData
     */
    public StageData getStageData()
    {
        return stageData;
    }

    /**
     * @return the boxName
     */
    public String getBoxName()
    {
        return boxName;
    }
	
	/**
	 * @return true if this stage is unlocked
	 */
	public boolean isUnlocked()
	{
		return !stageData.mLocked;
	}
	
	/**
	 * @param description The description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @param title The title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
     * Unlocks the stage.
     */
    public void unlock()
    {
        stageData.mLocked = false;
    }
}
