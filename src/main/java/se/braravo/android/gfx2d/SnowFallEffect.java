/*
 * Simulates layered snowfall drawn as points. The constructor builds one shared sine drift table
 * and splits the flakes across layers, each with its own gray and stroke width. On every update
 * each flake falls by its speed and moves sideways by the drift value at its own table index,
 * which steps forward over time. A flake is respawned above the top once it passes its own kill
 * height. Higher layer indexes are brighter, thicker and faster, and their flakes tend to fall
 * closer to the bottom before vanishing.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class SnowFallEffect {

	private PointF mScreenSize = new PointF();

	private class SnowFlake {
		public float vy; // y velocity
		/**
		 * Counts down once per update; when it drops below zero, driftindex moves on.
		 */
		public int driftcount; // amount of steps before wind changes
		public int driftindex; // position in current wind anim
		public float killy; // at what y will flake disappear
	}

	private SnowFlake[][] mFlakes;
	private float[] mDrift; // sin wave
	private float[][] mFlakeCoords;

	private Random mRandom = new Random();
	private int mNumLayers;
	private Paint[] mPaints;
	private float mSpeed;

	public SnowFallEffect(Point screensize, int numsnowflakes, int numlayers, float speed) {

		mScreenSize.set(screensize.x, screensize.y);

		mNumLayers = numlayers;
		mSpeed = speed;

		// precompute drift (does not seem that random, but hey-ho)
		mDrift = new float[2000];
		double angle = 0;
		// The amplitude is a random value in [-0.25, 0.25) times the speed, so its sign sets the
		// drift direction.
		double amp = (mRandom.nextDouble() * 2 - 1) * mSpeed * 0.25;

		for (int i = 0; i < mDrift.length; ++i) {
			// add a new angle and get an amplitude from sine wave
			mDrift[i] = (float) (Math.sin(angle) * amp);

			// step along the wave
			angle += Math.PI / 50.0; // smoother = higher number
			// Each cycle spans about 100 entries, so the 2000-entry table holds about 20 cycles,
			// each with a freshly drawn amplitude.
			if (angle > 2 * Math.PI) {
				angle -= 2 * Math.PI;
				amp = (mRandom.nextDouble() * 2 - 1) * mSpeed * 0.25;
			}
		}

		mFlakes = new SnowFlake[mNumLayers][];
		mFlakeCoords = new float[mNumLayers][];

		// The operands are ints, so this is integer division: a 1080 wide screen gives 5 and a 720
		// wide one gives 3.
		float stroke = 5 * screensize.x / 1080;

		mPaints = new Paint[mNumLayers];

		int remflakes = numsnowflakes;
		for (int i = 0; i < mNumLayers; ++i) {

			// each layer but the last takes 60% of the remaining flakes
			int numLayerFlakes;
			if (i < (mNumLayers - 1))
				numLayerFlakes = (int) (0.6 * remflakes);
			else
				numLayerFlakes = remflakes;

			remflakes -= numLayerFlakes;

			mFlakes[i] = new SnowFlake[numLayerFlakes];
			mFlakeCoords[i] = new float[numLayerFlakes * 2];
			mPaints[i] = new Paint();

			// With 3 layers the levels are 195, 225 and 255.
			setGray(mPaints[i], (int) (165 + 90 * (i + 1) / (float) mNumLayers));

			// On a 1080 wide screen with 3 layers the widths are 5, 6 and 7.
			mPaints[i].setStrokeWidth(i + stroke);
			mPaints[i].setAntiAlias(true); // TODO Turn off?

			for (int j = 0; j < mFlakes[i].length; ++j) {
				mFlakes[i][j] = new SnowFlake();
				randomizeFlake(i, j);
			}
		}
	}

	private void setGray(Paint p, int level) {
		p.setColor(Color.rgb(level, level, level));
	}

	private void randomizeFlake(int layer, int flakeindex) {

		// speedFactor lies in [0.95, 0.9995].
		float speedFactor = mRandom.nextInt(100) / 2000.0f + 0.95f;

		mFlakes[layer][flakeindex].vy = speedFactor * mSpeed * (layer + 1) * 0.25f; // const for slower snow
		// The kill height lies up to 10% of screen height per layer below the top layer above
		// bottom+10; with 3 layers and height 1000, layer 0 ends in (710, 1010] and layer 2 in
		// (910, 1010].
		mFlakes[layer][flakeindex].killy = mScreenSize.y + 10 - mScreenSize.y * 0.1f * (mNumLayers - layer)
				* mRandom.nextFloat();

		mFlakes[layer][flakeindex].driftcount = mRandom.nextInt(10);
		// A random start index keeps flakes from swaying in step with each other.
		mFlakes[layer][flakeindex].driftindex = mRandom.nextInt(mDrift.length);

		mFlakeCoords[layer][flakeindex * 2] = mRandom.nextFloat() * mScreenSize.x;
		mFlakeCoords[layer][flakeindex * 2 + 1] = mRandom.nextFloat() * mScreenSize.y;
	}

	private void resetFlake(int layer, int flakeindex) {

		// Respawned flakes draw speedFactor from [0.9, 0.999], a wider range than at construction.
		float speedFactor = mRandom.nextInt(100) / 1000.0f + 0.90f;

		mFlakes[layer][flakeindex].vy = speedFactor * mSpeed * (layer + 1) * 0.25f;
		mFlakes[layer][flakeindex].killy = mScreenSize.y + 10 - mScreenSize.y * 0.1f * (mNumLayers - layer)
				* mRandom.nextFloat();

		mFlakes[layer][flakeindex].driftcount = mRandom.nextInt(10);
		mFlakes[layer][flakeindex].driftindex = mRandom.nextInt(mDrift.length);

		mFlakeCoords[layer][flakeindex * 2] = mRandom.nextFloat() * mScreenSize.x;
		// Starting at -10 puts the flake just above the top edge.
		mFlakeCoords[layer][flakeindex * 2 + 1] = -10;
	}

	public void draw(Canvas canvas) {
		for (int layer = 0; layer < mNumLayers; ++layer) {
			// The count is in floats, two per flake.
			canvas.drawPoints(mFlakeCoords[layer], 0, mFlakes[layer].length * 2, mPaints[layer]);
		}
	}

	public void update(double elapsedTime) {
		for (int layer = 0; layer < mNumLayers; ++layer) {
			for (int flake = 0; flake < mFlakes[layer].length; ++flake) {

				mFlakeCoords[layer][flake * 2 + 1] += mFlakes[layer][flake].vy * elapsedTime;

				// Flakes keep moving only while above their own kill height; otherwise they
				// respawn.
				if (mFlakeCoords[layer][flake * 2 + 1] < mFlakes[layer][flake].killy) {

					// move x according to drift
					mFlakeCoords[layer][flake * 2] += mDrift[mFlakes[layer][flake].driftindex] * elapsedTime;
					mFlakes[layer][flake].driftcount--;

					if (mFlakes[layer][flake].driftcount < 0) {

						// After the first random countdown, a value of 1 means the drift index
						// advances on every second update.
						mFlakes[layer][flake].driftcount = 1;

						// step along the drift wave
						mFlakes[layer][flake].driftindex++;

						// wrap around at the end of the wave
						if (mFlakes[layer][flake].driftindex >= mDrift.length)
							mFlakes[layer][flake].driftindex = 0;
					}

				} else {
					resetFlake(layer, flake);
				}

			}
		}
	}

}
