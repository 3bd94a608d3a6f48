/*
 * Draws one cell of the level grid for whatever Level it currently holds. The owning grid keeps a
 * fixed set of these buttons and swaps their levels through setLevel as pages change. With a null
 * level nothing is drawn. An unlocked level shows a background, its title, three completion values
 * and a fuel line. A locked level shows two stacked bitmaps and no text. layout is empty because
 * the owner sets position and size.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import levelprogress.Level;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.wintershooter.levels.CompletionEntry;

public class LevelButton extends GUIControl
{
    /**
     * May be null; drawControl then draws nothing.
     */
    private Level		level;

    private TextFont	titleFont;

    private TextFont	detailFont;

    /**
     * Drawn over lockedBitmap on locked cells.
     */
    private Bitmap		overlayBitmap;

    private Bitmap		completedBitmap;

    private Bitmap		lockedBitmap;

    private String		fuelLabel;

    /**
     * Any of the bitmaps may be null; each draw is skipped when its bitmap is missing.
     */
    public LevelButton(Level level, TextFont titleFont, TextFont detailFont, Bitmap overlayBitmap, Bitmap completedBitmap,
            Bitmap lockedBitmap,
            String fuelLabel)
    {
        this.level = level;
        this.titleFont = titleFont;
        this.detailFont = detailFont;
        this.overlayBitmap = overlayBitmap;
        this.completedBitmap = completedBitmap;
        this.lockedBitmap = lockedBitmap;
        this.fuelLabel = fuelLabel;
    }

    @Override
    protected void drawControl(Canvas canvas)
    {

        if (this.level != null)
        {

            if (this.level.isUnlocked())
            {

                // The first baseline sits 1.42 times the title font's ascent value below the cell
                // top, and the text is centred horizontally.
                float line = getArea().top + titleFont.mFontAscent * 1.42f;
                float centerX = getArea().centerX();
                if (completedBitmap != null)
                {
                    canvas.drawBitmap(completedBitmap, null, getArea(), null);
                }

                canvas.drawText(level.getTitle(), centerX, line, titleFont.mFontPaint);
                line += titleFont.mFontHeight * 0.9f;

                // Exactly three completion rows are shown. The line advances even when an entry is
                // null, so later rows keep their place and empty slots stay blank.
                for (int i = 0; i < 3; i++)
                {

                    CompletionEntry entry = this.level.getLevelData().getEntry(i);
                    if (entry != null)
                    {
                        // Entries without a value show "-" so that the row is still visibly
                        // filled.
                        if (entry.hasValue())
                        {
                            canvas.drawText("" + entry.getValue(), centerX, line, detailFont.mFontPaint);
                        }
                        else
                        {
                            canvas.drawText("-", centerX, line, detailFont.mFontPaint);
                        }
                    }
                    line += detailFont.mFontHeight;
                }

                // The fuel line is anchored one detail line above the cell bottom, wherever the
                // completion rows ended.
                line = getArea().bottom - detailFont.mFontHeight;
                canvas.drawText(fuelLabel + " " + level.getRequiredFuel(), centerX, line, detailFont.mFontPaint);
            }
            else
            {
                // The locked background is painted first so the overlay lands on top of it.
                if (lockedBitmap != null)
                {
                    canvas.drawBitmap(lockedBitmap, null, getArea(), null);
                }
                if (overlayBitmap != null)
                {
                    canvas.drawBitmap(overlayBitmap, null, getArea(), null);
                }
            }
        }

    }

    @Override
    public void layout()
    {
    }

    public Level getLevel()
    {
        return level;
    }

    public void setLevel(Level level)
    {
        this.level = level;
    }
}
