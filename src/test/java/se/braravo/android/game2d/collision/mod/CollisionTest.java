package se.braravo.android.game2d.collision.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.braravo.android.gfx.Vector2f;

/**
 * The collision rules play rests on: a circle against a rectangle (stars, rocks and power-ups against
 * helpers and star dust), the impact point of two circles, and the best-first impact list; also the
 * gap between rectangles and sweeps across an edge.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionTest {

	private static final double STEP = 0.05;

	@Test
	public void circleTouchesRectangleWhenRestingInsideOrSweepingAcrossAnEdge() {
		ColliderRectangle rect = new ColliderRectangle(0, 0, 10, 10);
		Vector2f still = new Vector2f(0, 0);

		// Neither moves and the circle lies inside: a power-up resting on a helper that has stopped.
		assertTrue(new ColliderCircle(5, 5, 1).intersects(still, rect, still, STEP));
		// Neither moves and they are apart.
		assertFalse(new ColliderCircle(20, 20, 1).intersects(still, rect, still, STEP));
		// The circle moves through the left side during the step (from x -5 to 5).
		assertTrue(new ColliderCircle(-5, 5, 1).intersects(new Vector2f(200, 0), rect, still, STEP));
		// It moves, but stops short of the side.
		assertFalse(new ColliderCircle(-5, 5, 1).intersects(new Vector2f(40, 0), rect, still, STEP));
	}

	@Test
	public void impactPointOfTwoCirclesLiesOnTheRimOfTheOneAsked() {
		ColliderCircle small = new ColliderCircle(0, 0, 1);
		ColliderCircle large = new ColliderCircle(10, 0, 3);
		ImpactPriorityList impacts = new ImpactPriorityList(1, 0.0, false);
		Vector2f swap = new Vector2f();
		Vector2f normal = new Vector2f();

		float gap = small.updateIfCloserPointExistsOnOther(large, impacts, swap, Float.MAX_VALUE, normal);

		assertEquals(6.0f, gap, 1e-5f);
		assertEquals(1.0f, impacts.getHead().point.x, 1e-5f);
		assertEquals(0.0f, impacts.getHead().point.y, 1e-5f);
		assertEquals(7.0f, swap.x, 1e-5f);
		assertEquals(1.0f, normal.x, 1e-5f);
	}

	@Test
	public void gapBetweenRectanglesIsTheirDistance() {
		ColliderRectangle rect = new ColliderRectangle(0, 0, 10, 10);
		ImpactPriorityList impacts = new ImpactPriorityList(1, 0.0, false);
		Vector2f corner = new Vector2f();
		Vector2f normal = new Vector2f();

		// Four apart side by side, then three across and four down.
		assertEquals(4.0f, rect.updateIfCloserPointExistsOnOther(new ColliderRectangle(14, 0, 24, 10), impacts, corner, Float.MAX_VALUE, normal), 1e-5f);
		assertEquals(5.0f, rect.updateIfCloserPointExistsOnOther(new ColliderRectangle(13, 14, 23, 24), impacts, corner, Float.MAX_VALUE, normal), 1e-5f);
	}

	@Test
	public void edgeOfTwoPointsIsHitByWhatSweepsAcrossIt() {
		ColliderEdgeSet edge = new ColliderEdgeSet(10);
		edge.createEdges(new float[][] { { 0, -10 }, { 0, 10 } }, 0, 0);
		Vector2f still = new Vector2f(0, 0);

		// A circle passing the edge's start point (0,-10) halfway through the step; one moving away.
		assertTrue(CollisionDetection.circleIntersectsEdgeSetDynamic(new ColliderCircle(-10, -10, 1), new Vector2f(100, 0), edge, still, 0.2));
		assertFalse(CollisionDetection.circleIntersectsEdgeSetDynamic(new ColliderCircle(10, -10, 1), new Vector2f(100, 0), edge, still, 0.2));
		// The edge, now at x 0, moved right by 10 during the step over a point now at (-5,0).
		assertTrue(CollisionDetection.pointIntersectsEdgeSetDynamic(new Vector2f(-5, 0), new Vector2f(0, 10), edge, new Vector2f(100, 0), 0.1));
	}

	@Test
	public void impactListKeepsTheBestAndThoseWithinTheAllowance() {
		Vector2f normal = new Vector2f();
		ImpactPriorityList impacts = new ImpactPriorityList(0, 1.0, true);

		impacts.addItem(2, 0, 0, normal);
		impacts.addItem(1, 0, 0, normal);
		// A new best cuts off what is more than the allowance below it: 1 goes, then 2 goes.
		impacts.addItem(3, 0, 0, normal);
		impacts.addItem(4, 0, 0, normal);

		assertEquals(2, impacts.getCount());
		ImpactItem head = impacts.getHead();
		assertEquals(4.0f, head.priority, 0.0f);
		assertEquals(3.0f, head.next.priority, 0.0f);
		assertNull(head.next.next);
	}
}
