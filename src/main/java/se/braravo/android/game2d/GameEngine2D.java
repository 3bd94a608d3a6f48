package se.braravo.android.game2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import se.braravo.android.game.GameEngine;
import se.braravo.android.game.GameViewer2D;

/**
 * The GameEngine2D extends the GameEngine by adding functionality to handle
 * 2D-games, i.e. we have a finite screen to draw on (bitmap).
 * Overall, the state of a game is represented by an EngineState (extended) object.
 * State transitions are performed using a StateTransition which is set
 * using setStateTransition().
 * The game engine is a GameViewer2D for callbacks related to drawing. Other than
 * that, it will also receive updates and handle input through the GameEngine object.
 */
public class GameEngine2D extends GameEngine implements GameViewer2D {

    /**
     * 1x1 until the first resize, so a state added earlier lays out only on that resize.
     */
    private Point mScreenSize = new Point(1, 1);                    // Physical size of drawing canvas
    private Paint mDebugFont;                                        // Debug font
    private boolean mDebugging = false;
    private StateTransition mPresentTransition = null;                // Present transition, may be null.
    private StateTransition mNextTransition = null;
    private EngineState mPresentState = null;                                // Game state, may be null.
    private ScreenBackground mScreenBackground = null;
    private EngineController mEngineController;

    /**
     * Constructor.
     */
    public GameEngine2D(Context aContext, int aFPS, boolean aDebugging) {
        super(aContext, aFPS, aDebugging);
    }

    public void drawFrame(Canvas aCanvas) {
        if (mPresentTransition == null) {
            if (mPresentState != null) {
                // A state or transition returns true when it drew its own background. Otherwise
                // the shared background is drawn, if one is set.
                if (!mPresentState.onDrawBackground(aCanvas)) {
                    if (mScreenBackground != null)
                        mScreenBackground.draw(aCanvas);
                }
                mPresentState.drawFrame(aCanvas);
            }
        } else {
            if (!mPresentTransition.onDrawBackground(aCanvas)) {
                if (mScreenBackground != null)
                    mScreenBackground.draw(aCanvas);
            }
            mPresentTransition.drawFrame(aCanvas);
        }
    }

    @Override
    public boolean isInitialized() {
        return true;
    }               // Always ready

    /**
     * Reports animating during a transition or when there is no state, so drawing continues.
     */
    public boolean isAnimating() {
        if (mPresentTransition == null) {
            if (mPresentState != null)
                return mPresentState.isAnimating();
        }
        return true;
    }

    public boolean moved(float aFingerX, float aFingerY) {
        if (mPresentTransition == null) {
            if (mPresentState != null) {
                return mPresentState.moved(aFingerX, aFingerY);
            }
        }
        return false;
    }

    @Override
    public void onReset() {
    }

    @Override
    protected void onStart() {
    }       // Nothing to do

    @Override
    protected void onStop() {
    }        // Nothing to do

    public void onUpdate(double aDelta) {
        // The pending transition is adopted at the start of every update, so setStateTransition
        // takes effect on the next tick. While a transition runs, the state is neither updated nor
        // given input.
        mPresentTransition = mNextTransition;
        if (mPresentTransition == null) {
            if (mPresentState != null) {
                if (!mPresentState.isFinished()) {
                    mPresentState.onUpdate(aDelta);
                } else {
                    // The state is cleared before the controller is told, so the controller sees
                    // no present state. An engine controller must be set before any state
                    // finishes.
                    EngineState old = mPresentState;
                    mPresentState = null;
                    mEngineController.stateRemoved(old);
                }
            }
        } else {
            mPresentTransition.update(aDelta);
            if (mPresentTransition.isFinished()) {
                // The target state becomes present directly. Both transition fields are cleared so
                // the finished transition is not adopted again on the next tick.
                mPresentState = mPresentTransition.getToState();
                mPresentTransition = null;
                mNextTransition = null;
                // A transition to null leaves the engine empty, and the controller must supply
                // what follows.
                if (mPresentState == null) {
                    mEngineController.onEmptyState();
                }
            }
        }
    }

    @Override
    public void postDraw(Canvas aCanvas) {
        if (mDebugging) {
            // mDebugging becomes true only in setDebugging, which also creates mDebugFont.
            String fps = "[" + mScreenSize.x + "," + mScreenSize.y + "], FPS = " + mFPS;
            aCanvas.drawText(fps, 0f, mScreenSize.y - 20, mDebugFont);
        }
    }

    public void preDraw(Canvas aCanvas) {
    }

    public boolean pressed(float aFingerX, float aFingerY) {
        if (mPresentTransition == null) {
            if (mPresentState != null) {
                return mPresentState.pressed(aFingerX, aFingerY);
            }
        }
        return false;
    }

    public void released(float aFingerX, float aFingerY) {
        if (mPresentTransition == null) {
            if (mPresentState != null) {
                mPresentState.released(aFingerX, aFingerY);
            }
        }
    }

    /**
     * Make the engine know about the physical size of the screen.
     *
     * @param aNewSize New Size of surface,
     */
    public void resize(Point aNewSize) {
        // Layout runs only on a real size change, but a redraw is requested on every call.
        if (aNewSize.x != mScreenSize.x || aNewSize.y != mScreenSize.y) {
            mScreenSize.set(aNewSize.x, aNewSize.y);
            if (mPresentState != null)
                mPresentState.layout(mScreenSize);
        }
        setGameViewChanged(); // Draw now !
    }

    public void setBackground(ScreenBackground aScreenBackground) {
        this.mScreenBackground = aScreenBackground;
    }

    public void setDebugging() {
        mDebugging = true;
        mDebugFont = new Paint();
        mDebugFont.setColor(Color.WHITE);
        Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        mDebugFont.setTypeface(tf);
        mDebugFont.setTextAlign(Paint.Align.LEFT);
        mDebugFont.setTextSize(18);

    }

    public void setEngineController(EngineController aEngineController) {
        this.mEngineController = aEngineController;
    }

    public void setStateTransition(StateTransition aTransition) {
        this.mNextTransition = aTransition;
    }

    /**
     * Returns the live field, which resize later changes in place.
     */
    public Point getScreenSize() {
        return mScreenSize;
    }
}
