/*
 * Shows a paged 3x3 grid of LevelButton cells for a Stage. Under the grid is a bottom bar with a
 * fuel icon and energy total, previous/next page buttons, a page counter and an energy button.
 * setLevels stores the stage, computes the page count and returns to page 0. It then calls
 * refreshCells, which hands the current page's slice of levels to the fixed cells and enables the
 * paging buttons. Clicks on unlocked cells and on the energy button are forwarded to
 * MainMenuListener. layout must run to place the children, the text anchors and the font sizes,
 * all derived from the cell height. drawControl draws relative to this control's area.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import game.EnergyStore;
import levelprogress.Level;
import levelprogress.Stage;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.gui.GUIButtonControl;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.wintershooter.R;

public class LevelSelectControl extends BaseMenuControl
{

    /**
     * Always holds columns*rows buttons. The same objects are reused on every page, and only their
     * levels change.
     */
    private ArrayList<LevelButton>	cells;

    private int						columns;

    private int						rows;

    private GUIButtonControl		prevButton;

    private GUIButtonControl		nextButton;

    private GUIButtonControl		energyButton;

    private TextFont				infoFont;

    private PointF					infoPosition;

    /**
     * Number of pages, ceil(levelCount / 9). Set in setLevels, and 1 until a stage is given.
     */
    private int						pageCount;

    /**
     * Zero-based. It is shown as currentPage + 1 in the page counter.
     */
    private int						currentPage;

    private EnergyStore				energyStore;

    private EngineController		engine;

    private Stage					stage;

    private TextFont				titleFont;

    private TextFont				valueFont;

    private MainMenuListener		listener;

    private Bitmap					fuelIcon;

    private TextFont				fuelFont;

    /**
     * Fuel icon bounds. Like infoPosition and energyPosition, it is filled in by layout and is
     * relative to this control's area.
     */
    private RectF					fuelArea;

    private PointF					energyPosition;

    private TextFont				energyFont;

    /**
     * Builds all children up front. Cells start with a null level and draw nothing until setLevels
     * runs.
     */
    public LevelSelectControl(Activity activity, EngineController engine, MainMenuListener listener, EnergyStore energyStore)
    {
        this.fuelIcon = null;
        this.cells = new ArrayList<LevelButton>();
        this.columns = 3;
        this.rows = 3;
        this.infoPosition = new PointF();
        this.pageCount = 1;
        this.currentPage = 0;
        this.fuelArea = new RectF();
        this.energyPosition = new PointF();

        this.listener = listener;
        this.engine = engine;
        this.energyStore = energyStore;

        this.titleFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), 10, true, Paint.Align.CENTER);
        this.valueFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), 14, false, Paint.Align.CENTER);
        this.infoFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), 10, true, Paint.Align.CENTER);
        this.energyFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), 14, false, Paint.Align.LEFT);

        Bitmap lockedBitmap = BitmapLoader.loadFromResource(activity, "portrait_locked");
        Bitmap completedBitmap = BitmapLoader.loadFromResource(activity, "level_box");
        Bitmap lockedBoxBitmap = BitmapLoader.loadFromResource(activity, "level_box_gray");

        int buttonCount = columns * rows;

        String fuelText = activity.getString(R.string.game_fuelText);

        for (int i = 0; i < buttonCount; i++)
        {
            // The "portrait_locked" bitmap goes into the overlay slot and the gray box into the
            // locked slot. Locked cells therefore show the gray box with the portrait on top.
            LevelButton button = new LevelButton(null, titleFont, valueFont, lockedBitmap, completedBitmap, lockedBoxBitmap, fuelText);
            button.setOnClickListener(cellClickListener);
            this.cells.add(button);
            addChild(button);
        }

        this.pageCount = 1;

        int[] gameButtonColors = new int[] {
                activity.getResources().getColor(R.color.game_button_text_color),
                activity.getResources().getColor(R.color.game_button_text_color_clicked),
                activity.getResources().getColor(R.color.game_button_text_color_disabled),
                activity.getResources().getColor(R.color.game_button_text_color_shadow),
        };

        int[] cannonballButtonColors = new int[] {
                activity.getResources().getColor(R.color.cannonball_button_text_color),
                activity.getResources().getColor(R.color.cannonball_button_text_color_clicked),
                activity.getResources().getColor(R.color.cannonball_button_text_color_disabled),
                activity.getResources().getColor(R.color.cannonball_button_text_color_shadow),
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

        this.energyButton =
                new GUIButtonControl(
                        activity,
                        "",
                        ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_energy"),
                                3, 1),
                        R.drawable.menu_button4, true, cannonballButtonColors, true);

        this.prevButton.setOnClickListener(prevClickListener);
        this.nextButton.setOnClickListener(nextClickListener);
        this.energyButton.setOnClickListener(energyClickListener);

        // Page 0 can never go back, so prev starts disabled. next stays enabled until refreshCells
        // checks the real page count.
        this.prevButton.setEnabled(false);
        addChild(prevButton);
        addChild(nextButton);
        addChild(energyButton);

        // The fuel icon is optional. If loading throws, it stays null and drawControl still draws
        // the energy total without the icon.
        try
        {
            fuelIcon = BitmapLoader.loadFromResource(activity, "fuelcan");
        }
        catch (Exception e)
        {
            fuelIcon = null;
        }

        fuelFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(255, 20, 20), 10, true, Paint.Align.CENTER);
    }

    /**
     * Both paging buttons are disabled first and then re-enabled from the bounds. For example,
     * with pageCount 3, page 1 enables both and page 2 enables only prev. The cells are then given
     * levels at consecutive indices starting at the page offset.
     */
    private void refreshCells()
    {
        this.prevButton.setEnabled(false);
        this.nextButton.setEnabled(false);

        if (currentPage > 0)
        {
            this.prevButton.setEnabled(true);
        }
        if (currentPage < (pageCount - 1))
        {
            this.nextButton.setEnabled(true);
        }

        // Assign the levels of the current page to the cells

        int levelOffset = (columns * rows) * currentPage;

        for (int i = 0; i < this.cells.size(); i++)
        {
            if (this.stage != null)
            {
                // On a partial last page, the higher cells get whatever getLevel returns for those
                // indices. LevelButton draws nothing for null.
                Level level = this.stage.getLevel(i + levelOffset);
                this.cells.get(i).setLevel(level);
            }
            else
            {
                this.cells.get(i).setLevel(null);
            }

        }
    }

    /**
     * Only cells register this listener, so the cast holds. A cell with no level, a locked level
     * or no listener is ignored.
     */
    private OnClickListener	cellClickListener	= new OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(GUIControl control, float relx, float rely)
                                                    {
                                                        LevelButton button = (LevelButton) control;
                                                        if (button != null)
                                                        {
                                                            if (listener != null)
                                                            {
                                                                if (button.getLevel() != null && button.getLevel().isUnlocked())
                                                                {
                                                                    listener.onLevelSelected(button.getLevel());
                                                                }
                                                            }
                                                        }
                                                    }
                                                };

    /**
     * The bounds check repeats the button's enabled state. The click sound plays only when the
     * page actually changes.
     */
    private OnClickListener	prevClickListener	= new OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(GUIControl control, float relx, float rely)
                                                    {
                                                        if (currentPage > 0)
                                                        {
                                                            engine.getGameContext().mSoundManager.playSound("sound_button_click");
                                                            currentPage--;
                                                            refreshCells();
                                                        }
                                                    }
                                                };

    /**
     * This mirrors prevClickListener, stopping at the last page, pageCount - 1.
     */
    private OnClickListener	nextClickListener	= new OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(GUIControl control, float relx, float rely)
                                                    {
                                                        if (currentPage < (pageCount - 1))
                                                        {
                                                            engine.getGameContext().mSoundManager.playSound("sound_button_click");
                                                            currentPage++;
                                                            refreshCells();
                                                        }
                                                    }
                                                };

    private OnClickListener	energyClickListener	= new OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(GUIControl control, float relx, float rely)
                                                    {
                                                        listener.onEnergy();
                                                    }
                                                };

    /**
     * Everything is drawn after translating to the area's top-left, because layout stores the
     * anchors relative to the area. save/restore keeps that translation from affecting later
     * drawing.
     */
    @Override
    protected void drawControl(Canvas canvas)
    {
        canvas.save();
        canvas.translate(getArea().left, getArea().top);

        String pageInfo = "" + (currentPage + 1) + " / " + this.pageCount;
        canvas.drawText(pageInfo, this.infoPosition.x, this.infoPosition.y, this.infoFont.mFontPaint);

        if (fuelIcon != null)
        {
            canvas.drawBitmap(fuelIcon, null, fuelArea, null);
        }

        String fuelInfo = "" + energyStore.getTotalEnergy();
        // The energy total baseline is the bar's vertical centre offset by the fuel font's ascent
        // value.
        canvas.drawText(fuelInfo, energyPosition.x, energyPosition.y + fuelFont.mFontAscent, fuelFont.mFontPaint);

        canvas.restore();
    }

    /**
     * Always resets to page 0 and refreshes the cells. With a null stage, the previous pageCount
     * is kept but every cell loses its level.
     */
    public void setLevels(Stage stage)
    {
        // Connect the level data to the cells
        this.stage = stage;

        if (this.stage != null)
        {
            int levelsPerPage = (this.columns * this.rows);
            // Example: 20 levels / 9 per page = 2.22, which rounds up to 3 pages, the last with
            // two levels.
            this.pageCount = (int) Math.ceil((double) this.stage.getLevelCount() / levelsPerPage);
        }

        this.currentPage = 0;
        refreshCells();
    }

    /**
     * Lays out the grid and the bottom bar from the area size. Example with a 1000x1200 area:
     * buttonSizeX = 1000/3.75 = 266.7, margin = (1000-800)/4 = 50, and buttonSizeY =
     * (1200-4*50)/4.2 = 238.1. The extra 1.2 row heights in that divisor leave room below the grid
     * for the bottom bar.
     */
    @Override
    public void layout()
    {
        float padding = 0;
        float margin;

        // Grid
        RectF gameArea = getArea();
        float buttonSizeX = gameArea.width() / (columns + 0.75f);

        // The horizontal gap left over from the cells is split evenly into columns+1 margins, one
        // at each edge and between each pair of cells.
        margin = (gameArea.width() - (buttonSizeX * columns)) / (columns + 1);

        float buttonSizeY = (gameArea.height() - (rows + 1) * margin) / (rows + 1.2f);

        float cx = margin;
        float cy = padding + margin;

        for (int i = 0; i < cells.size(); i++)
        {
            // Every columns-th cell starts a new row at the left margin. Other cells after the
            // first step right by one cell plus a margin.
            if (((i % columns) == 0) && i > 0)
            {
                cy += buttonSizeY + margin;
                cx = margin;
            }
            else
            {
                if (i > 0)
                {
                    cx += buttonSizeX + margin;
                }
            }

            LevelButton button = cells.get(i);
            button.setPositionAndSize(cx, cy, buttonSizeX, buttonSizeY);
        }

        // All fonts scale with the cell height so the text fits whatever size the cells end up.
        titleFont.setTextSize(buttonSizeY * 0.16f);
        valueFont.setTextSize(buttonSizeY * 0.12f);
        infoFont.setTextSize(buttonSizeY * 0.25f);
        fuelFont.setTextSize(buttonSizeY * 0.14f);
        energyFont.setTextSize(buttonSizeY * 0.12f);

        // The bar's square size is a sixth of 90% of the width, capped at the cell height. For
        // width 1000, it is min(150, 238.1) = 150, and x = (1000-750)/6 = 41.7 is the gap unit.
        float size = Math.min(gameArea.width() * 0.90f / 6.0f, buttonSizeY);
        float y = gameArea.height() - size;
        float x = (gameArea.width() - 5.0f * size) / 6.0f;

        fuelArea.left = x;
        fuelArea.top = y;
        fuelArea.right = x + size;
        fuelArea.bottom = y + size;

        // With the example numbers, prev starts at 233.3, next at 1000-83.3-300 = 616.7, and
        // energy at 1000-41.7-150 = 808.3. The fuel icon sits at 41.7.
        this.prevButton.setPositionAndSize((x * 2.0f) + size, y, size, size);
        this.nextButton.setPositionAndSize(gameArea.width() - (x * 2.0f) - (size * 2.0f), y, size, size);
        this.energyButton.setPositionAndSize(gameArea.width() - (x * 1.0f) - (size * 1.0f), y, size, size);

        // The page counter is centred in the gap between prev's right edge and next's left edge,
        // at 500 in the example.
        float infoX = (this.prevButton.getArea().right + this.nextButton.getArea().left) * 0.5f;

        this.infoPosition.set(infoX, y + (0.5f * size) + infoFont.mFontHeight - infoFont.mFontAscent);
        this.energyPosition.set(fuelArea.centerX(), y + (0.5f * size));
    }
}
