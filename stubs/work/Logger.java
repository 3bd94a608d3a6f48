// Stand-in for WorkManager's Logger: tags carry the "WM-" prefix and fit the 23-character log tag
// limit.
package work;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();
    private static final int MAX_TAG_LENGTH = 23;

    public static Logger get() {
        return INSTANCE;
    }

    public static String tag(String name) {
        String tag = "WM-" + name;
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
