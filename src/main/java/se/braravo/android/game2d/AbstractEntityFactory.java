/*
 * Base for named factories that build an entity from a breed plus extra attributes, giving
 * subclasses the GraphicsManager passed at construction.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.utils.AttributeMap;

public abstract class AbstractEntityFactory {
	private GraphicsManager mGraphicsManager;
	
	public AbstractEntityFactory(GraphicsManager gfxMgr) {
		mGraphicsManager = gfxMgr;
	}
	
	public abstract Entity create(EntityBreed breed, AttributeMap extra);
	public abstract String getFactoryName();
	
	public GraphicsManager getGraphicsManager() {
		return mGraphicsManager;
	}
}
