package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.explosions.Effect;
import se.braravo.android.utils.AttributeMap;

/**
 * Interface entities use to spawn other entities, shots, explosions and smoke, and to look up
 * friends and enemies by id or type. The two createExplosion overloads differ only by rotation.
 * createSmoke and terminateSmoke both take an int id.
 */
public interface EntityCreator {

	public Entity findEnemyWithId(int id);
	public Entity findFriendWithId(int id);
	public Entity[] findFriendsOfType(Class<? extends Entity> cls);
	public Entity[] findEnemiesOfType(Class<? extends Entity> cls);
	public Entity findOtherEnemyByIdentifierAndType(Entity e, int otherId, Class<? extends Entity> cls);
	public Entity findOtherFriendByIdentifierAndType(Entity e, int otherId, Class<? extends Entity> cls);
	public Effect    createExplosion(String type, float x, float y, float dx, float dy, double activationDelay);
	public Effect    createExplosion(String type, float x, float y, float dx, float dy, double activationDelay, float rotation);
	public Effect createSmoke(String type, float x, float y, int id, double activationDelay);
	public Entity createEntity(EntityBreed type, float x, float y);
	public Entity createEntity(EntityBreed type, float x, float y, float dx, float dy);
	public void    createPlayerShot(String type, float x, float y, float dx, float dy, float rotation, float damageMod);
	public void createEnemyShot(String type, float x, float y, float dx, float dy, float rotation, float damageMod);
	public void terminateSmoke(int id);
	public Entity createFrom(AttributeMap params);
	public Entity createEntity(AttributeMap params, float x, float y);
	public Entity createEntity(AttributeMap params, float x, float y, float dx, float dy);

}
