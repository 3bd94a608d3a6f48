/*
 * Owns every live game entity and files each one in three kinds of list: a category list chosen by
 * its breed's list name (enemy, friend, powerup or control), one render group, and each collision
 * group whose bit its breed sets. Creation requests from entities and shot managers arrive through
 * the EntityCreator methods, which build entities with the context's factory and file them via
 * internalAdd. Each frame, update advances entities, explosions, smoke and shots and runs the
 * collision checks, while renderObjects draws the render groups; both drop inactive entries as
 * they walk a list. reset, dumpState and restoreState clear, snapshot and rebuild this state,
 * including the static entity id counter.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.game2d.entities.EntityState;
import se.braravo.android.game2d.explosions.Effect;
import se.braravo.android.game2d.explosions.ExplosionManager;
import se.braravo.android.game2d.shots.ShotManager;
import se.braravo.android.game2d.smokes.SmokeManager;
import se.braravo.android.utils.AttributeMap;

public class ObjectManager implements EntityCreator
{
	
	/**
	 * Render groups, drawn in index order by renderObjects; an entity joins the group picked by
	 * getRenderList, so a later group paints over an earlier one.
	 */
	public EntityList[] mRenderList;
	/**
	 * Collision groups paired by index with COLLISION_LIST_BITS; update reads groups 0 to 3, so
	 * collisiongroup needs at least four entries, and a breed that sets bit i needs group i to
	 * exist.
	 */
	public EntityList[] mCollisionList;
	/**
	 * Category lists; each added entity goes into one of these, chosen through mListMap, besides
	 * its render and collision groups.
	 */
	public EntityList mEnemyObjects = new EntityList(40);
	public EntityList mPlayerObjects = new EntityList(10);
	public EntityList mPowerUpObjects = new EntityList(20);
	public EntityList mControlObjects = new EntityList(20);
	
	private CollisionManager mCollisionManager = new CollisionManager();

	/**
	 * Maps a breed's mListName to its category list; a name missing here makes the create methods
	 * return null without calling the factory.
	 */
	private HashMap<String, EntityList> mListMap = new HashMap<String, EntityList>();
		
	private ExplosionManager mExplosionManager;
	private SmokeManager mSmokeManager;
	private ShotManager mPlayerShotManager;
	private ShotManager mEnemyShotManager;
	
	private GameContext mGameContext;
	
	/**
	 * Only stored and reported here; no rendering or smoke call in this class checks it.
	 */
	private boolean mSmokeEnabled = true;

	
	/**
	 * Each entry of rendergroup and collisiongroup is passed to the EntityList constructor of the
	 * matching group. The closing reset also sets the static entity id counter to 0, so building a
	 * manager restarts ids for every entity.
	 */
	public ObjectManager(GameContext context, int[] rendergroup, int[] collisiongroup)
	{
		mGameContext = context;
		mRenderList = new EntityList[rendergroup.length];
		
		for (int i = 0;i < mRenderList.length;i++)
		{
			mRenderList[i] = new EntityList(rendergroup[i]);
		}
		
		mCollisionList = new EntityList[collisiongroup.length];
		for (int i = 0;i < collisiongroup.length;i++)
		{
			mCollisionList[i] = new EntityList(collisiongroup[i]);
		}
		
		mExplosionManager = new ExplosionManager(context, 25);
		mSmokeManager = new SmokeManager(context, 25);
		// Both shot managers get this manager as their EntityCreator, so they can call back into
		// the creation methods below.
		mPlayerShotManager = new ShotManager(context, this, 25);
		mEnemyShotManager = new ShotManager(context, this, 25);	

		mListMap.put("enemy", mEnemyObjects);
		mListMap.put("powerup", mPowerUpObjects);
		mListMap.put("friend", mPlayerObjects);
		mListMap.put("control", mControlObjects);

		reset();
	}

	public void setCollisionHandler(CollisionHandler handler)
	{
		mCollisionManager.setCollisionHandler(handler);
	}

	public void setEnvironmentCollisionDetector(EnvironmentCollisionDetector handler)
	{
		mCollisionManager.setEnvironmentCollisionDetector(handler);
	}

	// Add a new object
	private void internalAdd(Entity object, EntityList targetlist)
	{
		// Files the object in its category list, its render group when renderable, and each
		// collision group whose bit is set; object.mBreed must be non-null.
		targetlist.pushBack( object );
		
		if (object.isRenderable()) mRenderList[getRenderList(object.mBreed)].pushBack( object );

		for (int i = 0;i < COLLISION_LIST_BITS.length;i++)
		{
			// Example: mCollisionListBits 5 (binary 101) matches bits 1 and 4, so the object joins
			// collision groups 0 and 2.
			if ((COLLISION_LIST_BITS[i] & object.mBreed.mCollisionListBits) > 0)
			{
				mCollisionList[i].pushBack( object );
			}
		}
	}

	/**
	 * Bit i selects mCollisionList[i]; only the low five bits of a breed's mask are examined.
	 */
	private final static int[] COLLISION_LIST_BITS = new int[]
	{
		1,
		2,
		4,
		8,
		16
	};
	
	public int getNumActiveExplosions()
	{
		return mExplosionManager.getNumActiveExplosions();
	}
	
	/**
	 * Counts list entries, which can still include inactive enemies until updateObjects removes
	 * them; active enemy shots also count.
	 */
	public boolean hasEnemies()
	{
		return mEnemyObjects.mSize > 0 || mEnemyShotManager.hasActiveShots();
	}
	
	@Override
	public Effect createExplosion(String name, float x, float y, float dx, float dy, double activationDelay)
	{
		return mExplosionManager.createExplosion(name, x, y, dx, dy, activationDelay);
	}

	@Override
	public Effect createExplosion(String name, float x, float y, float dx, float dy, double activationDelay, float rotation)
	{
		return mExplosionManager.createExplosion(name, x, y, dx, dy, activationDelay, rotation);
	}

	@Override
	public Effect createSmoke(String name, float x, float y, int id, double activationDelay)
	{
		return mSmokeManager.addSmoke(name, x, y, id, activationDelay);
	}
	
	@Override
	public void terminateSmoke(int id)
	{
		mSmokeManager.removeSmoke(id);
	}
	
	
	/**
	 * Linear scan returning the first match; it does not check mActive, so an entity deactivated
	 * but not yet pruned can still be found.
	 */
	@Override
	public Entity findEnemyWithId(int id)
	{
		for (int i = 0;i < mEnemyObjects.mSize;i++)
		{
			if (mEnemyObjects.mData[i].mEntityId == id)
			{
				return mEnemyObjects.mData[i];
			}
		}
		return null;
	}

	@Override
	public Entity findFriendWithId(int id)
	{
		for (int i = 0;i < mPlayerObjects.mSize;i++)
		{
			if (mPlayerObjects.mData[i].mEntityId == id)
			{
				return mPlayerObjects.mData[i];
			}
		}
		return null;
	}

	/**
	 * Matches the exact runtime class, so subclasses of type are skipped; inactive entries not yet
	 * pruned are included.
	 */
	@Override
	public Entity[] findEnemiesOfType(Class<? extends Entity> type)
	{
		ArrayList<Entity> list = new ArrayList<Entity>();

		for (int i = 0;i < mEnemyObjects.mSize;i++)
		{
			if (mEnemyObjects.mData[i].getClass() == type)
			{
				list.add( mEnemyObjects.mData[i] );
			}
		}
		
		return list.toArray(new Entity[list.size()]);
	}

	/**
	 * Returns the first active enemy, other than start, whose exact class is type and whose
	 * getIdentifier equals identifier, or null.
	 */
	@Override
	public Entity findOtherEnemyByIdentifierAndType(Entity start, int identifier, Class<? extends Entity> type)
	{
		for (int i = 0;i < mEnemyObjects.mSize;i++)
		{
			if (mEnemyObjects.mData[i].getClass() == type)
			{
				if (mEnemyObjects.mData[i] != start)
				{
					if (mEnemyObjects.mData[i].mState.mActive)
					{
						if (mEnemyObjects.mData[i].getIdentifier() == identifier)
						{
							return mEnemyObjects.mData[i];
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The friend lookups follow the same rules as the enemy versions, applied to mPlayerObjects.
	 */
	@Override
	public Entity[] findFriendsOfType(Class<? extends Entity> type)
	{
		ArrayList<Entity> list = new ArrayList<Entity>();

		for (int i = 0;i < mPlayerObjects.mSize;i++)
		{
			if (mPlayerObjects.mData[i].getClass() == type)
			{
				list.add( mPlayerObjects.mData[i] );
			}
		}
		
		return list.toArray(new Entity[list.size()]);
	}
	
	@Override
	public Entity findOtherFriendByIdentifierAndType(Entity start, int identifier, Class<? extends Entity> type)
	{
		for (int i = 0;i < mPlayerObjects.mSize;i++)
		{
			if (mPlayerObjects.mData[i].getClass() == type)
			{
				if (mPlayerObjects.mData[i] != start)
				{
					if (mPlayerObjects.mData[i].mState.mActive)
					{
						if (mPlayerObjects.mData[i].getIdentifier() == identifier)
						{
							return mPlayerObjects.mData[i];
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when breed is null or its list name is unknown; a null from the factory is
	 * returned as is and nothing is added.
	 */
	@Override
	public Entity createEntity(EntityBreed breed, float x, float y, float dx, float dy)
	{
		if (breed != null)
		{
			EntityList list = mListMap.get(breed.mListName);
			if (list != null)
			{
				Entity object = mGameContext.mEntityFactory.create(breed, x, y, dx, dy);
				if (object != null)
				{
					internalAdd(object, list);
				}
				return object;
			}
		}
		return null;
	}
	
	/**
	 * The breed is resolved from the "breed" attribute through the breed manager; the whole map
	 * goes to the factory along with position and speed.
	 */
	@Override
	public Entity createEntity(AttributeMap params, float x, float y, float dx, float dy)
	{
		String breedName = params.get("breed");
		
		if (breedName != null)
		{
			EntityBreed breed = mGameContext.mBreedManager.get(breedName);
			if (breed != null)
			{
				EntityList list = mListMap.get(breed.mListName);
				if (list != null)
				{
					Entity object = mGameContext.mEntityFactory.create(breed, params, x, y, dx, dy);
					if (object != null)
					{
						internalAdd(object, list);
					}
					return object;
				}
			}
		}
		return null;
	}
	
	@Override
	public Entity createEntity(EntityBreed breed, float x, float y)
	{
		return createEntity(breed, x, y, 0f, 0f);
	}
	
	@Override
	public Entity createEntity(AttributeMap params, float x, float y)
	{
		return createEntity(params, x, y, 0f, 0f);
	}
	
	/**
	 * Like the AttributeMap createEntity, but the factory gets the world size in place of a
	 * position and speed.
	 */
	@Override
	public Entity createFrom(AttributeMap params)
	{
		String breedName = params.get("breed");
		
		if (breedName != null)
		{
			EntityBreed breed = mGameContext.mBreedManager.get(breedName);
			if (breed != null)
			{
				EntityList list = mListMap.get(breed.mListName);
				if (list != null)
				{
					Entity object = mGameContext.mEntityFactory.create(breed, params, mGameContext.mGameBounds.mWorldSize);
					if (object != null)
					{
						internalAdd(object, list);
					}
					return object;
				}
			}
		}
		return null;
	}

	
	/**
	 * Enemy and player shots sit in separate managers; update tests enemy shots only against
	 * friends and player shots only against enemies.
	 */
	@Override
	public void createEnemyShot(String name, float x, float y, float dirx, float diry, float rotation, float damageMod)
	{
		mEnemyShotManager.addShot(name, x, y, dirx, diry, rotation, damageMod);
	}
	
	@Override
	public void createPlayerShot(String name, float x, float y, float dirx, float diry, float rotation, float damageMod)
	{
		mPlayerShotManager.addShot(name, x, y, dirx, diry, rotation, damageMod);
	}

	/**
	 * Includes inactive enemies still waiting for removal.
	 */
	public int getNumOpponents()
	{
		return mEnemyObjects.mSize;
	}
	
	public int getNumPowerUps()
	{
		return mPowerUpObjects.mSize;
	}
	
	/**
	 * Make sure all lists are reset to initial state
	 */
	public void reset()
	{
		for (int i = 0;i < mRenderList.length;i++)
		{
			mRenderList[i].clear();
		}
		
		for (int i = 0;i < mCollisionList.length;i++)
		{
			mCollisionList[i].clear();
		}
		
		mEnemyObjects.clear();
		mPlayerObjects.clear();
		mPowerUpObjects.clear();
		mControlObjects.clear();
		
		mPlayerShotManager.reset();
		mEnemyShotManager.reset();
		mExplosionManager.reset();
		mSmokeManager.reset();
		
		// The id counter is static, so numbering restarts for every entity created afterwards.
		Entity.setNextEntityId(0);
	}

	
	/**
	 * Rebuilds the world from a snapshot: reset first so nothing from the current game survives,
	 * then effects and shots, then each saved entity. Render and collision groups are not saved;
	 * internalAdd derives them again from each breed.
	 */
	public void restoreState(SavedGameState state)
	{
		reset();
		
		mExplosionManager.loadFromArray(state.mExplosionData);
		mSmokeManager.loadFromArray(state.mSmokeData);
		mPlayerShotManager.loadFromArray(state.mPlayerShotData);
		mEnemyShotManager.loadFromArray(state.mEnemyShotData);
		
		int id = 0;
		
		for (Entity enemy : state.mEnemyObjects)
		{
			if (enemy.mEntityId > id) id = enemy.mEntityId;
			
			// The breed is looked up again by the saved mBreedType and handed to initialize before
			// internalAdd reads the breed's render and collision settings.
			enemy.initialize( mGameContext.mBreedManager.get(enemy.mState.mBreedType) );
			
			internalAdd(enemy, mEnemyObjects);
		}
		
		for (Entity powerUp : state.mPowerUps)
		{
			if (powerUp.mEntityId > id) id = powerUp.mEntityId;

			powerUp.initialize( mGameContext.mBreedManager.get(powerUp.mState.mBreedType) );
			
			internalAdd(powerUp, mPowerUpObjects);
		}
		
		for (Entity control : state.mControlObjects)
		{
			if (control.mEntityId > id) id = control.mEntityId;

			control.initialize( mGameContext.mBreedManager.get(control.mState.mBreedType) );

			internalAdd(control, mControlObjects);
		}

		for (Entity player : state.mPlayerObjects)
		{
			if (player.mEntityId > id) id = player.mEntityId;

			player.initialize( mGameContext.mBreedManager.get(player.mState.mBreedType) );

			internalAdd(player, mPlayerObjects);
		}
		
		// One past the highest restored id, so new entities do not reuse a saved id; e.g. ids 3, 7
		// and 5 give 8, and an empty snapshot gives 1.
		Entity.setNextEntityId(id + 1);
	}
	
	/**
	 * Captures effects, shots and the four category lists; render and collision groups are left
	 * out because restoreState rebuilds them.
	 */
	public SavedGameState dumpState()
	{
		SavedGameState state = new SavedGameState();
		
		state.mExplosionData = mExplosionManager.toArray();
		state.mSmokeData = mSmokeManager.toArray();
		state.mPlayerShotData = mPlayerShotManager.toArray();
		state.mEnemyShotData = mEnemyShotManager.toArray();
		state.mPlayerObjects = mPlayerObjects.toArray();
		state.mEnemyObjects = mEnemyObjects.toArray();
		state.mPowerUps = mPowerUpObjects.toArray();
		state.mControlObjects = mControlObjects.toArray();
		
		state.prepare();
		
		return state;
	}
	
	/**
	 * Within a frame, entities move first, then effects and shots; shots outside the world rect
	 * are culled before any collision test, then shot and entity collisions run, and a small step
	 * of collision-list cleanup ends the frame.
	 */
	public void update(double dt)
	{
		try
		{
			// Players are tested against mPlayerBound; enemies, power-ups and control objects all
			// share mEnemyBound.
			updateObjects(dt, mPlayerObjects, mGameContext.mGameBounds.mPlayerBound);
			updateObjects(dt, mEnemyObjects, mGameContext.mGameBounds.mEnemyBound);
			updateObjects(dt, mPowerUpObjects, mGameContext.mGameBounds.mEnemyBound);
			updateObjects(dt, mControlObjects, mGameContext.mGameBounds.mEnemyBound);
			
			mExplosionManager.update(dt);
			mSmokeManager.update(dt);

			mPlayerShotManager.update(dt);
			mEnemyShotManager.update(dt);
	
			mPlayerShotManager.eliminateShots(mGameContext.mGameBounds.mWorldRect);
			mEnemyShotManager.eliminateShots(mGameContext.mGameBounds.mWorldRect);
			
			mEnemyShotManager.checkCollisions(mPlayerObjects, dt); 
			mPlayerShotManager.checkCollisions(mEnemyObjects, dt);
	
			mEnemyShotManager.checkCollisionsWithEnvironment(mCollisionManager.getEnvironmentHandler(), dt);
			mPlayerShotManager.checkCollisionsWithEnvironment(mCollisionManager.getEnvironmentHandler(), dt);
			
			// Check collisions between objects with status A and B and the environment
			mCollisionManager.checkObjectsVSEnvironment(mCollisionList[0], dt);
			mCollisionManager.checkObjectsVSEnvironment(mCollisionList[1], dt);
	
			// Check collisions between objects with status A and obstacles
			mCollisionManager.checkDynamicVsStatic(mCollisionList[0], mCollisionList[2], dt);
			
			// Check collisions between objects with status B and obstacles
			mCollisionManager.checkDynamicVsStatic(mCollisionList[1], mCollisionList[2], dt);
			
			// Check collisions between objects with status A and objects with status C
			mCollisionManager.checkDynamicVsDynamic(mCollisionList[0], mCollisionList[3], dt);
	
			// Check collisions between objects with status A and objects with status B
			mCollisionManager.checkDynamicVsDynamic(mCollisionList[0], mCollisionList[1], dt);
			
			// Remove inactive objects from the collision lists, a few steps per frame
			int maxCheck = 2;
			// The cursor in mCleanUpGroup and mCleanUpSlot persists between frames, and each frame
			// spends two steps; a step checks one slot, moves to the next group, or wraps to group
			// 0 after the last. A removal still costs a step but leaves the slot unchanged, so the
			// entry swapped into it is checked next.
			while (maxCheck > 0)
			{
				maxCheck--;
				if (mCleanUpGroup >= mCollisionList.length)
				{
					mCleanUpGroup = 0;
					mCleanUpSlot = 0;
				}
				else
				{
					if (mCleanUpSlot < mCollisionList[mCleanUpGroup].mSize)
					{
						if (mCollisionList[mCleanUpGroup].mData[mCleanUpSlot].isActive())
						{
							mCleanUpSlot++;
						}
						else
						{
							mCollisionList[mCleanUpGroup].swapRemove(mCleanUpSlot);
							continue;
						}
					}
					else
					{
						mCleanUpGroup++;
						mCleanUpSlot = 0;
					}
				}
			}
		}
		catch(Exception exc)
		{
			// Any exception skips the rest of this frame's steps after printing its trace; the
			// next call starts again from the top.
			exc.printStackTrace();
		}
	}
	
	/**
	 * An active entity inside bound is updated; one outside it first gets dieSilently, and once it
	 * is dead it is deactivated on a later pass. Inactive entries are swap-removed, which reorders
	 * the list.
	 */
	private void updateObjects(double dt, EntityList objects, RectF bound)
	{
		for (int i = 0;i < objects.mSize;i++)
		{
			Entity entity = objects.mData[i];
			EntityState status = entity.mState;
			if (status.mActive)
			{
				if (RectF.intersects(bound, entity.getArea()))
				{
					entity.update(dt, 0f, 0f);
				}
				else if (!entity.isDead())
				{
					entity.dieSilently();
				}
				else
				{
					entity.deactivate();
				}
			}
			else
			{
				objects.swapRemove(i);
				// Step back so the entry swapped into slot i is visited.
				i--;
			}
		}
	}

	/**
	 * Groups are drawn in index order, then enemy shots, then player shots, so shots appear above
	 * all entities; explosions and smoke have their own render calls.
	 */
	public void renderObjects(Canvas g)
	{
		for (int i = 0;i < mRenderList.length;i++)
		{
			for (int j = 0;j < mRenderList[i].mSize;j++)
			{
				Entity entity = mRenderList[i].mData[j];
				EntityState status = entity.mState;
				if (status.mActive)
				{
					// An active entity with mRenderState false stays in the list and is just not
					// drawn.
					if (status.mRenderState)
					{
						entity.render(g);
					}
				}
				else
				{
					// Render lists are pruned here rather than in update, by the pass that walks
					// them.
					mRenderList[i].swapRemove(j);
					j--;
				}
			}
		}
		
		mEnemyShotManager.renderShots(g);
		mPlayerShotManager.renderShots(g);
	}

	public void enableSmoke(boolean smokeEnabled)
	{
		mSmokeEnabled = smokeEnabled;
	}
	
	public void renderExplosions(Canvas g)
	{
		mExplosionManager.renderExplosions(g);
	}
	
	public void renderSmoke(Canvas g)
	{
		mSmokeManager.renderSmokes(g);
	}
	
	/**
	 * Cleanup cursor for update: the collision group and slot to examine next.
	 */
	private int mCleanUpGroup = 0;
	private int mCleanUpSlot = 0;
	
	public boolean isSmokeEnabled()
	{
		return mSmokeEnabled;
	}
	
	/**
	 * Resets only smoke; explosions and shots are kept.
	 */
	public void clearSmoke()
	{
		mSmokeManager.reset();
	}
	
	private int getRenderList(EntityBreed breed)
	{
		// Values past the last group are clamped: with 3 render groups, breed.mRenderList 5 maps to
		// group 2.
		int group = breed.mRenderList;
		
		if (group >= mRenderList.length)
		{
			group = mRenderList.length - 1;
		}
		
		return group;
	}
	
}
