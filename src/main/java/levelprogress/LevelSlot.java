/*
 * Holds one Level together with a selected flag, initially false.
 */
package levelprogress;

public class LevelSlot{
	private boolean selected = false;
	private Level    level;
	
	public LevelSlot(Level level){
		this.level = level;	
	}

	public Level getLevel() {
		return level;
	}

}
