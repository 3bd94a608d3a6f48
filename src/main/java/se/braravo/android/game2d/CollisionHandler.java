/*
 * Callbacks CollisionManager makes once a dynamic entity's collisions are resolved: the Single
 * variant is used when exactly one collider remains, otherwise Multiple.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;

public interface CollisionHandler {
	public void handleDynamicVsDynamicSingle(Entity e, Entity[] others, int numCollisions);
	public void handleDynamicVsDynamicMultiple(Entity e, Entity[] others, int numCollisions);
	public void handleDynamicVsStaticSingle(Entity e, Entity[] others, int numCollisions);
	public void handleDynamicVsStaticMultiple(Entity e, Entity[] others, int numCollisions);
}
