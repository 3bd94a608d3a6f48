/*
 * Checks an entity, or a moving point, against the environment; CollisionManager calls the entity
 * overload once per dynamic entity.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public interface EnvironmentCollisionDetector {

	public boolean  collisionCheck(Vector2f origin, Vector2f velocity, double dt);
	public void     collisionCheck(Entity entity, double dt);
	
}
