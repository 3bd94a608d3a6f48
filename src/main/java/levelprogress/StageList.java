package levelprogress;

import java.util.ArrayList;

/**
 * Maintains a list of all stages.
 *
 */
public class StageList
{
	private ArrayList<Stage>  stages  = new ArrayList<Stage>();
	
	/**
	 * Constructor
	 * @param size the number of stages.
	 */
	public StageList(int size)
	{
		// Stage ids run from 0 to size-1, so each stage's id equals its index. A size of 0 or less
		// gives no stages.
		int i = 0;
	
		while(i < size)
		{	
			stages.add(new Stage(i));
			i++;
		}		
	}

	public void addLevelsToStages(LevelList lvlList)
	{
		for(int i = 0; i < lvlList.getLevelCount(); i++)
		{
			Level level = lvlList.getLevel(i);
			if(level != null)
			{
				// Levels whose stage index is out of range are not added to any stage.
				Stage stage = getStage(level.getStage());
				if(stage != null) stage.addLevel(level);
			}
		}
	}
	
	/**
	 * Returns the i-th element, with error checking.
	 * 
	 * @param ix
	 *            0-based index
	 * @return null or the requested Stage.
	 */
	public Stage getStage(int ix)
	{
	    if (ix >= 0 && ix < stages.size())
        {
            return stages.get(ix);
        }
		return null;
	}
	
	/**
	 * @return The number of stages added
	 */
	public int getStageCount()
	{
	    return stages.size();
	}
}
