package se.braravo.android.game2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import se.braravo.android.gfx.BitmapLoader;

public class ScreenBackground {
  private Context mContext;

  private Bitmap mBitmap = null;
  private String mResourceName = null;

  public ScreenBackground(Context context) {
    mContext = context;
  }

  public void draw(Canvas canvas) {
    if (mBitmap != null) {
      canvas.drawBitmap(mBitmap, 0, 0, null);
    }
  }

  public void reload(Point size, String resourceName, boolean keepAspectWidth, boolean keepAspectHeight) {
    // Loading is skipped when the same resource name is already loaded. A change in size or in
    // the keep-aspect flags alone does not reload.
    boolean needsLoading = mResourceName == null || (!mResourceName.equals(resourceName));

    if (needsLoading) {
      mResourceName = resourceName;
      mBitmap = BitmapLoader.loadFromResourceLow(mContext, resourceName, size, keepAspectWidth, keepAspectHeight);
      // A failed load clears the name so the next reload tries again.
      if (mBitmap == null) {
        mResourceName = null;
      }
    }
  }

  public void unload() {
    mResourceName = null;
    mBitmap = null;
  }
}
