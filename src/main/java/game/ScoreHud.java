/*
 * Draws the in-game heads-up display: high score, current score and time stacked in a right-hand
 * column, and remaining stars and collected star dust in a left-hand column. It reads every value
 * from GameProgress on each draw, so it holds no game state of its own. layout must run before
 * drawControl, since the text positions stay at zero until layout sets them from the font metrics
 * measured in the constructor.
 */
package game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.tools.StringTools;
import se.braravo.wintershooter.R;

public class ScoreHud extends GUIControl {
	private Paint scorePaint = new Paint();
	private Paint timePaint = new Paint();
	/**
	 * Grey, like labelPaint, which sets the high score apart from the white score and time.
	 */
	private Paint highscorePaint = new Paint();
	private Paint labelPaint = new Paint();
	private PointF timePosition = new PointF();
	private PointF highscorePosition = new PointF();
	private PointF scorePosition = new PointF();
	private PointF starsPosition = new PointF();
	private PointF dustPosition = new PointF();
	private String highscoreLabel = "";
	private GameProgress gameProgress;
	private String starsLabel;
	private float lineHeight;
	private float baseline;
	private float padding;
	private String dustLabel;
	
	
	public ScoreHud(Context context, GameContext gameContext, GameProgress gameProgress) {
		// Linkage
		this.gameProgress = gameProgress;
		
		// Configure graphics
		Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		
		// Prepare paint for time display
		timePaint.setColor(Color.WHITE);
		timePaint.setTypeface(typeface);
		timePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.score_font_size));
		// Right alignment makes each x position the right edge of its text, so the column lines up
		// against the area's right side.
		timePaint.setTextAlign(Paint.Align.RIGHT);
		timePaint.setAntiAlias(true);
		timePaint.setSubpixelText(true);
		timePaint.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
		
		// Prepare paint for score display
		scorePaint.setColor(Color.WHITE);
		scorePaint.setTypeface(typeface);
		scorePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.score_font_size));
		scorePaint.setTextAlign(Paint.Align.RIGHT);
		scorePaint.setAntiAlias(true);
		scorePaint.setSubpixelText(true);
		scorePaint.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
		
		// Prepare paint for highscore display
		highscorePaint.setColor(Color.argb(255, 180, 180, 180));
		highscorePaint.setTypeface(typeface);
		highscorePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.score_font_size));
		highscorePaint.setTextAlign(Paint.Align.RIGHT);
		highscorePaint.setAntiAlias(true);
		highscorePaint.setSubpixelText(true);
		highscorePaint.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
		
		// Prepare paint for labels
		labelPaint.setColor(Color.argb(255, 180, 180, 180));
		labelPaint.setTypeface(typeface);
		labelPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.score_font_size));
		// Labels are left aligned, so the left column grows rightwards from the padding.
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setAntiAlias(true);
		labelPaint.setSubpixelText(true);
		labelPaint.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
		
		// Determine line height from paint
		lineHeight = -scorePaint.ascent() + scorePaint.descent();
		// lineHeight spans ascent to descent, and the baseline drops the first row so its top sits
		// at y 0. With ascent -30 and descent 8, lineHeight is 38, baseline 30 and padding 5.7,
		// and rows fall at y 30, 68 and 106.
		baseline = -scorePaint.ascent();
		
		// Determine padding
		padding = lineHeight * 0.15f;
		
		// Highscore label
		highscoreLabel = context.getString(R.string.game_highscore) + " ";
		
		// Stars label
		starsLabel = context.getString(R.string.game_remaining_stars) + " ";
		
		// Dust label
		dustLabel = context.getString(R.string.game_star_dust) + " ";
	}
	
	
	@Override
	public void drawControl(Canvas canvas) {
		// Draw time
		String text = StringTools.secondsToText(gameProgress.getDisplayTime());
		canvas.drawText(text, timePosition.x, timePosition.y, timePaint);
		
		// Draw highscore
		text = highscoreLabel + gameProgress.getHighscore();
		canvas.drawText(text, highscorePosition.x, highscorePosition.y, highscorePaint);	
		
		// Draw score
		text = "" + gameProgress.getScore();
		canvas.drawText(text, scorePosition.x, scorePosition.y, scorePaint);
		
		// Draw starsRemaining
		text = starsLabel + gameProgress.getNumStarsRemaining();
		canvas.drawText(text, starsPosition.x, starsPosition.y, labelPaint);
		
		// Draw dust
		text = dustLabel + gameProgress.getCollectedStarDust();
		canvas.drawText(text, dustPosition.x, dustPosition.y, labelPaint);
	}
	
	
	@Override
	public void layout() {
		// Calculate position based on the area given
		RectF area = getArea();
		
		// HI position
		highscorePosition.x = area.right - padding;
		// Row y values count from 0 rather than area.top: high score on row 0, score on row 1,
		// time on row 2.
		highscorePosition.y = baseline;
		
		// Score position
		scorePosition.x = area.right - padding;
		scorePosition.y = baseline + lineHeight;
		
		// Time position
		timePosition.x = area.right - padding;
		timePosition.y = baseline + 2.0f * lineHeight;
		
		// Remaining position
		starsPosition.x = padding;
		// The left column uses padding as its x, not area.left, and shares rows 0 and 1 with the
		// right column.
		starsPosition.y = baseline;
		
		// Star dust position
		dustPosition.x = padding;
		dustPosition.y = baseline + lineHeight;
	}
	
	
	public float getPreferredHeight() {
		// Covers two rows; with lineHeight 38 that is 76.
		return 2.0f * lineHeight;
	}
	
	
	public void reset() {
	}
}
