package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;

/**
 * Common interface for all types of events possibly called during a game session.
 * Typically, these kinds of events are related to the entities in game.
 *
 */
public interface GameEventListener {

    /**
     * GameEventManager forwards every method here to each of its registered listeners, in the
     * order they were added.
     */
    public void onEnemyCreated(Entity anEntity);

    /**
     * Firepower and priority reach listeners unchanged.
     */
    public void onEnemyDied(Entity anEntity, float aFirepower, float aPriority);

    public void onEnemyHit(Entity anEntity, float aFirepower, float aPriority);

    public void onEntityCaptured(Entity aCapturedEntity, Entity aCapturingEntity);

    public void onFriendCreated(Entity anEntity);

    public void onFriendDied(Entity anEntity);

    public void onFriendlyImpact(Entity anEntity, Entity aCollider);

    public void onPowerUpReceived(Entity aPowerUp);

    public void onShotFired(Entity aShooter);

    public void scorePoints(float aPosX, float aPosY, int aScore, float aMultiplyer);

}
