package se.braravo.android.game2d;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx.ImageMatrix;

/**
 * Implements resource loading and/or retrieval of graphical resources in the form
 * of animated sprites or simply images.
 *
 */
public class GraphicsManager {

    private Context mContext;
    private boolean mInitiated = false;
    private Map<String, ImageMatrix> mAnimations;                            // Map of all loaded resources (ImageMatrix:es)
    private float mScale = 1f;

    public GraphicsManager(Context aContext, float aDisplayWidth) {
        mAnimations = new HashMap<String, ImageMatrix>();
        this.mContext = aContext;
        // The placeholder is loaded first, as one 1x1 frame, so lookups have a fallback. It is
        // loaded before mScale is set, so it uses scale 1. If it fails to load, lookups of unknown
        // names return null.
        loadResource("x_missing_resource", 1, 1);
        // Same reference width as GameContext, e.g. a 540-wide display scales images by 0.5.
        mScale = aDisplayWidth / 1080f;
        mInitiated = true;
    }

    /**
     * Returns an animated ImageMatrix, or the missing-resource placeholder
     * if no resource with the given name is loaded.
     */
    public final ImageMatrix getAnimatedResource(String anAnimationName) {
        ImageMatrix imageMatrix = null;
        if (mInitiated) {
            imageMatrix = mAnimations.get(anAnimationName);
            if (imageMatrix == null) {
                imageMatrix = mAnimations.get("x_missing_resource");
            }
        }
        return imageMatrix;
    }

    protected void loadResource(String aResourceName, int aColumns, int aRows) {
        Bitmap bmp = BitmapLoader.loadFromResource(mContext, aResourceName);
        // A bitmap that fails to load or convert leaves the map unchanged, so its name resolves to
        // the placeholder.
        if (bmp != null) {
            ImageMatrix iAni = ImageMatrix.fromBitmap(bmp, aColumns, aRows, mScale);
            if (iAni != null) {
                mAnimations.put(aResourceName, iAni);
            }
        }
        // Runs after every load, including failed ones.
        System.gc();
    }

    public float getScale() {
        return mScale;
    }
}
