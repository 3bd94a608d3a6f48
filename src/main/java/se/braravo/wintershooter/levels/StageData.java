package se.braravo.wintershooter.levels;

import java.io.Serializable;

/**
 * Stored progress of a stage.
 */
public class StageData implements Serializable {

	/**
	 * Written to the stage data file, so changing this id or the fields makes stored progress
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id of the stage this data belongs to.
	 */
	public int mStageId;

	/**
	 * Whether the stage is locked. New stages start locked.
	 */
	public boolean mLocked = true;

	/**
	 * Initialize the data of a locked stage.
	 * @param stageId The stage id.
	 */
	public StageData(int stageId) {
		mStageId = stageId;
	}
}
