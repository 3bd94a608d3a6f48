/*
 * Builds a PowerUp for whichever breed it is asked for, registered under the factory name powerup,
 * and sets how long it lives.
 */
package game;

import se.braravo.android.game2d.AbstractEntityFactory;
import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.utils.AttributeMap;
import se.braravo.wintershooter.game.objects.PowerUp;

public class PowerUpEntityFactory extends AbstractEntityFactory {


	public PowerUpEntityFactory(GraphicsManager graphicsManager) {
		super(graphicsManager);
	}


	@Override
	public Entity create(EntityBreed breed, AttributeMap attributes) {
		// Create instance
		PowerUp powerUp = new PowerUp(breed);
		
		// Initialize properties from attributes
		powerUp.setLifeTimeLeft(attributes.getDouble("lifeTime", 13.0));
		
		// The lifetime comes from the lifeTime attribute, with 13.0 given as its default.
		return powerUp;
	}


	@Override
	public String getFactoryName() {
		return "powerup";
	}
}
