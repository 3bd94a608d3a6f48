package se.braravo.android.game2d;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.braravo.android.game2d.collision.mod.ColliderRectangle;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.game2d.shots.Shot;

/** The back-off of a moving body from the static bodies it ran into. */
@RunWith(RobolectricTestRunner.class)
public class CollisionManagerTest {

	@Test
	public void backOffGoesOnUntilEveryStaticHasSeparated() {
		Entity.setGameContext(new GameContext(null, null, null, 1080));
		Entity mover = box(-5);
		mover.setVelocity(100, 0);
		mover.update(1.0, 0, 0);
		EntityList movers = new EntityList(1);
		movers.pushBack(mover);
		// Boxes 97, 52 and 98 ahead of the mover's start: the first and last are clear after one
		// 5% step back, the middle one only after ten.
		EntityList statics = new EntityList(3);
		for (float gap : new float[] { 97, 52, 98 }) {
			statics.pushBack(box(5 + gap));
		}

		new CollisionManager().checkDynamicVsStatic(movers, statics, 1.0);

		assertEquals(50.0f, mover.mState.mGlobalPosition.x, 1e-3f);
	}

	/** A 10 by 10 box from left that takes part in every overlap and handles none. */
	private static Entity box(float left) {
		EntityBreed breed = new EntityBreed("box");
		breed.mUpdateState = breed.mCanCollide = true;
		breed.mMaxSpeed = 100;
		Entity box = new Entity(breed) {
			public int getIdentifier() { return 0; }
			public void prepare() {}
			public void onDied() {}
			public void onDiedSilently() {}
			public void onUpdate(double dt) {}
			public void onCollisionDamage() {}
			public void onDamageDone() {}
			public void onRender(Canvas canvas) {}
			public void onRenderBack(Canvas canvas) {}
			public void sensorReading(Entity e) {}
			public boolean handleCollision(Entity e, double dt) { return false; }
			public boolean respondToBodyOverlap(Entity e, double dt) { return true; }
			public boolean handleWeaponImpact(Shot w) { return false; }
			public boolean bounceOnCollision(Entity origin) { return false; }
			public void initializeTransients() {}
		};
		box.mState.mColliderSet = new ColliderSet();
		box.mState.mColliderSet.addCollider(new ColliderRectangle(left, -5, left + 10, 5));
		return box;
	}
}
