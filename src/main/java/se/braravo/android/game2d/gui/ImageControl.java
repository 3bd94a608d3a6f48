/*
 * Draws one bitmap stretched over the control's area, and nothing when the bitmap is null; layout
 * has nothing to compute.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageControl extends GUIControl
{
	private Bitmap mBitmap;

	public ImageControl(Bitmap image)
	{
		mBitmap = image;
	}

	@Override
	protected void drawControl(Canvas canvas)
	{
		if(mBitmap != null)
			canvas.drawBitmap(mBitmap, null, getArea(), null);
	}

	@Override
	public void layout()
	{
	}
}
