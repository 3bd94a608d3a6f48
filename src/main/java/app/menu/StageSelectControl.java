/*
 * A menu page that shows one stage preview at a time, with the zero-based index currentStage as
 * its only paging state. The prev and next listeners move that index within the stage count and
 * then call refreshPreview, which hands the preview its new stage and enables each button only
 * where a move is possible. layout() places the buttons in a bottom bar and the preview above it,
 * and must run before drawControl, which draws the counter at the position layout computes.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import levelprogress.LevelManager;
import levelprogress.Stage;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.gui.GUIButtonControl;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.wintershooter.R;

/**
 * Pages over the stages one at a time with prev/next buttons and a page counter. A tap on the
 * preview of an unlocked stage opens its levels; locked stages do nothing.
 */
public class StageSelectControl extends BaseMenuControl
{

    /**
     * The preview click reads its current stage, so refreshPreview must keep that stage in step
     * with currentStage.
     */
    private LevelPreviewControl	preview;

    private GUIButtonControl	prevButton;

    private GUIButtonControl	nextButton;

    /**
     * The same object is handed to the preview at construction, so resizing it in layout() changes
     * the preview's title text.
     */
    private TextFont			titleFont;

    private TextFont			infoFont;

    /**
     * Baseline of the page counter, relative to this control's area; it stays at the origin until
     * layout() sets it.
     */
    private PointF				infoPosition;

    /**
     * Zero-based stage index, kept from 0 to getStageCount() - 1 by the two page listeners.
     */
    private int					currentStage;

    private LevelManager		levelManager;

    /**
     * Used only for the click sound of the page buttons.
     */
    private EngineController	engine;

    private MainMenuListener	listener;

    public StageSelectControl(Activity activity, EngineController engine, MainMenuListener listener, LevelManager levelManager)
    {
        this.infoPosition = new PointF();
        this.currentStage = 0;

        this.engine = engine;
        this.listener = listener;
        this.levelManager = levelManager;

        this.titleFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), 10, true, Paint.Align.CENTER);
        this.infoFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), 10, true, Paint.Align.CENTER);

        Bitmap lockIcon = BitmapLoader.loadFromResource(activity, "portrait_locked");
        Bitmap lockedBackground = BitmapLoader.loadFromResource(activity, "level_box_gray");

        // LevelPreviewControl.layout() needs a preview bitmap from the start, so the first stage's
        // is loaded here. LevelManager always has stage 0.
        Stage firstStage = levelManager.getStage(0);
        Bitmap previewBitmap = BitmapLoader.loadFromResource(activity, firstStage.getBoxName());

        this.preview = new LevelPreviewControl(activity, firstStage, titleFont, lockIcon, previewBitmap, lockedBackground);
        // previewClickListener is declared further down, but as a field initializer it is already
        // set when this constructor body runs, so the listener passed here is not null.
        this.preview.setOnClickListener(previewClickListener);

        // One colour set shared by both page buttons, in the order text, clicked, disabled,
        // shadow.
        int[] gameButtonColors = new int[] {
                activity.getResources().getColor(R.color.game_button_text_color),
                activity.getResources().getColor(R.color.game_button_text_color_clicked),
                activity.getResources().getColor(R.color.game_button_text_color_disabled),
                activity.getResources().getColor(R.color.game_button_text_color_shadow),
        };

        this.prevButton =
                new GUIButtonControl(
                        activity,
                        "",
                        ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_pageprev"),
                                3, 1),
                        R.drawable.menu_button4, false, gameButtonColors);

        this.nextButton =
                new GUIButtonControl(
                        activity,
                        "",
                        ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_pagenext"),
                                3, 1),
                        R.drawable.menu_button4, false, gameButtonColors);

        this.prevButton.setOnClickListener(prevClickListener);
        this.nextButton.setOnClickListener(nextClickListener);

        addChild(preview);
        addChild(prevButton);
        addChild(nextButton);

        // Sets the buttons' enabled state for stage 0; with a single stage both stay disabled.
        refreshPreview();
    }

    /**
     * Must run after every change of currentStage. For example, with three stages, index 0
     * disables prev and enables next, and index 2 does the reverse.
     */
    private void refreshPreview()
    {
        this.prevButton.setEnabled(currentStage > 0);
        this.nextButton.setEnabled(currentStage < (levelManager.getStageCount() - 1));

        this.preview.setStage(levelManager.getStage(currentStage));
    }

    /**
     * A locked stage, or a preview with no stage, gets neither a sound nor a call to the listener.
     */
    private OnClickListener	previewClickListener	= new OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(GUIControl control, float relx, float rely)
                                                        {
                                                            Stage stage = preview.getStage();
                                                            if (stage != null && stage.isUnlocked())
                                                            {
                                                                listener.onLevelsChanged(stage);
                                                            }
                                                        }
                                                    };

    private OnClickListener	prevClickListener		= new OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(GUIControl control, float relx, float rely)
                                                        {
                                                            // The bound is checked here and not only through the
                                                            // disabled button, so the index never goes below 0,
                                                            // and the click sound plays only when the page
                                                            // actually moves.
                                                            if (currentStage > 0)
                                                            {
                                                                engine.getGameContext().mSoundManager.playSound("sound_button_click");
                                                                currentStage--;
                                                                refreshPreview();
                                                            }
                                                        }
                                                    };

    private OnClickListener	nextClickListener		= new OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(GUIControl control, float relx, float rely)
                                                        {
                                                            // At the last stage nothing happens and no sound
                                                            // plays.
                                                            if (currentStage < (levelManager.getStageCount() - 1))
                                                            {
                                                                engine.getGameContext().mSoundManager.playSound("sound_button_click");
                                                                currentStage++;
                                                                refreshPreview();
                                                            }
                                                        }
                                                    };

    @Override
    protected void drawControl(Canvas canvas)
    {
        // infoPosition is relative to the area, so the canvas is moved to the area's top-left
        // corner; restore undoes the move for later drawing.
        canvas.save();
        canvas.translate(getArea().left, getArea().top);

        // The page is shown one-based, e.g. "1 / 3".
        String pageInfo = "" + (currentStage + 1) + " / " + levelManager.getStageCount();
        canvas.drawText(pageInfo, this.infoPosition.x, this.infoPosition.y, this.infoFont.mFontPaint);

        canvas.restore();
    }

    @Override
    public void layout()
    {
        RectF gameArea = getArea();

        // Bottom bar as on the level page, so the page buttons stay in place between the two.
        float size = Math.min(gameArea.width() * 0.90f / 6.0f, gameArea.height() / 4.0f);
        float y = gameArea.height() - size;
        float x = (gameArea.width() - 5.0f * size) / 6.0f;

        // The bar holds five square slots of side size with six equal gaps x; prev takes the
        // second slot and next the fourth. For a 600 by 400 area, size = min(90, 100) = 90, y =
        // 310 and x = (600 - 450) / 6 = 25, so prev spans 140 to 230 and next spans 370 to 460.
        this.prevButton.setPositionAndSize((x * 2.0f) + size, y, size, size);
        this.nextButton.setPositionAndSize(gameArea.width() - (x * 2.0f) - (size * 2.0f), y, size, size);

        // The counter is centred between the two buttons, over the third slot; with the numbers
        // above, infoX = (230 + 370) / 2 = 300.
        float infoX = (this.prevButton.getArea().right + this.nextButton.getArea().left) * 0.5f;
        // The size is set before the baseline below reads mFontAscent and mFontHeight from the
        // same font.
        infoFont.setTextSize(size * 0.4f);
        this.infoPosition.set(infoX, y + (0.5f * size) + infoFont.mFontAscent - (0.5f * infoFont.mFontHeight));

        // The preview keeps a 4:3 shape and is centred in the space above the bar.
        float margin = x;
        // The width is the smaller of the full width less two margins and the 4:3 width that fits
        // the height above the bar less two margins. With the numbers above, min(550, 260 * 4 / 3
        // ≈ 346.7) gives a height of 260 and a preview placed at (126.7, 25).
        float previewWidth = Math.min(gameArea.width() - 2.0f * margin, (y - 2.0f * margin) * 4.0f / 3.0f);
        float previewHeight = previewWidth * 3.0f / 4.0f;
        titleFont.setTextSize(previewHeight * 0.1f);
        this.preview.setPositionAndSize((gameArea.width() - previewWidth) * 0.5f, (y - previewHeight) * 0.5f, previewWidth, previewHeight);
    }
}
