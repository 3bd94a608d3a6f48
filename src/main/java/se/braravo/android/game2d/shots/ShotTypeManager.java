/*
 * Maps type names to ShotType objects for lookup by shots. loadTypes replaces the whole map with a
 * freshly parsed list and keeps the old map when the loader returns null. Exceptions are
 * swallowed.
 */
package se.braravo.android.game2d.shots;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.GraphicsManager;

/**
 * Manager storing all the different types of shots 
 * 
 *
 */
public class ShotTypeManager {


	private Map<String, ShotType> mShotTypes = new HashMap<String, ShotType>();

	
	public ShotTypeManager() {
	} // EOM
	
	
	
	public void loadTypes(InputStream is, GraphicsManager graphicsManager) {

		try {
			ArrayList<ShotType> list = ShotTypeLoader.loadFromXMLStream(is, graphicsManager);
			
			if (list != null) {
				mShotTypes.clear();
				for (ShotType st : list) {
					// Later types with a duplicate name overwrite earlier ones.
					mShotTypes.put(st.mName, st);
				}
			}
		} catch (Exception e) {
			// ignore
		}
		
	} // EOM
	
	
	
	/**
	 * Returns null for unknown names; callers treat that as "no shot".
	 */
	public ShotType get(String typeName) {
		return mShotTypes.get(typeName);
	} // EOM
	
	
} // EOC
