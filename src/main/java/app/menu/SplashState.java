/*
 * Splash screen engine state showing a centred logo. The logo starts under a fully opaque black
 * layer that fades away, after which a loading text appears. Once startFadeIn has been called and
 * the logo has stayed fully visible for more than 1.2 seconds, the black layer fades back in and
 * the state calls setFinished. onUpdate drives alpha and the timers, and drawFrame paints the
 * logo, then either the black layer at the current alpha or the loading text.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gui.R;

public class SplashState extends EngineState
{
    /**
     * Time accumulated since the last alpha step. Steps occur once it exceeds 0.03 seconds.
     */
    private double	elapsed;

    private Paint	textPaint;

    /**
     * Opacity of the black layer over the logo. It starts at 255, so the logo is hidden at first.
     */
    private int		alpha;

    private boolean	fadingIn;

    /**
     * Seconds spent with the black layer fully gone. It grows only while the fade-in has not
     * started.
     */
    private double	holdTime;

    private RectF	logoArea;

    private Bitmap	logo;

    private Paint	logoPaint;

    private String	loadingText;

    private float	textLineHeight;

    public SplashState(Activity activity, Point screenSize, EngineController engine)
    {
        super(activity, screenSize, engine);

        this.textPaint = new Paint();
        this.logoArea = new RectF(0, 0, 2, 2);
        this.alpha = 255;
        this.logoPaint = new Paint();
        this.fadingIn = false;
        this.holdTime = 0;

        this.logo = BitmapLoader.loadFromResource(mActivity, "braravo_logo");
        logoPaint.setAntiAlias(true);

        this.loadingText = mActivity.getString(R.string.loading);

        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(mActivity.getResources()
                .getDimensionPixelSize(se.braravo.wintershooter.R.dimen.loading_font_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        // Full text line height. Android's ascent is negative, so it is negated before adding the
        // descent.
        textLineHeight = -textPaint.ascent() + textPaint.descent();
        computeLogoArea();
    }

    @Override
    public boolean isAnimating()
    {
        return true;
    }

    @Override
    public void onActivating()
    {

    }

    @Override
    public void onDeactivated()
    {

    }

    @Override
    public void onCreateUIElements()
    {

    }

    /**
     * The logo is kept at its native pixel size and centred on the screen. layout recomputes this
     * when the screen size changes, replacing the placeholder rectangle set in the constructor.
     */
    private void computeLogoArea()
    {
        float width, height;
        float x, y;

        width = logo.getWidth();
        height = logo.getHeight();
        logoArea.left = x = mScreenSize.x * 0.5f - width * 0.5f;
        logoArea.top = y = mScreenSize.y * 0.5f - height * 0.5f;
        logoArea.right = x + width;
        logoArea.bottom = y + height;
    }

    @Override
    public void drawFrame(Canvas canvas)
    {

        canvas.drawBitmap(logo, null, logoArea, logoPaint);

        // The loading text appears only while the black layer is fully gone, so it is hidden
        // during both fades.
        if (alpha > 0)
        {
            canvas.drawARGB(alpha, 0, 0, 0);
        }
        else
        {
            // Text baseline three line heights above the bottom edge, centred horizontally.
            canvas.drawText(loadingText, mScreenSize.x * 0.5f, mScreenSize.y - 3.0f * textLineHeight, textPaint);
        }

    }

    @Override
    public boolean onDrawBackground(Canvas canvas)
    {
        return true;
    }

    /**
     * Fade-out phase: alpha drops by 12 per step, 255 → 3 after 21 steps, then is clamped to 0 on
     * the 22nd (about 0.66 s or more). Then holdTime accumulates. If startFadeIn was called, a
     * hold of more than 1.2 s switches to the fade-in phase. Fade-in raises alpha by 18 per step,
     * going over 255 on the 15th step, where it is clamped and the state finishes. A startFadeIn
     * call made during the fade-out only takes effect after the hold.
     */
    @Override
    public void onUpdate(double deltaTime)
    {
        if (fadingIn && holdTime > 1.2)
        {
            // Increase alpha
            elapsed += deltaTime;
            if (elapsed > 0.03)
            {
                elapsed = 0.0;
                alpha += 18;
                if (alpha > 255)
                {
                    alpha = 255;

                    // Activate next state
                    setFinished();
                }
            }
        }
        else
        {
            if (alpha > 0)
            {
                // Decrease alpha
                elapsed += deltaTime;
                if (elapsed > 0.03)
                {
                    elapsed = 0.0;
                    alpha -= 12;
                    if (alpha < 0)
                    {
                        alpha = 0;
                    }
                }
            }
            else
            {
                holdTime += deltaTime;
            }
        }
    }

    @Override
    public boolean handleBackPressed()
    {
        return false;
    }

    /**
     * Only sets the flag. The fade-in waits until the logo has been fully visible for the hold
     * time.
     */
    public void startFadeIn()
    {
        fadingIn = true;
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void onActivated()
    {

    }

    @Override
    public void layout()
    {
        computeLogoArea();
    }
}
