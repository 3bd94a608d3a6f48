/*
 * Types are replaced as a whole only when parsing yields a list, so a null stream or failed parse
 * keeps the previous types; among types sharing a name, the last one wins.
 */
package se.braravo.android.game2d.explosions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.GraphicsManager;

/*
 * Holds the explosion types loaded from an xml stream, looked up by name.
 */

public class ExplosionTypeManager {

	private Map<String,ExplosionType> mExplosionTypes = new HashMap<String,ExplosionType>();
	
	public void loadTypes(InputStream stream, GraphicsManager graphicsManager) {
		
		try {
			
			ArrayList<ExplosionType> list = ExplosionTypeLoader.loadFromXMLStream(stream, graphicsManager);
			if (list != null) {
				
				mExplosionTypes.clear();
				
				for(ExplosionType et : list) {
					mExplosionTypes.put(et.mName,et);
				}
			}
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns null for an unknown name, and Explosion.reset treats that as inactive.
	 */
	public ExplosionType get(String typeName) {
		
		return mExplosionTypes.get(typeName);
	}
}
