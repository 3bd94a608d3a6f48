package app.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import levelprogress.Stage;

import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.gfx.BitmapLoader;

/**
 * Shows a stage's preview image and title when the stage is unlocked, and the locked background
 * and lock icon otherwise. Nothing is drawn for a null stage.
 */
public class LevelPreviewControl extends GUIControl {

    private Bitmap previewBitmap;
    private Bitmap lockIcon;
    private Bitmap lockedBackground;
    private TextFont font;

    private Stage stage;

    private RectF bounds =  new RectF();

    private Paint paint = new Paint();

    private Context context;

    /**
     * Construct a new level preview control
     * @param context           Used to load bitmaps
     * @param stage             The stage
     * @param font              The text font, in case we need to draw text
     * @param lockIcon          Icon drawn when the stage is locked
     * @param previewBitmap     Image drawn when the stage is unlocked
     * @param lockedBackground  Background drawn when the stage is locked
     */
    public LevelPreviewControl(Context context, Stage stage, TextFont font, Bitmap lockIcon, Bitmap previewBitmap, Bitmap lockedBackground) {
        this.context = context;
        this.stage = stage;
        this.font = font;
        this.lockIcon = lockIcon;
        this.previewBitmap = previewBitmap;
        this.lockedBackground = lockedBackground;

        this.paint.setColor(Color.argb(255, 200, 200, 255));
        this.paint.setShadowLayer(5f, 0, 0, Color.argb(255, 255, 255, 150));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(5);
        this.paint.setAntiAlias(true);
    }

    /**
     * Try to reload the preview image for the current stage.
     */
    private void loadPreview() {
        if (stage != null) {
            try {
                // The stage's box name is used as the resource name. If the load fails or returns
                // null, the previous bitmap stays, so a stage without its own image shows the last
                // one loaded.
                Bitmap loaded = BitmapLoader.loadFromResource(context, stage.getBoxName());
                if (loaded != null) {
                    previewBitmap = loaded;
                }
            } catch (Exception e) {
                // Ignore any exceptions here.
            }
        }
    }

    /**
     * Changing the stage reloads its preview at once.
     */
    public void setStage(Stage stage) {
        this.stage = stage;
        loadPreview();
    }

    @Override
    protected void drawControl(Canvas canvas) {
        if (stage != null) {
            if (stage.isUnlocked()) {
                if (previewBitmap != null) {
                    canvas.drawBitmap(previewBitmap, null, getArea(), null);
                }
                float y = getArea().top + font.mFontAscent * 1.4f;
                canvas.drawText(stage.getTitle(), getArea().centerX(), y, font.mFontPaint);
            } else {
                if (lockedBackground != null) {
                    canvas.drawBitmap(lockedBackground, null, getArea(), null);
                }
                if (lockIcon != null) {
                    canvas.drawBitmap(lockIcon, null, bounds, null);
                }
            }
        }
    }

    @Override
    public void layout() {
        RectF rect = getArea();
        float height = rect.height();
        // The lock icon is a square with sides equal to the area height, centred horizontally. A
        // 300x200 area gives a 200x200 square starting 50 px in from the left.
        bounds.set(0, 0, height, height);
        bounds.offset(rect.left + (rect.width() - height) * 0.5f, rect.top);

        // previewBitmap must be non-null when layout runs.
        float width = previewBitmap.getWidth();
        float scale = height / previewBitmap.getHeight();

        // Every layout pass reloads the preview from resources.
        loadPreview();
    }

    public Stage getStage() {
        return stage;
    }
}
