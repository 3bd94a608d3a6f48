/*
 * Callback that Countdown runs once its last message has run out.
 */
package game;

public interface CountdownListener {
	public void onFinished();
}
