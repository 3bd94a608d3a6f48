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

/**
 * Owns every live entity, shot, explosion and smoke. Each entity sits in one kind list, at most
 * one render group and any number of collision groups. Each of these lists drops inactive entries
 * on its own schedule.
 */
public class ObjectManager implements EntityCreator
{
	
	public EntityList[] mRenderList2;
	public EntityList[] mCollisionList;
	public EntityList mEnemyObjects2 = new EntityList(40);
	public EntityList mPlayerObjects2 = new EntityList(10);
	public EntityList mPowerUpObjects2 = new EntityList(20);
	public EntityList mControlObjects2 = new EntityList(20);
	
	private CollisionManager mCollisionManager = new CollisionManager();

	private HashMap<String, EntityList> mListMap = new HashMap<String, EntityList>();
		
	private ExplosionManager mExplosionManager;
	private SmokeManager mSmokeManager;
	private ShotManager mPlayerShotManager;
	private ShotManager mEnemyShotManager;
	
	private GameContext mGameContext;
	
	private boolean mSmokeEnabled = true;

	
	/**
	 * rendergroup and collisiongroup give one EntityList constructor argument per group. update()
	 * reads collision groups 0 to 3, so with fewer than four groups every frame ends in a caught
	 * exception. rendergroup must not be empty.
	 */
	public ObjectManager(GameContext context, int[] rendergroup, int[] collisiongroup)
	{
		mGameContext = context;
		mRenderList2 = new EntityList[rendergroup.length];
		
		for (int i = 0;i < mRenderList2.length;i++)
		{
			mRenderList2[i] = new EntityList(rendergroup[i]);
		}
		
		mCollisionList = new EntityList[collisiongroup.length];
		for (int i = 0;i < collisiongroup.length;i++)
		{
			mCollisionList[i] = new EntityList(collisiongroup[i]);
		}
		
		mExplosionManager = new ExplosionManager(context, 25);
		mSmokeManager = new SmokeManager(context, 25);
		mPlayerShotManager = new ShotManager(context, this, 25);
		mEnemyShotManager = new ShotManager(context, this, 25);	

		// A breed's mListName must be one of these keys. Any other name makes createEntity and
		// createFrom return null.
		mListMap.put("enemy", mEnemyObjects2);
		mListMap.put("powerup", mPowerUpObjects2);
		mListMap.put("friend", mPlayerObjects2);
		mListMap.put("control", mControlObjects2);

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
		// Adds the entity to its kind list, to one render group if it is renderable, and to every
		// collision group whose bit is set. Bits 5 (1|4) put it in groups 0 and 2. Bits above 16
		// are ignored.
		targetlist.pushBack( object );
		
		if (object.isRenderable()) mRenderList2[getRenderList(object.mBreed)].pushBack( object );

		for (int i = 0;i < CLIST.length;i++)
		{
			if ((CLIST[i] & object.mBreed.mCollisionListBits) > 0)
			{
				mCollisionList[i].pushBack( object );
			}
		}
	}

	/**
	 * Bit i selects mCollisionList[i], so a breed with bit 16 needs a fifth collision group.
	 */
	private final static int[] CLIST = new int[]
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
	
	public boolean hasEnemies()
	{
		// Enemy shots still in flight count, so this stays true after the last enemy is gone.
		return mEnemyObjects2.mSize > 0 || mEnemyShotManager.hasActiveShots();
	}
	
	@Override
	public Effect createExplosion(String name, float x, float y, float dx, float dy, double scale)
	{
		return mExplosionManager.createExplosion(name, x, y, dx, dy, scale);
	}

	@Override
	public Effect createExplosion(String name, float x, float y, float dx, float dy, double scale, float alpha)
	{
		return mExplosionManager.createExplosion(name, x, y, dx, dy, scale, alpha);
	}

	@Override
	public Effect createSmoke(String name, float x, float y, int id, double scale)
	{
		return mSmokeManager.addSmoke(name, x, y, id, scale);
	}
	
	@Override
	public void terminateSmoke(int id)
	{
		mSmokeManager.removeSmoke(id);
	}
	
	
	@Override
	public Entity findEnemyWithId(int id)
	{
		// Returns the first match in list order, or null if there is none. Inactive entries not
		// yet swept from the list can still match.
		for (int i = 0;i < mEnemyObjects2.mSize;i++)
		{
			if (mEnemyObjects2.mData[i].mEntityId == id)
			{
				return mEnemyObjects2.mData[i];
			}
		}
		return null;
	}

	@Override
	public Entity findFriendWithId(int id)
	{
		for (int i = 0;i < mPlayerObjects2.mSize;i++)
		{
			if (mPlayerObjects2.mData[i].mEntityId == id)
			{
				return mPlayerObjects2.mData[i];
			}
		}
		return null;
	}

	@Override
	public Entity[] findEnemiesOfType(Class<? extends Entity> type)
	{
		ArrayList<Entity> list = new ArrayList<Entity>();

		for (int i = 0;i < mEnemyObjects2.mSize;i++)
		{
			// Compares the exact class, so subclasses of type are not matched. Returns an empty
			// array when nothing matches.
			if (mEnemyObjects2.mData[i].getClass() == type)
			{
				list.add( mEnemyObjects2.mData[i] );
			}
		}
		
		return list.toArray(new Entity[list.size()]);
	}

	@Override
	public Entity findOtherEnemyByIdentifierAndType(Entity start, int identifier, Class<? extends Entity> type)
	{
		// Returns the first entity in list order that has exactly this class, is not start, is
		// active and has this identifier. Returns null if there is none.
		for (int i = 0;i < mEnemyObjects2.mSize;i++)
		{
			if (mEnemyObjects2.mData[i].getClass() == type)
			{
				if (mEnemyObjects2.mData[i] != start)
				{
					if (mEnemyObjects2.mData[i].mState.mActive)
					{
						if (mEnemyObjects2.mData[i].getIdentifier() == identifier)
						{
							return mEnemyObjects2.mData[i];
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public Entity[] findFriendsOfType(Class<? extends Entity> type)
	{
		ArrayList<Entity> list = new ArrayList<Entity>();

		for (int i = 0;i < mPlayerObjects2.mSize;i++)
		{
			if (mPlayerObjects2.mData[i].getClass() == type)
			{
				list.add( mPlayerObjects2.mData[i] );
			}
		}
		
		return list.toArray(new Entity[list.size()]);
	}
	
	@Override
	public Entity findOtherFriendByIdentifierAndType(Entity start, int identifier, Class<? extends Entity> type)
	{
		for (int i = 0;i < mPlayerObjects2.mSize;i++)
		{
			if (mPlayerObjects2.mData[i].getClass() == type)
			{
				if (mPlayerObjects2.mData[i] != start)
				{
					if (mPlayerObjects2.mData[i].mState.mActive)
					{
						if (mPlayerObjects2.mData[i].getIdentifier() == identifier)
						{
							return mPlayerObjects2.mData[i];
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public Entity createEntity(EntityBreed breed, float x, float y, float dx, float dy)
	{
		// Returns null for a null breed or an unknown list name. A null from the factory is
		// returned without being added.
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
	
	@Override
	public Entity createEntity(AttributeMap params, float x, float y, float dx, float dy)
	{
		// The breed is named by the "breed" attribute. A missing key or an unknown breed yields
		// null.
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
					// The factory gets the world size instead of explicit coordinates.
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

	
	@Override
	public void createEnemyShot(String name, float x, float y, float dirx, float diry, float scale, float speed)
	{
		mEnemyShotManager.addShot(name, x, y, dirx, diry, scale, speed);
	}
	
	@Override
	public void createPlayerShot(String name, float x, float y, float dirx, float diry, float scale, float speed)
	{
		mPlayerShotManager.addShot(name, x, y, dirx, diry, scale, speed);
	}

	public int getNumOpponents()
	{
		return mEnemyObjects2.mSize;
	}
	
	public int getNumPowerUps()
	{
		return mPowerUpObjects2.mSize;
	}
	
	/**
	 * Make sure all lists are reset to initial state
	 */
	public void reset()
	{
		for (int i = 0;i < mRenderList2.length;i++)
		{
			mRenderList2[i].clear();
		}
		
		for (int i = 0;i < mCollisionList.length;i++)
		{
			mCollisionList[i].clear();
		}
		
		mEnemyObjects2.clear();
		mPlayerObjects2.clear();
		mPowerUpObjects2.clear();
		mControlObjects2.clear();
		
		mPlayerShotManager.reset();
		mEnemyShotManager.reset();
		mExplosionManager.reset();
		mSmokeManager.reset();
		
		// Restarts entity numbering, so ids issued after a reset repeat earlier ones.
		Entity.setNextEntityId(0);
	}

	
	public void restoreState(SavedGameState state)
	{
		// Reset comes first, so restored entities replace the current ones instead of joining
		// them.
		reset();
		
		mExplosionManager.loadFromArray(state.mExplosionData);
		mSmokeManager.loadFromArray(state.mSmokeData);
		mPlayerShotManager.loadFromArray(state.mPlayerShotData);
		mEnemyShotManager.loadFromArray(state.mEnemyShotData);
		
		int id = 0;
		
		for (Entity enemy : state.mEnemyObjects)
		{
			if (enemy.mEntityId > id) id = enemy.mEntityId;
			
			// Initialization runs before internalAdd, which reads the entity's breed to pick its
			// render and collision groups.
			enemy.initialize( mGameContext.mBreedManager.get(enemy.mState.mBreedType) );
			
			internalAdd(enemy, mEnemyObjects2);
		}
		
		for (Entity enemy : state.mPowerUps)
		{
			if (enemy.mEntityId > id) id = enemy.mEntityId;

			enemy.initialize( mGameContext.mBreedManager.get(enemy.mState.mBreedType) );
			
			internalAdd(enemy, mPowerUpObjects2);
		}
		
		for (Entity enemy : state.mControlObjects)
		{
			if (enemy.mEntityId > id) id = enemy.mEntityId;

			enemy.initialize( mGameContext.mBreedManager.get(enemy.mState.mBreedType) );

			internalAdd(enemy, mControlObjects2);
		}

		for (Entity player : state.mPlayerObjects)
		{
			if (player.mEntityId > id) id = player.mEntityId;

			player.initialize( mGameContext.mBreedManager.get(player.mState.mBreedType) );

			internalAdd(player, mPlayerObjects2);
		}
		
		// The next id is one past the highest restored id: ids 3, 7 and 5 give 8. With nothing
		// restored it is 1.
		Entity.setNextEntityId(id + 1);
	}
	
	public SavedGameState dumpState()
	{
		SavedGameState state = new SavedGameState();
		
		state.mExplosionData = mExplosionManager.toArray();
		state.mSmokeData = mSmokeManager.toArray();
		state.mPlayerShotData = mPlayerShotManager.toArray();
		state.mEnemyShotData = mEnemyShotManager.toArray();
		state.mPlayerObjects = mPlayerObjects2.toArray();
		state.mEnemyObjects = mEnemyObjects2.toArray();
		state.mPowerUps = mPowerUpObjects2.toArray();
		state.mControlObjects = mControlObjects2.toArray();
		
		// prepare() runs only after every array is filled.
		state.prepare();
		
		return state;
	}
	
	public void update(double dt)
	{
		// Any exception is printed, and the rest of that frame's update is skipped, including
		// collision checks and cleanup.
		try
		{
			// Players are kept alive by the player bound, all other kinds by the enemy bound.
			updateObjects(dt, mPlayerObjects2, mGameContext.mGameBounds.mPlayerBound);
			updateObjects(dt, mEnemyObjects2, mGameContext.mGameBounds.mEnemyBound);
			updateObjects(dt, mPowerUpObjects2, mGameContext.mGameBounds.mEnemyBound);
			updateObjects(dt, mControlObjects2, mGameContext.mGameBounds.mEnemyBound);
			
			mExplosionManager.update(dt);
			mSmokeManager.update(dt);

			mPlayerShotManager.update(dt);
			mEnemyShotManager.update(dt);
	
			// Shots outside the world are dropped before the collision checks, so they cannot hit
			// anything.
			mPlayerShotManager.eliminateShots(mGameContext.mGameBounds.mWorldRect);
			mEnemyShotManager.eliminateShots(mGameContext.mGameBounds.mWorldRect);
			
			mEnemyShotManager.checkCollisions(mPlayerObjects2, dt); 
			mPlayerShotManager.checkCollisions(mEnemyObjects2, dt);
	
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
			// Every pass costs one step, including a removal or a wrap back to group 0. At most
			// two entries are examined per frame.
			while (maxCheck > 0)
			{
				maxCheck--;
				if (mCleanUpIndex1 >= mCollisionList.length)
				{
					mCleanUpIndex1 = 0;
					mCleanUpIndex2 = 0;
				}
				else
				{
					if (mCleanUpIndex2 < mCollisionList[mCleanUpIndex1].mSize)
					{
						if (mCollisionList[mCleanUpIndex1].mData[mCleanUpIndex2].isActive())
						{
							mCleanUpIndex2++;
						}
						else
						{
							// swapRemove moves the last entry into this slot, so the index is kept
							// to examine that entry next.
							mCollisionList[mCleanUpIndex1].swapRemove(mCleanUpIndex2);
							continue;
						}
					}
					else
					{
						mCleanUpIndex1++;
						mCleanUpIndex2 = 0;
					}
				}
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	private void updateObjects(double dt, EntityList objects, RectF bound)
	{
		// Active entities inside the bound update. Outside it, a living one dies silently first
		// and is deactivated on a later frame. Inactive ones leave only this list; render and
		// collision groups drop them separately.
		for (int i = 0;i < objects.mSize;i++)
		{
			Entity enemy = objects.mData[i];
			EntityState status = enemy.mState;
			if (status.mActive)
			{
				if (RectF.intersects(bound, enemy.getArea()))
				{
					enemy.update(dt, 0f, 0f);
				}
				else if (!enemy.isDead())
				{
					enemy.dieSilently();
				}
				else
				{
					enemy.deactivate();
				}
			}
			else
			{
				// The last entry now fills slot i, and stepping back visits it.
				objects.swapRemove(i);
				i--;
			}
		}
	}

	public void renderObjects(Canvas g)
	{
		// Groups draw in index order, so higher groups paint over lower ones. Shots go over all
		// entities, with player shots above enemy shots.
		for (int i = 0;i < mRenderList2.length;i++)
		{
			for (int j = 0;j < mRenderList2[i].mSize;j++)
			{
				Entity enemy = mRenderList2[i].mData[j];
				EntityState status = enemy.mState;
				if (status.mActive)
				{
					if (status.mRenderState)
					{
						enemy.render(g);
					}
				}
				else
				{
					// Inactive entities leave render groups here, while drawing.
					mRenderList2[i].swapRemove(j);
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
	 * Cleanup cursor of (collision group, slot), kept between frames.
	 */
	private int mCleanUpIndex1 = 0;
	private int mCleanUpIndex2 = 0;
	
	public boolean isSmokeEnabled()
	{
		return mSmokeEnabled;
	}
	
	public void clearSmoke()
	{
		mSmokeManager.reset();
	}
	
	private int getRenderList(EntityBreed breed)
	{
		// Values past the last group are clamped: with 3 render groups, mRenderList 5 maps to
		// group 2.
		int l = breed.mRenderList;
		
		if (l >= mRenderList2.length)
		{
			l = mRenderList2.length - 1;
		}
		
		return l;
	}
	
}
