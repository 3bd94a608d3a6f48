/*
 * Simulates an explosion as square grids of point particles that fade through a stack of layers.
 * generateParticles fills layer 0, update moves every particle under constant gravity and counts
 * down its lifetime, and draw paints each layer's points in that layer's own shade. When a
 * particle's time runs out, switchLayer moves it into the next layer with a fresh lifetime, or
 * drops it if it is in the last layer or the next layer is full. A single on/off flag gates
 * drawing, updating and spawning.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class BlockExplosionEffect {
    /**
     * Velocity and remaining lifetime of one particle; its position lives separately in
     * mParticleCoords at the same index.
     */
    private class ExplosionParticle {
        public float vx, vy;
        public double timeLeft;
    }

    /**
     * Random values in [0, 1) drawn once in the constructor and read in a cycle through
     * mRandomIndex, which wraps to 0 at the end.
     */
    private float[] mRandomNumbers = new float[1000];
    private ExplosionParticle[][] mParticles;
    /**
     * Per layer, x/y pairs packed as [x0, y0, x1, y1, ...] so draw can hand them straight to
     * Canvas.drawPoints; slot j matches mParticles[layer][j].
     */
    private float[][] mParticleCoords;
    /**
     * Per layer, how many leading slots hold live particles; slots at or past this count are stale
     * and ignored.
     */
    private int[] mNumActiveParticles;

    private boolean mTurnedOn;

    private int mRandomIndex = 0;
    private Paint[] mPaints;
    private PointF mScreenSize = new PointF();
    private double mMaxTimePerLayer;
    private float mGravityX;

    private float mGravityY;

    public BlockExplosionEffect(Point size, int maxParticlesPerLayer, int layers, double maxTimePerLayer, float gx, float gy, float particleSize) {
        mTurnedOn = true;
        mScreenSize.set(size.x, size.y);
        mMaxTimePerLayer = maxTimePerLayer;
        mGravityX = gx;
        mGravityY = gy;
        Random rand = new Random();
        for (int i = 0; i < mRandomNumbers.length; i++) {
            mRandomNumbers[i] = rand.nextFloat();
        }
        mNumActiveParticles = new int[layers];
        mParticles = new ExplosionParticle[layers][maxParticlesPerLayer];
        mParticleCoords = new float[layers][2 * maxParticlesPerLayer];
        for (int i = 0; i < mParticles.length; ++i) {
            for (int j = 0; j < mParticles[i].length; ++j) {
                mParticles[i][j] = new ExplosionParticle();
            }
        }

        mPaints = new Paint[layers];
        // layers must be positive because it is a divisor here. Each deeper layer gets a darker
        // gray: with 5 layers colorDiff is 25, so layer 0 is gray 225 and layer 4 is gray 125.
        int colorDiff = 125 / layers;
        for (int i = 0; i < layers; ++i) {
            mPaints[i] = new Paint();
            mPaints[i].setColor(Color.rgb(225 - i * colorDiff, 225 - i * colorDiff, 225 - i * colorDiff));
            mPaints[i].setAntiAlias(true);
            mPaints[i].setStrokeWidth(particleSize);
        }
    }

    /**
     * Removes the particle at index by swapping the layer's last live particle into its slot.
     * Before that slot is overwritten, the particle is copied onto the end of layer + 1, keeping
     * its velocity and position and getting a new lifetime in [max, 1.5 * max).
     */
    private void switchLayer(int index, int layer) {
        if (mNumActiveParticles[layer] > 0) {
            mNumActiveParticles[layer]--;
            if (layer < mNumActiveParticles.length - 1
                    && mNumActiveParticles[layer + 1] < mParticles[layer + 1].length) {
                mParticles[layer + 1][mNumActiveParticles[layer + 1]].vx = mParticles[layer][index].vx;
                mParticles[layer + 1][mNumActiveParticles[layer + 1]].vy = mParticles[layer][index].vy;
                mParticles[layer + 1][mNumActiveParticles[layer + 1]].timeLeft = mMaxTimePerLayer
                        + mMaxTimePerLayer * mRandomNumbers[mRandomIndex++] * 0.5f;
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
     * Paints from the highest layer down, so layer 0 ends up on top. The count argument is a
     * number of floats, two per point.
     */
    public void draw(Canvas canvas) {
        if (!mTurnedOn) return;
        for (int i = mParticleCoords.length - 1; i >= 0 ; --i) {
            if (mNumActiveParticles[i] > 0) {
                canvas.drawPoints(mParticleCoords[i], 0, mNumActiveParticles[i] * 2, mPaints[i]);
            }
        }
    }

    /**
     * Spawns up to side * side particles in layer 0, laid out in a square grid centred on
     * (centerX, centerY). It stops early once layer 0 is full. Lifetimes fall in [max, 2 * max).
     */
    public void generateParticles(float centerX, float centerY, float velocityX, float velocityY, int side,
            float speedUpFactor, float spread) {
        if (!mTurnedOn) return;
        // Cells are gap apart. For example, side 4 and spread 10 give a gap of 5 and a startX of
        // centerX - 7.5, so the columns sit at offsets -7.5, -2.5, 2.5 and 7.5.
        float gap = spread * 2.0f / side;
        float startX = centerX - (side / 2.0f) * gap + gap * 0.5f;
        float startY = centerY - (side / 2.0f) * gap + gap * 0.5f;
        float x = startX;
        for (int i = 0; i < side * side; i++) {
            if (mNumActiveParticles[0] >= mParticles[0].length) {
                return;
            }
            mParticles[0][mNumActiveParticles[0]].timeLeft = mMaxTimePerLayer + mMaxTimePerLayer * mRandomNumbers[mRandomIndex++];
            if (mRandomIndex >= mRandomNumbers.length) {
                mRandomIndex = 0;
            }
            // The base velocity, plus an outward push proportional to the cell's offset from the
            // centre, plus jitter in [-spread/2, spread/2).
            mParticles[0][mNumActiveParticles[0]].vx = velocityX + speedUpFactor * (x - centerX) + spread
                    * (mRandomNumbers[mRandomIndex++] - 0.5f);
            if (mRandomIndex >= mRandomNumbers.length) {
                mRandomIndex = 0;
            }
            mParticles[0][mNumActiveParticles[0]].vy = velocityY + speedUpFactor * (startY - centerY) + spread
                    * (mRandomNumbers[mRandomIndex++] - 0.5f);
            if (mRandomIndex >= mRandomNumbers.length) {
                mRandomIndex = 0;
            }
            mParticleCoords[0][mNumActiveParticles[0] * 2] = x;
            mParticleCoords[0][mNumActiveParticles[0] * 2 + 1] = startY;
            mNumActiveParticles[0]++;

            // After side cells the row is finished, so x returns to the first column and startY
            // moves down one row.
            if ((i + 1) % side == 0) {
                startY += gap;
                x = startX;
            } else {
                x += gap;
            }
        }
    }

    public boolean isEmpty() {
        for (int i = 0; i < mNumActiveParticles.length; i++) {
            if (mNumActiveParticles[i] > 0) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        for (int i = 0; i < mNumActiveParticles.length; i++) {
            mNumActiveParticles[i] = 0;
        }
    }

    /**
     * Switching off clears every particle. Switching on again starts from empty.
     */
    public void setTurnedOn(boolean turnedOn) {
        if (mTurnedOn && !turnedOn) {
            reset();
        }
        mTurnedOn = turnedOn;
    }

    /**
     * Each step moves a particle by its current velocity first, then adds gravity to the velocity.
     */
    public void update(double deltaTime) {
        if (!mTurnedOn) return;
        // Layers run from last to first, so a particle that switchLayer moves into layer i + 1 is
        // not advanced a second time in the same call.
        for (int i = mNumActiveParticles.length - 1; i >= 0; i--) {
            for (int j = 0; j < mNumActiveParticles[i]; j++) {
                mParticleCoords[i][j * 2] += mParticles[i][j].vx * deltaTime;
                mParticleCoords[i][j * 2 + 1] += mParticles[i][j].vy * deltaTime;
                mParticles[i][j].vx += mGravityX * deltaTime;
                mParticles[i][j].vy += mGravityY * deltaTime;
                mParticles[i][j].timeLeft -= deltaTime;
                if (mParticles[i][j].timeLeft < 0) {
                    switchLayer(j, i);
                    // switchLayer put a different particle into slot j, so j is revisited so that
                    // particle is still updated this frame.
                    --j;
                }
            }
        }
    }

}
