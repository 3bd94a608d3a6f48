/*
 * Checks that a release reaches the control under the point and fires only that control's click
 * listener. It uses a minimal concrete control whose drawing and layout do nothing.
 */
package se.braravo.android.game2d.gui;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GUIControlTest {

	/**
	 * Both overrides are no-ops, so the test sees only the hit and click handling GUIControl
	 * itself provides.
	 */
	static class Plain extends GUIControl {
		@Override
		protected void drawControl(Canvas canvas) {
		}

		@Override
		public void layout() {
		}
	}

	/** A release on a child fires the child's click only, not its parent's as well. */
	@Test
	public void releaseOnChildClicksOnce() {
		List<String> clicks = new ArrayList<>();
		Plain parent = new Plain();
		Plain child = new Plain();
		parent.setPositionAndSize(0, 0, 100, 100);
		child.setPositionAndSize(10, 10, 20, 20);
		parent.addChild(child);
		parent.setOnClickListener((control, x, y) -> clicks.add("parent"));
		child.setOnClickListener((control, x, y) -> clicks.add("child"));

		// The point (15,15) falls in the child's area, so only "child" is expected. The point
		// (50,50) falls in the parent but outside the child, so the parent's listener fires.
		parent.released(15, 15);
		parent.released(50, 50);

		assertEquals(List.of("child", "parent"), clicks);
	}
}
