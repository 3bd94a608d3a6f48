/*
 * Builds player-side entities for the entity system by breed name, and is registered under the
 * factory name player.
 */
package game;

import se.braravo.android.game2d.AbstractEntityFactory;
import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.utils.AttributeMap;
import se.braravo.wintershooter.game.objects.SantasHelper;
import se.braravo.wintershooter.game.objects.StarCannon;

public class PlayerEntityFactory extends AbstractEntityFactory {


	public PlayerEntityFactory(GraphicsManager graphicsManager) {
		super(graphicsManager);
	}


	@Override
	public Entity create(EntityBreed breed, AttributeMap attributes) {
		// Breeds other than santas_helper and star_cannon fall through and return null; the
		// attribute map is not read for either type.
		Entity entity = null;
		
		// Check for known entities
		if (breed.mName.equals("santas_helper")) {
			entity = new SantasHelper(breed);
		}
		else if ((breed.mName.equals("star_cannon"))) {
			entity = new StarCannon(breed);
		}
		
		return entity;
	}


	@Override
	public String getFactoryName() {
		return "player";
	}
}
