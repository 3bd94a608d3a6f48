package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;

import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.ImageControl;
import se.braravo.android.gfx.BitmapLoader;

public class SocialLinksControl extends GUIControl {

    private ImageControl facebookIcon;
    private ImageControl youtubeIcon;

    private Activity activity;

    public SocialLinksControl(Activity activity) {
        this.activity = activity;
        facebookIcon = new ImageControl(BitmapLoader.loadFromResource(activity, "social_fb_icon_128"));
        youtubeIcon = new ImageControl(BitmapLoader.loadFromResource(activity, "social_youtube_icon_128"));

        facebookIcon.setOnClickListener(facebookListener);
        youtubeIcon.setOnClickListener(youtubeListener);

        addChild(facebookIcon);
        addChild(youtubeIcon);
    }

    @Override
    protected void drawControl(Canvas canvas) {
        // No background
    }

    @Override
    public void layout() {
        RectF area = getArea();
        float iconSize = area.height() * 0.6f;
        float gap = area.height() * 0.2f;
        // Width is reserved for three icon slots and three gaps, and the second icon uses the
        // third slot. A height of 100 gives iconSize 60, gap 20 and a total of 240.
        float totalWidth = 3 * iconSize + 3 * gap;
        // Scale down if we under estimated the area
        if (totalWidth > area.width()) {
            // Icon size now follows the width instead. A width of 240 gives a target of 100,
            // iconSize 60 and gap 20.
            float targetWidth = area.width() / 2.4f;
            iconSize = targetWidth * 0.6f;
            gap = targetWidth * 0.2f;
            totalWidth = 3 * iconSize + 3 * gap;
        }

        float left = (area.width() - totalWidth) * 0.5f;

        // Placing the icon at y = gap centres it vertically, since gap + iconSize + gap equals the
        // area height.
        facebookIcon.setPositionAndSize(left, gap, iconSize, iconSize);
        youtubeIcon.setPositionAndSize(left + 2 * iconSize + 3 * gap, gap, iconSize, iconSize);
    }

    private OnClickListener facebookListener = new OnClickListener() {
        @Override
        public void onClick(GUIControl control, float x, float y) {
            // ACTION_VIEW opens the page in whatever app handles the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegamestudio"));
            activity.startActivity(intent);
        }
    };

    private OnClickListener youtubeListener = new OnClickListener() {
        @Override
        public void onClick(GUIControl control, float x, float y) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/c/ExampleGameStudio"));
            activity.startActivity(intent);
        }
    };
}
