package se.braravo.android.ads;

import android.util.Log;

/**
 * Log output of the ad library, all under one tag.
 */
public class AdDebugInfo {

    private static final String TAG = "AdDebugInfo";

    public enum InfoType {
        Debug,
        Warning
    }

    public static void printDebugInfo(AdDebugInfo.InfoType type, String message) {
        if(type == InfoType.Warning) {
            Log.w(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }
}
