/*
 * Indexes loaded breeds by name for lookup; get returns null for unknown names.
 */
package se.braravo.android.game2d.entities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.GraphicsManager;

public class BreedManager {
	private Map<String, EntityBreed> mBreeds;

	public BreedManager() {
		mBreeds = new HashMap<>();
	}
	
	public void loadBreeds(InputStream is, GraphicsManager gfx ) {
		try {
			ArrayList<EntityBreed> list = BreedLoader.loadFromXMLStream(is, gfx);
			// A load that yields no list leaves the previous breeds in place. Otherwise they are
			// all replaced, and a later duplicate name overwrites an earlier one.
			if ( list != null ) {
				mBreeds.clear();
				for ( EntityBreed breed : list ) {
					mBreeds.put(breed.mName, breed );
				}
			}
		} catch (Exception e) {
		}
	}
	
	public EntityBreed get( String name ) {
		return mBreeds.get(name);
	}
}
