package levelprogress;

import java.util.ArrayList;

/**
 * Maintains the list of all levels in the order they were parsed.
 *
 */
public class LevelList
{
	private ArrayList<Level>  levels  = new ArrayList<Level>();

	/**
	 * Appends a level to the end of the list.
	 * @param level
	 */
	public void addLevel(Level level)
	{
		levels.add(level);
	}

	/**
	 * Returns the i-th level, with error checking.
	 * 
	 * @param ix
	 *            0-based index
	 * @return null or the requested Level.
	 */
	public Level getLevel(int ix)
	{
		if (ix >= 0 && ix < levels.size())
		{
			return levels.get(ix);
		}
		return null;
	}

	/**
	 * @return The number of levels added
	 */
	public int getLevelCount()
	{
		return levels.size();
	}

	/**
	 * Returns the list position of the level with the given id.
	 * @param levelId
	 * @return the 0-based index, or -1 if no level has that id.
	 */
	public int indexOf(int levelId)
	{
		for (int i = 0; i < levels.size(); i++)
		{
			if (levels.get(i).getId() == levelId) return i;
		}
		return -1;
	}

	/**
	 * Finds the level with the given id, trying the expected position first.
	 * @param levelId
	 * @param positionHint the index the level is expected at
	 * @return the level, or null if no level has that id.
	 */
	public Level findLevel(int levelId, int positionHint)
	{
		Level level = getLevel(positionHint);
		if (level != null && level.getId() == levelId) return level;
		return getLevel(indexOf(levelId));
	}

	/**
	 * @return the highest stage index of any level, 0 for an empty list.
	 */
	public int getMaxStage()
	{
		int maxStage = 0;
		for (Level level : levels)
		{
			if (level.getStage() > maxStage) maxStage = level.getStage();
		}
		return maxStage;
	}

	/**
	 * @return the share (0 to 1) of levels that have been completed, 0 for an empty list.
	 */
	public double getProgress()
	{
		if (levels.isEmpty()) return 0;
		int completed = 0;
		for (Level level : levels)
		{
			if (level.isCompleted()) completed++;
		}
		return (double) completed / levels.size();
	}
}
