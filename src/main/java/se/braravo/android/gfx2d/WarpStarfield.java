/*
 * Draws a warp-speed starfield. Stars in 3D space fly toward the viewer and are drawn as streaks
 * projected around a focal point at half width and 30% height. update only adds up elapsed time.
 * draw renders each streak and, once the total exceeds mUpdateTime, stores each star's projected
 * position as the streak's tail, lowers its depth and then clears the total. Stars therefore move
 * only when draw is called.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class WarpStarfield {
	/**
	 * Minimum accumulated time before draw advances the stars.
	 */
	private static double mUpdateTime = 0.03;

	private PointF mScreenSize = new PointF();

	private class Star {
		float y;
		float x;
		public float z;
		float px;
		float py;
	}

	private Star[] mStars;
	private Random mRandom = new Random();
	private Paint mPaint = new Paint();
	private PointF mFocalPoint = new PointF();
	/**
	 * Depth of the far plane where reset stars start.
	 */
	private float mWarpMaxZ = 14; // Arbitrary
	private float mWarpZStep = 0.105f; // Arbitrary

	private double mElapsedTime = 0.0;
	private float mSpeed;

	public WarpStarfield(Point screensize, int numStars, float speed) {

		mScreenSize.set(screensize.x, screensize.y);
		mSpeed = speed;

		mPaint.setColor(Color.rgb(200, 210, 220));

		mFocalPoint.x = screensize.x * 0.5f;
		mFocalPoint.y = screensize.y * 0.3f;

		mStars = new Star[numStars];

		for (int i = 0; i < numStars; ++i) {
			mStars[i] = new Star();
			resetStar(i);
			// This overrides the far-plane depth from resetStar, so the first stars start spread
			// over all depths, while later resets start at the far plane.
			randomizeStarDepth(i);
		}

	}

	private void resetStar(int index) {
		// Scaling by mWarpMaxZ makes x/z at the far plane span [-w/2, w/2) around the focal point;
		// y spans [-0.2h, 0.8h) on screen, so some stars spawn above the top and reset on their
		// first move.
		mStars[index].x = (mRandom.nextFloat() * mScreenSize.x - mScreenSize.x * 0.5f) * mWarpMaxZ;
		mStars[index].y = (mRandom.nextFloat() * mScreenSize.y - mScreenSize.y * 0.5f) * mWarpMaxZ;
		mStars[index].z = mWarpMaxZ;

		// A zero px marks a star with no previous projected position yet.
		mStars[index].px = 0;
		mStars[index].py = 0;
	}

	public void draw(Canvas canvas) {

		int alpha;
		float width, x, y;

		for (int i = 0; i < mStars.length; i++) {

			// project onto the screen
			x = mStars[i].x / mStars[i].z;
			y = mStars[i].y / mStars[i].z;

			// Nearer stars draw thicker: z=14 gives about 2.14, z=1 gives 4.
			width = (1 / mStars[i].z + 1) * 2;

			// Far stars are faint: z=14 gives 45, and alpha approaches 225 as z nears 0.
			alpha = (int) (225 - (mStars[i].z * 180.0f) / mWarpMaxZ);

			if (mStars[i].px != 0)
				// skip drawing until a previous position exists
			{
				mPaint.setStrokeWidth(width);
				mPaint.setAlpha(alpha);
				canvas.drawLine(x + mFocalPoint.x, y + mFocalPoint.y, mStars[i].px + mFocalPoint.x, mStars[i].py
						+ mFocalPoint.y, mPaint);
			}

			// move stars once more than mUpdateTime has elapsed
			if (mElapsedTime > mUpdateTime) {

				mStars[i].px = x;
				mStars[i].py = y;

				// The step scales with speed and accumulated time; with speed 10 and 0.04
				// accumulated, z drops by 0.042.
				mStars[i].z -= mWarpZStep * mSpeed * mElapsedTime;

				// reset stars that passed the viewer or left the screen
				if ((mStars[i].z < mWarpZStep) || (mStars[i].px + mFocalPoint.x < 0) || (mStars[i].px + mFocalPoint.x > mScreenSize.x)
						|| (mStars[i].py + mFocalPoint.y < 0) || (mStars[i].py + mFocalPoint.y > mScreenSize.y)) {
					resetStar(i);
				}
			}
		}

		// Clearing only after the loop lets every star use the same accumulated time.
		if (mElapsedTime > mUpdateTime) mElapsedTime = 0;
	}

	private void randomizeStarDepth(int index) {

		mStars[index].z = mRandom.nextFloat() * mWarpMaxZ;

	}

	public void update(double elapsedTime) {

		mElapsedTime += elapsedTime;

	}

}
