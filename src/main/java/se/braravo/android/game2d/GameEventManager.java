/*
 * Broadcasts game events to any number of listeners. It implements GameEventListener itself, so it
 * can be passed wherever a single listener is expected. Each callback forwards its arguments
 * unchanged to every registered listener, in the order they were added. Listeners are kept in a
 * plain ArrayList. A listener added twice therefore receives each event twice.
 */
package se.braravo.android.game2d;

import java.util.ArrayList;

import se.braravo.android.game2d.entities.Entity;

/**
 * The GameEventManager subsequently notifies all registered listeners
 * of events in the game.
 *
 */
public class GameEventManager implements GameEventListener {

    private ArrayList<GameEventListener> mListeners;

    public GameEventManager() {
        mListeners = new ArrayList<GameEventListener>();
    }

    @Override
    public void onEnemyCreated(Entity anEntity) {
        // Adding or removing listeners from inside a callback changes the list during this
        // for-each loop, which can throw ConcurrentModificationException.
        for (GameEventListener listener : mListeners)
            listener.onEnemyCreated(anEntity);
    }

    @Override
    public void onEnemyDied(Entity anEntity, float aFirepower, float aPriority) {
        for (GameEventListener listener : mListeners)
            listener.onEnemyDied(anEntity, aFirepower, aPriority);

    }

    @Override
    public void onEnemyHit(Entity anEntity, float aFirepower, float aPriority) {
        for (GameEventListener listener : mListeners)
            listener.onEnemyHit(anEntity, aFirepower, aPriority);
    }

    @Override
    public void onEntityCaptured(Entity aCapturedEntity, Entity aCapturingEntity) {
        for (GameEventListener listener : mListeners) {
            listener.onEntityCaptured(aCapturedEntity, aCapturingEntity);
        }
    }

    @Override
    public void onFriendCreated(Entity anEntity) {
        for (GameEventListener listener : mListeners)
            listener.onFriendCreated(anEntity);
    }

    @Override
    public void onFriendDied(Entity anEntity) {
        for (GameEventListener listener : mListeners)
            listener.onFriendDied(anEntity);
    }

    /**
     * The arguments keep their order, so the friendly entity arrives as the listener's first
     * argument and the enemy as its second.
     */
    @Override
    public void onFriendlyImpact(Entity aFriendly, Entity anEnemy) {
        for (GameEventListener listener : mListeners) {
            listener.onFriendlyImpact(aFriendly, anEnemy);
        }
    }

    @Override
    public void onPowerUpReceived(Entity aPowerUp) {
        for (GameEventListener listener : mListeners) {
            listener.onPowerUpReceived(aPowerUp);
        }
    }

    @Override
    public void onShotFired(Entity aShooter) {
        for (GameEventListener listener : mListeners)
            listener.onShotFired(aShooter);
    }

    @Override
    public void scorePoints(float aPosX, float aPosY, int aScore, float aMultiplyer) {
        for (GameEventListener listener : mListeners) {
            listener.scorePoints(aPosX, aPosY, aScore, aMultiplyer);
        }
    }

    /**
     * No null or duplicate check is made; a null listener causes a NullPointerException at the
     * next dispatch.
     */
    public final void addListener(GameEventListener eventListener) {
        mListeners.add(eventListener);
    }

    /**
     * Removes only the first matching entry, found by equals; a listener that is not registered is
     * ignored.
     */
    public final void removeListener(GameEventListener eventListener) {
        mListeners.remove(eventListener);
    }

}
