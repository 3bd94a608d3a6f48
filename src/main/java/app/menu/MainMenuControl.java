/*
 * Builds the main menu from three parts: a wide text play button, a bottom row of five icon
 * buttons (about, help, settings, stats, energy) and a SocialLinksControl banner across the top.
 * Each button's click goes straight to the matching MainMenuListener method. The control draws
 * nothing itself and leaves drawing to its children. layout derives every size from the area
 * width, so it must run before the buttons have usable bounds.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.gui.GUIButtonControl;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.wintershooter.R;

public class MainMenuControl extends BaseMenuControl
{

    /**
     * Receives every button click. The click listeners call it without a null check.
     */
    private MainMenuListener listener;

    private GUIButtonControl playButton;

    private GUIButtonControl aboutButton;

    private GUIButtonControl helpButton;

    private GUIButtonControl settingsButton;

    private GUIButtonControl statsButton;

    private GUIButtonControl energyButton;

    private SocialLinksControl banner;

    /**
     * All icon buttons share the same background drawable and are built the same way, except the
     * energy button. It uses the cannonball colour set, a true flag in the fifth argument and an
     * extra trailing true.
     */
    public MainMenuControl(Activity activity, EngineController engine, MainMenuListener listener)
    {
        this.listener = listener;

        // Four text colours are passed in the same order as the cannonball set below. Both arrays
        // are handed unchanged to GUIButtonControl.
        int[] gameButtonColors = new int[] {
                activity.getResources().getColor(R.color.game_button_text_color),
                activity.getResources().getColor(R.color.game_button_text_color_clicked),
                activity.getResources().getColor(R.color.game_button_text_color_disabled),
                activity.getResources().getColor(R.color.game_button_text_color_shadow),
        };

        this.playButton = new GUIButtonControl(activity,
                activity.getString(R.string.mainmenu_play),
                null,
                R.drawable.menu_button4,
                true,
                gameButtonColors);

        ImageMatrix aboutMatrix = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_about"), 3, 1);
        ImageMatrix helpMatrix = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_help"), 3, 1);
        ImageMatrix settingsMatrix = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_settings"), 3, 1);
        ImageMatrix statsMatrix = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_stats"), 3, 1);
        ImageMatrix energyMatrix = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_energy"), 3, 1);

        int[] cannonballButtonColors = new int[] {
                activity.getResources().getColor(R.color.cannonball_button_text_color),
                activity.getResources().getColor(R.color.cannonball_button_text_color_clicked),
                activity.getResources().getColor(R.color.cannonball_button_text_color_disabled),
                activity.getResources().getColor(R.color.cannonball_button_text_color_shadow),
        };

        this.aboutButton = new GUIButtonControl(activity, "", aboutMatrix, R.drawable.menu_button4, false, gameButtonColors);
        this.helpButton = new GUIButtonControl(activity, "", helpMatrix, R.drawable.menu_button4, false, gameButtonColors);
        this.settingsButton = new GUIButtonControl(activity, "", settingsMatrix, R.drawable.menu_button4, false, gameButtonColors);
        this.statsButton = new GUIButtonControl(activity, "", statsMatrix, R.drawable.menu_button4, false, gameButtonColors);
        this.energyButton =
                new GUIButtonControl(activity, "", energyMatrix, R.drawable.menu_button4, true, cannonballButtonColors, true);

        // The banner is added as a child like the buttons, and layout stretches it across the full
        // width.
        banner = new SocialLinksControl(activity);

        this.playButton.setOnClickListener(playListener);
        this.aboutButton.setOnClickListener(aboutListener);
        this.helpButton.setOnClickListener(helpListener);
        this.settingsButton.setOnClickListener(settingsListener);
        this.statsButton.setOnClickListener(statsListener);
        this.energyButton.setOnClickListener(energyListener);

        addChild(playButton);
        addChild(banner);
        addChild(aboutButton);
        addChild(helpButton);
        addChild(settingsButton);
        addChild(statsButton);
        addChild(energyButton);
    }

    /**
     * Each listener ignores the click coordinates and only forwards to its own callback.
     */
    private OnClickListener	playListener	= new OnClickListener()
                                            {
                                                @Override
                                                public void onClick(GUIControl control, float relx, float rely)
                                                {
                                                    listener.onPlay();
                                                }
                                            };
    private OnClickListener	aboutListener	= new OnClickListener()
                                            {
                                                @Override
                                                public void onClick(GUIControl control, float relx, float rely)
                                                {
                                                    listener.onAbout();
                                                }
                                            };
    private OnClickListener	helpListener	= new OnClickListener()
                                            {
                                                @Override
                                                public void onClick(GUIControl control, float relx, float rely)
                                                {
                                                    listener.onHelp();
                                                }
                                            };
    private OnClickListener	settingsListener	= new OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(GUIControl control, float relx, float rely)
                                                    {
                                                        listener.onSettings();
                                                    }
                                                };
    private OnClickListener	statsListener	= new OnClickListener()
                                            {
                                                @Override
                                                public void onClick(GUIControl control, float relx, float rely)
                                                {
                                                    listener.onStats();
                                                }
                                            };
    private OnClickListener	energyListener	= new OnClickListener()
                                            {
                                                @Override
                                                public void onClick(GUIControl control, float relx, float rely)
                                                {
                                                    listener.onEnergy();
                                                }
                                            };

    /**
     * Intentionally empty. All visible content comes from the child controls.
     */
    @Override
    public void drawControl(Canvas canvas)
    {
    }

    /**
     * The bottom row holds five square icons, each a sixth of 90% of the width, spaced by a
     * quarter of that size. This totals 5w + 4(w/4) = 6w = 90%, leaving 5% on each side. Example
     * with width 1000: w = 150 and padding 37.5, so the buttons start at left+50, 237.5, 425,
     * 612.5 and 800, and the last ends at 950.
     */
    @Override
    public void layout()
    {
        float y;
        float width, height, padding;

        RectF gameArea = getArea();

        width = gameArea.width();

        width = width * 0.9f / 6.0f;
        padding = width / 4.0f;

        height = width;

        // The row sits flush with the bottom of the area, measured from the area's height.
        y = gameArea.height() - height;
        aboutButton.setPositionAndSize(gameArea.left + gameArea.width() * 0.05f, y, width, height);
        helpButton.setPositionAndSize(gameArea.left + gameArea.width() * 0.05f + (1.0f * width + padding * 1.0f), y, width, height);
        settingsButton.setPositionAndSize(gameArea.left + gameArea.width() * 0.05f + (2.0f * width + padding * 2.0f), y, width, height);
        statsButton.setPositionAndSize(gameArea.left + gameArea.width() * 0.05f + (3.0f * width + padding * 3.0f), y, width, height);
        energyButton.setPositionAndSize(gameArea.left + gameArea.width() * 0.05f + (4.0f * width + padding * 4.0f), y, width, height);
        // The play button spans the middle half of the width, from 25% to 75%. It is one icon tall
        // and placed 1.5 heights above the row, leaving half a height of gap.
        playButton.setPositionAndSize(gameArea.left + gameArea.width() * 0.25f, y - 1.5f * height, gameArea.width() * 0.5f, height);

        // The banner is placed at 0,0 rather than at the area's left, spans the full width, and
        // uses the icon height.
        banner.setPositionAndSize(0, 0, gameArea.width(), height);
    }
}
