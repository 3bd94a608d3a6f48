/*
 * A serializable snapshot of a game, holding entities, explosions, shots and smoke as public
 * arrays that callers fill in directly. prepare asks every entity in the four entity arrays to run
 * prepareForSave; the explosion, shot and smoke data arrays are left as they are.
 */
package se.braravo.android.game2d;

import java.io.Serializable;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.explosions.Explosion;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.game2d.smokes.Smoke;

@SuppressWarnings({"PMD.UseVarargs", "PMD.MethodReturnsInternalArray", "PMD.ArrayIsStoredDirectly"})
public class SavedGameState implements Serializable {
  private static final long serialVersionUID = 1L;

  public Entity[] mEnemyObjects = null;
  public Entity[] mPlayerObjects = null;
  public Entity[] mPowerUps = null;
  public Entity[] mControlObjects = null;

  public Explosion.ExplosionData[] mExplosionData = null;
  public Shot.ShotData[] mPlayerShotData = null;
  public Shot.ShotData[] mEnemyShotData = null;
  public Smoke.SmokeData[] mSmokeData = null;

  // All four entity arrays must be non-null before this is called, because each loop reads its
  // array without a check, and a null element would also throw.
  public void prepare() {
    for (Entity entity : mEnemyObjects) {
      entity.prepareForSave();
    }

    for (Entity entity : mPlayerObjects) {
      entity.prepareForSave();
    }

    for (Entity entity : mPowerUps) {
      entity.prepareForSave();
    }

    for (Entity entity : mControlObjects) {
      entity.prepareForSave();
    }
  }
}
