package se.braravo.android.ads;

/**
 * Posts work to the UI thread. The ad units change views and start ad loads only through this.
 */
public interface MainThreadRunner {
    public void runOnUiThread(Runnable runnable);
}
