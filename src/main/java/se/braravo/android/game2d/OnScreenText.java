package se.braravo.android.game2d;

/**
 * A text shown on the screen for a while, moving with a velocity and falling under gravity.
 */
public class OnScreenText
{
	public String text;
	public float x;
	public float y;
	public float vx;
	public float vy;
	public float gravity;
	/** Seconds left to show; zero or less means the text is done. */
	public double remainingTime;

	public void reset(String text, float x, float y, float vx, float vy, double remainingTime, float gravity)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.remainingTime = remainingTime;
		this.gravity = gravity;
	}
}
