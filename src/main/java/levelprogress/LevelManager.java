package levelprogress;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import se.braravo.wintershooter.R;
import se.braravo.wintershooter.levels.LevelData;
import se.braravo.wintershooter.levels.StageData;

/**
 * Keeps the levels and stages together with their stored progress.
 *
 */
public class LevelManager
{

	private LevelList levelList;
	private StageList stageList;

	/**
	 * Construct level manager. This involves locating the xml file with level definitions, 
	 * parse it, and then load the stored level and stage information.
	 * @param context
	 */
	public LevelManager(Context context)
	{
		InputStream inputStream = null;
		try
		{
			// The language-specific file is tried first, e.g. "levels-sv.xml" for Swedish, then
			// levels.xml.
			String lang = Locale.getDefault().getLanguage();
			inputStream = context.getAssets().open("levels-" + lang + 
								 ".xml");
		} catch (Exception e)
		{
		}

		if (inputStream == null)
		{
			try
			{
				inputStream = context.getAssets().open("levels.xml");
			} catch (IOException e)
			{
			}
		}

		// A null stream makes parse return null, which leads to the empty-list branch.
		LevelList levels = LevelXmlParser
				.parse(context, inputStream);

		if (levels != null)
		{
			this.levelList = levels;

			// unlock first level so it can be played
			unlockFirstLevel();
			
			// Loaded level data replaces each matching level's data. The unlock made just before
			// only survives for levels without stored data.
			loadLevelData(context);
			
			applyLevelNames(context);

		}else{
			this.levelList = new LevelList();
			unlockFirstLevel();
		}
		
		// Stages 0 through the highest stage index all exist, even stages that have no levels.
		stageList = new StageList(levelList.getMaxStage() + 1);
		stageList.addLevelsToStages(levelList);
		
		// Stored stage lock states are applied before stage 0 and reachable stages are unlocked.
		loadStageData(context);
		applyStageNames(context);
		
		// Unlock first stage
		stageList.getStage(0).unlock();
		
		// Unlock levels and stages that follow a completed level:
		unlockReachableLevels(); 

	}
	
	/**
	 * Unlocks every locked level whose previous level has been completed, and every
	 * locked stage whose first level follows a completed level.
	 */
	private void unlockReachableLevels()
	{
		// Any exception ends the pass silently, leaving the remaining levels and stages as they
		// are.
		try{
			
			// Note that level zero is always unlocked
			for(int index = 1; index < levelList.getLevelCount(); index++){
				// Progression follows list order. A level unlocks only when the level before it is
				// completed, so unlocks do not cascade.
				if(!levelList.getLevel(index).isUnlocked() && 
					levelList.getLevel(index-1).isCompleted())
						levelList.getLevel(index).unlock();
			}
			for(int index = 0; index < stageList.getStageCount(); index++){
				if(!stageList.getStage(index).isUnlocked())
				{
					Level seedLevel = stageList.getStage(index).getLevel(0);
					// The previous level is taken in list order, which may belong to an earlier
					// stage.
					int previousIx = levelList.indexOf(seedLevel.getId()) - 1;
					Level previous = levelList.getLevel(previousIx);
					if(previous != null && previous.isCompleted())
					{
						stageList.getStage(index).unlock();
						seedLevel.unlock();
					}
				}
			}

		}catch(Exception e){ /* swallow */ }
		
	}

	/**
	 * Does nothing when the list is empty.
	 */
	public void unlockFirstLevel()
	{
		if (levelList.getLevelCount() > 0)
		{
			levelList.getLevel(0).unlock();
		}
	}

	/**
	 * Applies localized titles, names, descriptions and hints to all levels.
	 */
	public void applyLevelNames(Context context)
	{
		// Arrays are matched to levels by list position, not by id. Levels past an array's end
		// keep their current text.
		String levelPrefix = context.getResources().getString(R.string.game_level);
		
		// update level names, hints and descriptions with set names, if they exist
		String[] nameArray = context.getResources().getStringArray(R.array.level_names);
		String[] descArray = context.getResources().getStringArray(R.array.level_descriptions);
		String[] hintArray = context.getResources().getStringArray(R.array.level_hints);
		
		for (int i = 0; i < levelList.getLevelCount(); i++)
		{
			Level level = levelList.getLevel(i);
			
			// insert the level string at the beginning of every title:
			level.prependTitle(levelPrefix);
			
			if (i < nameArray.length)
			{
			    level.setLevelName(nameArray[i]);
			}
			
			if (i < descArray.length)
			{
			    level.setDescription(descArray[i]);
			}
			
			if (i < hintArray.length)
			{
			    level.setHint(hintArray[i]);
			}
		}
	}
	
	/**
	 * Applies localized name and description data for all the stages in a similar
	 * way to how level data is updated.
	 * 
	 * @param context
	 */
	public void applyStageNames(Context context)
	{
		// update stage names and descriptions, if they exist
		String[] nameArray = context.getResources().getStringArray(R.array.stage_names);
		String[] descArray = context.getResources().getStringArray(R.array.stage_descriptions);
		
		for (int i = 0; i < stageList.getStageCount(); i++)
		{
			if (i < nameArray.length)
			{
			    stageList.getStage(i).setTitle(nameArray[i]);
			}
			
			if (i < descArray.length)
			{
			    stageList.getStage(i).setDescription(descArray[i]);
			}
		}
	}
	

	public Level getLevelById(int levelId)
	{
		// The argument is looked up as a level id, not as a list position.
		int levelIx = levelList.indexOf(levelId);
		return levelList.getLevel(levelIx);
	}

	public Level getNextUnlockedLevel(Level currentLevel)
	{
		// Returns the following level in list order only if it is unlocked. Otherwise, or at the
		// end of the list, it returns null.
		int nextIx = levelList.indexOf(currentLevel.getId())  + 1;
		if (nextIx >= 0 && nextIx < levelList.getLevelCount())
		{
			Level nextLevel = levelList.getLevel(nextIx);
			if (nextLevel.isUnlocked()) return nextLevel;
		}
		return null;
	}

	
	/**
	 * Returns true if there is a stage after the stage of the given level.
	 * @param level
	 * @return
	 */
	public boolean hasNextStage(Level level)
	{
		// This only checks whether the stage exists, not whether it is unlocked.
		int nextIx = level.getStage()  + 1;
		if (nextIx >= 0 && nextIx < stageList.getStageCount())
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns true if the given level is the last level of its stage.
	 * @param level
	 */
	public boolean isLastLevelOfStage(Level level)
	{
		int stageIx = level.getStage();
		if(stageIx >= 0 && stageIx < stageList.getStageCount()){
			Stage stage = stageList.getStage(stageIx);
			if(stage == null)return false;
			return stage.getLevel(stage.getLevelCount()-1).getId() == level.getId();
		}
		return false;
	}
	

	public void loadLevelData(Context context)
	{
		FileInputStream fis = null;
		try
		{
			// The file holds a sequence of LevelData objects followed by null, as written by
			// saveLevelData. Reaching the end or hitting any error stops loading and keeps what
			// was already applied.
			fis = context.openFileInput("xms_level_data");
	
			ObjectInputStream ois = new ObjectInputStream(fis);
			try
			{
				// Using a loop here since each level has a separate 
				// single value store
				Object stored = null;
				int levelIx = 0;
				while ((stored = ois.readObject()) != null)
				{
					LevelData levelData = (LevelData) stored;
					Level level = levelList.findLevel(levelData.mLevelId,levelIx);
					// Stored entries with no matching level are skipped.
					if (level != null)
					{
						level.setLevelData(levelData);
					}
					levelIx++;
				}
			} catch (Exception e)
			{
				/* Swallow - EOF should throw this */
			} finally
			{
				ois.close();
			}
		} catch (Exception ex)
		{
			// On success the stream is closed through ois.close, so this branch only closes it
			// after a failure.
			if (fis != null)
			{
				try
				{
					fis.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	public void loadStageData(Context context)
	{
		FileInputStream fis = null;
		try
		{
			fis = context.openFileInput("xms_stage_data");
		
			ObjectInputStream ois = new ObjectInputStream(fis);
			try
			{
				// Using a loop here since each stage has a separate 
				// single value store
				Object stored = null;
				int stageIx = 0;
				while ((stored = ois.readObject()) != null)
				{
					StageData stageData = (StageData) stored;
					// Stage data is applied by position. setStageData also checks the id, and
					// entries beyond the stage count are read but not applied.
					if (stageIx < stageList.getStageCount())
					{
						stageList.getStage(stageIx).setStageData(stageData);
						stageIx++;
					}
				}
			} catch (Exception e)
			{
				/* Swallow - EOF should throw this */
			} finally
			{
				ois.close();
			}
		} catch (Exception ex)
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				} catch (Exception e)
				{
				}
			}
		}

	}
		

	
	public void saveLevelData(Context context)
	{
		FileOutputStream fos = null;
		try
		{

			fos = context.openFileOutput("xms_level_data",
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Holds one character per level in list order. Three levels with the first two
			// unlocked give "110".
			String unlocked = "";
			try
			{
				int nrOfLevels = levelList.getLevelCount();
				for (int i = 0; i < nrOfLevels; i++)
				{		
						oos.writeObject(levelList.getLevel(i).getLevelData());
						
						// Add to unlocked string as 1 (unlocked), or 0 (locked)
						if(levelList.getLevel(i).isUnlocked()) unlocked += "1";
						else                            unlocked += "0";
				}
				// This null terminator is what stops the loop in loadLevelData.
				oos.writeObject(null);
				
			} catch (Exception e)
			{
			} finally
			{
				oos.close();
			}
				
			try{
				// store the unlock states in the preferences
				SharedPreferences.Editor editor = context.getSharedPreferences(
						 "wss_level_unlock_file", Context.MODE_PRIVATE) .edit();

				editor.putString("wss_level_unlock_key", unlocked);
				// commit writes synchronously. Any failure is ignored.
				editor.commit();
			
			}catch(Exception e){}
		} catch (Exception ex)
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (Exception e)
				{
				}
			}
		}
		
		// Stage data is always saved too, even if saving the level data failed.
		saveStageData(context);
	}


	public void saveStageData(Context context)
	{
		FileOutputStream fos = null;
		try
		{

			fos = context.openFileOutput("xms_stage_data",
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			try
			{
				int nrOfStages = stageList.getStageCount();
				for (int i = 0; i < nrOfStages; i++)
				{		
						oos.writeObject(stageList.getStage(i).getStageData());
				}
				oos.writeObject(null);

			} catch (Exception e)
			{
			} finally
			{
				oos.close();
			}
		} catch (Exception ex)
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (Exception e)
				{
				}
			}
		}

	}

	public boolean unlockNextLevel(int currentLevelId)
	{
		// The next level is taken in list order and may belong to the next stage.
		int nextLevelIx = levelList.indexOf(currentLevelId) + 1;
		Level nextLevel = levelList.getLevel(nextLevelIx);
		if (nextLevel != null && !nextLevel.isUnlocked())
		{
			nextLevel.unlock();
			
			// unlock the stage of the next level too if it is still locked:
			int stageIx = nextLevel.getStage();
			Stage stage = stageList.getStage(stageIx);
			if (!stage.isUnlocked())
			{
				stage.unlock();
			}
			
			// Returns true only when a level actually changed from locked to unlocked.
			return true;
		}
		return false;
	}

	/**
	 * Returns the completion progress of the levels.
	 */
	public double getProgress()
	{
		return levelList.getProgress();
	}
	
    /**
     * @return the number of stages
     */
    public int getStageCount()
    {
        return stageList.getStageCount();
    }
    
    
    /**
     * @param ix
     * @return the stage at the given index, or null
     */
    public Stage getStage(int ix)
    {
        return stageList.getStage(ix);
    }

}
