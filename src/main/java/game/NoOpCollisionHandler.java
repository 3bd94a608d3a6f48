package game;

import app.level.EntityMotion;
import se.braravo.android.game2d.CollisionHandler;
import se.braravo.android.game2d.EnvironmentCollisionDetector;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.collision.mod.ImpactPriorityList;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

/**
 * Meets both the environment collision detector and the collision handler interfaces but does
 * nothing. Neither collisionCheck method does any work, the segment form always reports no hit,
 * and every handle method leaves the entities as they are. The multiple dynamic-versus-static
 * handler passes on to the single one with collision type 1, which is empty too.
 */
public class NoOpCollisionHandler implements EnvironmentCollisionDetector, CollisionHandler
{
	private GameContext gameContext;

    @SuppressWarnings("FieldCanBeLocal")
	private Vector2f tempVectorA = new Vector2f();
    @SuppressWarnings("FieldCanBeLocal")
	private Vector2f tempVectorB = new Vector2f();
	private EntityMotion impactResolver = new EntityMotion();
	
	private ImpactPriorityList impactList;

	public NoOpCollisionHandler(GameContext gameContext)
	{
		this.gameContext = gameContext;
		impactList = new ImpactPriorityList(10, 0.02, false);
	}
	
	@Override
	public void collisionCheck(Entity entity, double elapsed)
	{
	}
	
	@Override
	public boolean collisionCheck(Vector2f start, Vector2f end, double elapsed)
	{
		// Returning false reports no hit for any segment from start to end.
		return false;
	}

	@Override
	public void handleDynamicVsDynamicMultiple(Entity entity0, Entity[] contacts, int numContacts)
	{
	}

	@Override
	public void handleDynamicVsDynamicSingle(Entity entity, Entity[] candidates, int collType)
	{
	}

	@Override
	public void handleDynamicVsStaticMultiple(Entity entity, Entity[] contacts, int numContacts)
	{
	    handleDynamicVsStaticSingle(entity, contacts, 1);
	}

	@SuppressWarnings("UnusedParameters")
	@Override
	public void handleDynamicVsStaticSingle(Entity entity, Entity[] candidates, int collType)
	{
	}
}
