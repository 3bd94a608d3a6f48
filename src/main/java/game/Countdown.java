/*
 * Shows messages one at a time at a fixed screen point, each for a set interval after an optional
 * delay, then tells a listener the run is over. start arms it, the host calls update with elapsed
 * seconds and draw each frame, and stop cancels with no callback.
 */
package game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;

import se.braravo.wintershooter.R;

public class Countdown {
	private PointF position;
	private Paint paint;
	private String[] messages;
	private boolean active;
	private double interval;
	private double elapsedTime;
	private int index;
	private CountdownListener listener;
	
	
	public Countdown(Context context, Point displayResolution) {
		paint = new Paint();
		position = new PointF();
		
		// Paint position
		position.set(displayResolution.x * 0.5f, displayResolution.y * 0.4f);
		
		// Configure graphics
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD); 
		
		// Prepare paint for score display
		paint.setColor(Color.argb(255, 255, 250, 114));
		paint.setTypeface(font);
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.countdown_font_size));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setShadowLayer(2.0f, 0.0f, 0.0f, Color.DKGRAY);
		
		// Clear state
		active = false;
	}
	
	
	public void start(String[] messages, double interval, double delayAtStart, CountdownListener listener) {
		if (messages != null) {
			this.messages = messages;
			// Starting below zero hides message 0 during the delay, because draw needs elapsedTime
			// above zero. With delay 1 and interval 1, message 0 shows from 1 s to 2 s and message
			// 1 from 2 s to 3 s.
			this.elapsedTime = -delayAtStart;
			this.listener = listener;
			this.interval = interval;
			index = 0;
			active = true;
		}
	}
	
	
	public void draw(Canvas canvas) {
		if (active && elapsedTime > 0 && index < messages.length) {
			canvas.drawText(messages[index], position.x, position.y, paint);
		}
	}
	
	
	public void stop() {
		active = false;
		listener = null;
	}
	
	
	public void update(double dt) {
		if (active) {
			elapsedTime += dt;
			
			if (elapsedTime > interval) {
				// Reset time
				elapsedTime = 0;
				
				// Advance index
				index++;
				
				// Check out of bounds
				if (index >= messages.length) {
					active = false;
					
					if (listener != null) {
						// The listener is cleared before the call, so onFinished may call start
						// with a new listener without that listener being wiped afterwards.
						CountdownListener finishedListener = listener;
						listener = null;
						finishedListener.onFinished();
					}
				}
			}
		}
	}
	
	
	public boolean isActive() {
		return active;
	}
}
