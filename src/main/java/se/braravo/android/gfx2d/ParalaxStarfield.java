/*
 * Scrolls a layered field of point stars down the screen. The constructor splits the stars across
 * layers and gives each layer its own gray level and stroke width. Each layer keeps its star
 * positions in one flat float array of x,y pairs, so draw can hand it straight to
 * Canvas.drawPoints. update moves each star down by its speed times elapsed time and respawns it
 * above the top edge once it falls 10 pixels past the bottom. Higher layer indexes are brighter,
 * thicker and faster.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class ParalaxStarfield {

	private PointF mScreenSize = new PointF();

	/**
	 * Holds only the vertical speed; the star's position lives in mStarCoords at the same index.
	 */
	private class Star {
		public float vy;
	}

	private Star[][] mStars;
	/**
	 * Per layer, x of star j is at 2*j and y at 2*j+1, the packed layout drawPoints reads.
	 */
	private float[][] mStarCoords;
	private Random mRandom = new Random();
	private int mNumLayers;
	private Paint[] mPaints;
	private float mSpeed;

	public ParalaxStarfield(Point screensize, int numstars, int numlayers, float speed) {

		mScreenSize.set(screensize.x, screensize.y);

		mNumLayers = numlayers;
		mSpeed = speed;

		mStars = new Star[mNumLayers][];
		mStarCoords = new float[mNumLayers][];
		mPaints = new Paint[mNumLayers];

		int remstars = numstars;
		for (int i = 0; i < mNumLayers; ++i) {

			// each layer but the last takes 60% of the remaining stars
			int numLayerStars;
			if (i < (mNumLayers-1))
				numLayerStars = (int) (0.6*remstars);
			else
				numLayerStars = remstars;

			// With 100 stars and 3 layers this gives 60, 24 and 16; the last layer takes the
			// remainder so no star is lost to rounding.
			remstars -= numLayerStars;

			mStars[i] = new Star[numLayerStars];
			mStarCoords[i] = new float[numLayerStars*2];
			mPaints[i] = new Paint();
			
			// With 3 layers the levels are 168, 211 and 255; the last layer is always full white.
			setGray(mPaints[i], (int)(125+130*(i+1)/(float)mNumLayers));       

			mPaints[i].setStrokeWidth(i + 1);
			mPaints[i].setAntiAlias(true); // TODO Turn off?

			for (int j = 0; j < mStars[i].length; ++j) {
				mStars[i][j] = new Star();
				randomizeStar(i, j);
			}
		}
	}

	private void setGray(Paint p, int level) {
		p.setColor(Color.rgb(level, level, level));
	}

	private void randomizeStar(int layer, int starindex) {

			// speedFactor lies in [0.9, 0.999], and multiplying by layer+1 makes layer 2 fall
			// about three times as fast as layer 0.
			float speedFactor = mRandom.nextInt(100)/1000.0f + 0.9f;
			mStars[layer][starindex].vy = speedFactor * mSpeed * (layer + 1);
		
			mStarCoords[layer][starindex*2] = mRandom.nextFloat() * mScreenSize.x;
			mStarCoords[layer][starindex*2+1] = mRandom.nextFloat() * mScreenSize.y; 
	}

	private void resetStar(int layer, int starindex) {

		float speedFactor = mRandom.nextInt(100)/1000.0f + 0.9f;
		mStars[layer][starindex].vy = speedFactor * mSpeed * (layer + 1);
		mStarCoords[layer][starindex*2] = mRandom.nextFloat() * mScreenSize.x;
		// Respawning at -10 puts the star just above the visible top so it scrolls in rather than
		// popping up.
		mStarCoords[layer][starindex*2+1] = -10; 
	}


	public void draw(Canvas canvas) {			
		for (int layer = 0; layer < mNumLayers; ++layer) {
			// The count is in floats, two per star.
			canvas.drawPoints(mStarCoords[layer], 0, mStars[layer].length * 2, mPaints[layer]);
		}
	}

	public void update(double elapsedTime) {
		for (int layer = 0; layer < mNumLayers; ++layer) {
			for (int star = 0; star < mStars[layer].length; ++star) {
				
				mStarCoords[layer][star*2+1] += mStars[layer][star].vy*elapsedTime;

				// The 10 pixel margin matches the -10 respawn height, so a star leaves fully
				// before reappearing.
				if (mStarCoords[layer][star*2+1] > mScreenSize.y+10)
					resetStar(layer, star);
			}
		}
	}

}
