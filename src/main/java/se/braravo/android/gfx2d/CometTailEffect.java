/*
 * Simulates a comet tail as point particles emitted at one spot that slow down and fade through a
 * stack of layers. generateParticles appends particles to layer 0, update moves them, damps their
 * velocity and counts down their lifetimes, and draw paints each layer in its own bluish shade.
 * When a lifetime expires, switchLayer moves the particle into the next layer, or drops it at the
 * last layer or when the next layer is full. Unlike the explosion effect, there is no on/off flag
 * and no gravity.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class CometTailEffect {
    private class CometParticle {
        public float vx, vy;
        public double timeLeft;
    }

    /**
     * Random values in [0, 1) drawn once and read in a cycle via mRandomIndex, wrapping to 0 after
     * the last entry.
     */
    private float[] mRandomNumbers = new float[1000];
    private CometParticle[][] mParticles;
    /**
     * Per layer, x/y pairs packed for Canvas.drawPoints; slot j pairs with mParticles[layer][j].
     */
    private float[][] mParticleCoords;
    private int[] mNumActiveParticles;
    private int mRandomIndex = 0;
    private Paint[] mPaints;
    private PointF mScreenSize = new PointF();
    private double mMaxTimePerLayer;

    public CometTailEffect(Point size, int maxParticlesPerLayer, int layers, double maxTimePerLayer) {
        mScreenSize.set(size.x, size.y);
        mMaxTimePerLayer = maxTimePerLayer;
        Random rand = new Random();
        for (int i = 0; i < mRandomNumbers.length; i++) {
            mRandomNumbers[i] = rand.nextFloat();
        }
        mNumActiveParticles = new int[layers];
        mParticles = new CometParticle[layers][maxParticlesPerLayer];
        mParticleCoords = new float[layers][2 * maxParticlesPerLayer];
        for (int i = 0; i < mParticles.length; ++i) {
            for (int j = 0; j < mParticles[i].length; ++j) {
                mParticles[i][j] = new CometParticle();
            }
        }

        mPaints = new Paint[layers];
        // layers must be positive. The shade darkens per layer: with 3 layers colorDiff is 20, so
        // layer 0 is (230, 230, 255) and layer 2 is (190, 190, 215).
        int colorDiff = 60 / layers;
        for (int i = 0; i < layers; ++i) {
            mPaints[i] = new Paint();
            mPaints[i].setColor(Color.rgb(230 - i * colorDiff, 230 - i * colorDiff, 255 - i * colorDiff));
            mPaints[i].setAntiAlias(true);
            mPaints[i].setStrokeWidth(3.f);
        }
    }

    /**
     * Swap-removes the particle at index, first copying it to the end of layer + 1 when such a
     * layer exists and has room. The copy gets a new lifetime in [max, 2 * max).
     */
    private void switchLayer(int index, int layer) {
        if (mNumActiveParticles[layer] > 0) {
            mNumActiveParticles[layer]--;
            if (layer < mNumActiveParticles.length - 1
                    && mNumActiveParticles[layer + 1] < mParticles[layer + 1].length) {
                mParticles[layer + 1][mNumActiveParticles[layer + 1]].vx = mParticles[layer][index].vx;
                mParticles[layer + 1][mNumActiveParticles[layer + 1]].vy = mParticles[layer][index].vy;
                mParticles[layer + 1][mNumActiveParticles[layer + 1]].timeLeft = mMaxTimePerLayer
                        + mMaxTimePerLayer * mRandomNumbers[mRandomIndex++];
                if (mRandomIndex >= mRandomNumbers.length) {
                    mRandomIndex = 0;
                }
            mParticleCoords[layer + 1][mNumActiveParticles[layer + 1] * 2] = mParticleCoords[layer][index * 2];
            mParticleCoords[layer + 1][mNumActiveParticles[layer + 1] * 2 + 1] = mParticleCoords[layer][index * 2 + 1];
                mNumActiveParticles[layer + 1]++;
            }
            // Replace the current particle with the last one and update other arrays
            mParticles[layer][index].vx = mParticles[layer][mNumActiveParticles[layer]].vx;
            mParticles[layer][index].vy = mParticles[layer][mNumActiveParticles[layer]].vy;
            mParticles[layer][index].timeLeft = mParticles[layer][mNumActiveParticles[layer]].timeLeft;
            mParticleCoords[layer][index * 2] = mParticleCoords[layer][mNumActiveParticles[layer] * 2];
            mParticleCoords[layer][index * 2 + 1] = mParticleCoords[layer][mNumActiveParticles[layer] * 2 + 1];
        }
    }

    /**
     * The highest layer is drawn first so layer 0 appears on top. The count passed is floats, two
     * per point.
     */
    public void draw(Canvas canvas) {
        for (int i = mParticleCoords.length - 1; i >= 0 ; --i) {
            if (mNumActiveParticles[i] > 0) {
                canvas.drawPoints(mParticleCoords[i], 0, mNumActiveParticles[i] * 2, mPaints[i]);
            }
        }
    }

    /**
     * Adds up to maxParticles particles at (x, y), stopping early when layer 0 is full. Each gets
     * the given velocity plus jitter in [-velocitySpread/2, velocitySpread/2) per axis.
     */
    public void generateParticles(float x, float y, float velocityX, float velocityY, int maxParticles, float velocitySpread) {
        while (maxParticles > 0) {
            if (mNumActiveParticles[0] >= mParticles[0].length) {
                return;
            }
            mParticles[0][mNumActiveParticles[0]].timeLeft = mMaxTimePerLayer + mMaxTimePerLayer * mRandomNumbers[mRandomIndex++];
            if (mRandomIndex >= mRandomNumbers.length) {
                mRandomIndex = 0;
            }
            mParticles[0][mNumActiveParticles[0]].vx = velocityX + velocitySpread * (mRandomNumbers[mRandomIndex++] - 0.5f);
            if (mRandomIndex >= mRandomNumbers.length) {
                mRandomIndex = 0;
            }
            mParticles[0][mNumActiveParticles[0]].vy = velocityY + velocitySpread * (mRandomNumbers[mRandomIndex++] - 0.5f);
            if (mRandomIndex >= mRandomNumbers.length) {
                mRandomIndex = 0;
            }

            mParticleCoords[0][mNumActiveParticles[0] * 2] = x;
            mParticleCoords[0][mNumActiveParticles[0] * 2 + 1] = y;

            mNumActiveParticles[0]++;

            --maxParticles;
        }
    }

    public void reset() {
        for (int i = 0; i < mNumActiveParticles.length; i++) {
            mNumActiveParticles[i] = 0;
        }
    }

    /**
     * Velocity is scaled by 0.7 once per call, regardless of deltaTime. After three calls a
     * particle moves at about 0.34 of its starting speed.
     */
    public void update(double deltaTime) {
        // Running from the last layer down keeps particles just promoted into layer i + 1 from
        // being moved twice in one call.
        for (int i = mNumActiveParticles.length - 1; i >= 0; i--) {
            for (int j = 0; j < mNumActiveParticles[i]; j++) {
                mParticleCoords[i][j * 2] += mParticles[i][j].vx * deltaTime;
                mParticleCoords[i][j * 2 + 1] += mParticles[i][j].vy * deltaTime;
                mParticles[i][j].vx *= 0.7f;
                mParticles[i][j].vy *= 0.7f;
                mParticles[i][j].timeLeft -= deltaTime;
                if (mParticles[i][j].timeLeft < 0) {
                    switchLayer(j, i);
                    // Revisit slot j, which now holds the particle swapped in from the end.
                    --j;
                }
            }
        }
    }

}
