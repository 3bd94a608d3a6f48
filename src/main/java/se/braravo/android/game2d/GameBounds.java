/*
 * Holds the view and world sizes and the rectangles derived from them, and clamps entities into
 * the world rectangle.
 */
package se.braravo.android.game2d;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.game2d.entities.Entity;

public class GameBounds {

	public PointF mViewSize = new PointF();
	public PointF mWorldSize = new PointF();
	public RectF mWorldRect = new RectF();
	public RectF mEnemyBound = new RectF();
	public RectF mPlayerBound = new RectF();
	public PointF mCenter = new PointF();

	public void keepInView(Entity e) {
		// Moves the entity by the amount it sticks out; left and top win when the area is wider or
		// taller than the world. Example: a left edge at -10 in a world starting at 0 moves it by
		// +10.
		RectF area = e.getArea();
		
		// Horizontal
		if(area.left<mWorldRect.left)           e.translate(mWorldRect.left-area.left, 0);
		else if(area.right>mWorldRect.right)    e.translate(mWorldRect.right-area.right, 0);
		
		// Vertical
		if(area.top<mWorldRect.top)             e.translate(0, mWorldRect.top-area.top);
		else if(area.bottom>mWorldRect.bottom)  e.translate(0, mWorldRect.bottom-area.bottom);
	}

	public void setViewSize(Point size, float scaleHint) {
		mViewSize.set(size.x, size.y);
		setWorldSize(size.x, size.y);
	}
	
	public void setWorldSize(float width, float height) {
		mWorldSize.set(width, height);

		mWorldRect.set(0, 0, width, height);

		// Both bounds reach 10% past the left, right and bottom edges and 15% past the top; a
		// 480x800 world gives -48, -120, 528, 880.
		mEnemyBound.set(-width * 0.1f,  -height * 0.15f, width * 1.1f, height * 1.1f);
		mPlayerBound.set(-width*0.10f,  -height*0.15f, width*1.1f, height*1.1f);

		mCenter.set(mWorldRect.centerX(), mWorldRect.centerY());
	}

}
