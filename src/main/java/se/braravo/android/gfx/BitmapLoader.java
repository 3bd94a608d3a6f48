/*
 * Loads drawable resources by name into bitmaps at their stored pixel size, with density scaling
 * turned off so the device does not enlarge or shrink them. Each loader resolves the name to a
 * drawable id, decodes it with fixed options, and falls back to the resource's BitmapDrawable when
 * decoding yields null. The low-memory variant then fits the result into a requested size.
 */
package se.braravo.android.gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/*
 * Helpers for loading bitmaps from resources without down/up-scaling for Android device
 */
public class BitmapLoader {
	
	/*
	 * Open bitmap from resource
	 */
	public static Bitmap loadFromResource(Context context, String strResourceName) {
		// getIdentifier returns 0 for an unknown name, so the id test sends missing resources to a
		// null return.
		int id = context.getResources().getIdentifier(strResourceName, "drawable", context.getPackageName());
		if ( id > 0 ) {
			Options options = new Options();
		    // Without inScaled set to false, the decoder would resize the image for the screen
		    // density.
		    options.inScaled = false;
		    options.inDither = false;
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id, options);
			if ( null == bmp )
				bmp = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
			// DENSITY_NONE keeps later drawing from rescaling the bitmap by density.
			bmp.setDensity(Bitmap.DENSITY_NONE);
			return bmp;
		} else
			return null;
	}

	/*
	 * Open bitmap from resource (low memory)
	 */
	public static Bitmap loadFromResourceLow(Context context, String strResourceName, Point iSize, boolean keepAspectWidth, boolean keepAspectHeight) {
		int id = context.getResources().getIdentifier(strResourceName, "drawable", context.getPackageName());
		if ( id > 0 ) {
			Options options = new Options();
		    options.inScaled = false;
		    options.inDither = false;
		    // RGB_565 halves pixel memory compared with ARGB_8888 and drops alpha.
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap tmpBmp = BitmapFactory.decodeResource(context.getResources(), id, options);
			if ( null == tmpBmp )
				tmpBmp = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
			tmpBmp.setDensity(Bitmap.DENSITY_NONE);
			
			Bitmap bmp;
			// With neither flag set, the image is stretched to exactly iSize. keepAspectWidth is
			// checked first, so it wins when both flags are true.
			if ( !keepAspectWidth && !keepAspectHeight )
				bmp = Bitmap.createScaledBitmap(tmpBmp, iSize.x, iSize.y, false);
			else if ( keepAspectWidth ) {				
				float wh_ratio = (float) tmpBmp.getWidth() / tmpBmp.getHeight();
				bmp = Bitmap.createBitmap(iSize.x, iSize.y, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmp);
				// The image fills the full width and keeps its ratio in height, drawn from the
				// top. A 200x100 source into 100x80 gives ratio 2 and a 100x50 rect, leaving the
				// lower 30 rows not drawn over.
				RectF rect = new RectF(0, 0, iSize.x, iSize.x / wh_ratio);
				canvas.drawBitmap(tmpBmp, null, rect, null);
			} else { 
				float wh_ratio = (float) tmpBmp.getWidth() / tmpBmp.getHeight();
				bmp = Bitmap.createBitmap(iSize.x, iSize.y, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmp);
				RectF rect = new RectF(0, 0, iSize.x, iSize.x / wh_ratio);
				// don't scale smaller
				float yDiff = Math.max ( 0.0f,  rect.bottom - iSize.y );
				// A rect taller than the target is shifted up so its bottom meets iSize.y. A
				// 100x200 source into 100x80 gives a rect from -120 to 80, so only the source's
				// bottom 80 rows show.
				if ( yDiff > 0.0f ) {
					rect.top -= yDiff;
					rect.bottom -= yDiff;
				}
				canvas.drawBitmap(tmpBmp, null, rect, null);	
			}
			// The temporary bitmap is recycled only after it has been drawn into bmp, and not when
			// the scaling returned it as bmp itself.
			if ( bmp != tmpBmp )
				tmpBmp.recycle();
			System.gc();
			return bmp;
		} else
			return null;
	}
	
	/*
	 * Open bitmap from resource
	 */
	public static Bitmap loadFromResource(Context context, String strResourceName, Config config) {
		// This works like the first loader but decodes with the caller's pixel config.
		int id = context.getResources().getIdentifier(strResourceName, "drawable", context.getPackageName());
		if ( id > 0 ) {
			Options options = new Options();
		    options.inScaled = false;
		    options.inDither = false;
		    options.inPreferredConfig = config;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id, options);
			if ( null == bmp )
				bmp = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
			bmp.setDensity(Bitmap.DENSITY_NONE);
			return bmp;
		} else
			return null;
	}
}
