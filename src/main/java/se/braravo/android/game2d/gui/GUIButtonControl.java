/*
 * Draws a button made of an optional state-list background, an optional image taken from an
 * ImageMatrix and a text label, each following the enabled and pressed flags kept by GUIControl.
 * The constructors build the font and resolve up to four text colors. layout, run through
 * setPositionAndSize, caches the image rectangle and the text position. drawControl then draws
 * from those cached values on every frame. There are three arrangements: image and text side by
 * side, text centred alone, or image alone with the text optionally centred over it.
 */
package se.braravo.android.game2d.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import se.braravo.android.game2d.R;
import se.braravo.android.gfx.ImageMatrix;

public class GUIButtonControl extends GUIControl
{
	/**
	 * Square the image is scaled into; the layout methods set it and drawControl reads it, so it
	 * stays empty until layout first runs.
	 */
	private RectF mImageRect = new RectF();
	private Drawable mButton = null;
	private Paint imagePaint = new Paint();
	
	private Paint mFont;
	/**
	 * Added to the area's centre y to get the text baseline, as half of (-ascent - descent);
	 * ascent -30 and descent 8 give 11.
	 */
	private float mTextOffset;
	private PointF mTextPosition = new PointF();
	private String mText;
	private float mPadding = 5;
	/**
	 * Text colors by state: 0 normal, 1 pressed, 2 disabled, 3 shadow. Missing entries copy entry
	 * 0, and with a null or empty array all four stay 0.
	 */
	private int[] mTextColor = new int[4]; 
	private ImageMatrix mImageMatrix;
	private int mImageMargin = 5;
	

	public GUIButtonControl(Context context, String text, ImageMatrix imatrix, int buttonTextureId, boolean bold, int[] textColor)
	{
		mText = text;
		if(mText == null) mText = ""; 
		mImageMatrix = imatrix;
		imagePaint.setAntiAlias(true);
		imagePaint.setDither(true);
		
		// A negative id means no background drawable, and drawControl then skips that step.
		if(buttonTextureId >= 0)
			mButton = context.getResources().getDrawable(buttonTextureId);
		mFont = new Paint();
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL);
		mFont.setTypeface(tf);
		mFont.setTextAlign(Paint.Align.LEFT);
		mFont.setAntiAlias(true);

		if(textColor != null && textColor.length > 0)
		{
			mTextColor[0] = textColor[0];
			mTextColor[1] = textColor.length > 1 ? textColor[1] : textColor[0];
			mTextColor[2] = textColor.length > 2 ? textColor[2] : textColor[0];
			mTextColor[3] = textColor.length > 3 ? textColor[3] : textColor[0];
		}
		Resources res = context.getResources();
		float font_size = res.getDimensionPixelSize(R.dimen.game_button_text_size);

		// Padding scales with the text size, so a 40 px size gives 4 px; it is used for the image
		// gap, the image inset and the shadow radius.
		mPadding = font_size / 10.0f;

		mFont.setTextSize(font_size);

		// The glow shadow is only added when a fourth color is given, at radius mPadding with no
		// offset.
		if(textColor != null && textColor.length > 3)
			mFont.setShadowLayer(mPadding, 0.0f, 0.0f, mTextColor[3]);

		// FIXME: Probably not true (excluding descent)
		mTextOffset = (-mFont.ascent() - mFont.descent())*0.5f;
	}
	
	/**
	 * Same setup as the other constructor; with drawTextOnTopOfImage true, layout sends every case
	 * to layoutImageOnly, which then centres the text over the image.
	 */
	public GUIButtonControl(Context context, String text, ImageMatrix imatrix, int buttonTextureId, boolean bold, int[] textColor, boolean drawTextOnTopOfImage)
	{
		mTextOnTopOfImage = drawTextOnTopOfImage;
		mText = text;
		if(mText == null) mText = ""; 
		mImageMatrix = imatrix;
		imagePaint.setAntiAlias(true);
		imagePaint.setDither(true);
		
		if(buttonTextureId >= 0)
			mButton = context.getResources().getDrawable(buttonTextureId);
		mFont = new Paint();
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL);
		mFont.setTypeface(tf);
		mFont.setTextAlign(Paint.Align.LEFT);
		mFont.setAntiAlias(true);

		if(textColor != null && textColor.length > 0)
		{
			mTextColor[0] = textColor[0];
			mTextColor[1] = textColor.length > 1 ? textColor[1] : textColor[0];
			mTextColor[2] = textColor.length > 2 ? textColor[2] : textColor[0];
			mTextColor[3] = textColor.length > 3 ? textColor[3] : textColor[0];
		}
		Resources res = context.getResources();
		float font_size = res.getDimensionPixelSize(R.dimen.game_button_text_size);

		mPadding = font_size / 10.0f;

		mFont.setTextSize(font_size);
		
		if(textColor != null && textColor.length > 3)
			mFont.setShadowLayer(mPadding, 0.0f, 0.0f, mTextColor[3]);

		// FIXME: Probably not true (excluding descent)
		mTextOffset = (-mFont.ascent() - mFont.descent())*0.5f;
	}
	
	/**
	 * Layout is not re-run here, so the cached text position keeps the old text width until
	 * setPositionAndSize is called again.
	 */
	public void setText(String text)
	{
		mText = text;
	}

	private boolean mTextOnTopOfImage = false;
	/**
	 * Centres image, gap and text as one group. For example, a 200x60 area with padding 4 gives
	 * size 52, and 80 px of text makes the group 136 wide. The image then spans left+32 to left+84
	 * and the left-aligned text starts at left+88.
	 */
	private void layoutWithText(final RectF area, float size, float w, float h)
	{
		float image_offset_y = (h-size)*0.5f;
		float total_w = 0.0f;
		
		// Image and text
		total_w += size;
		
		total_w += mPadding;
		total_w += mFont.measureText(mText);

		float start_x = (area.width()-total_w)*0.5f;
		
		mImageRect.set(area.left + start_x, area.top + image_offset_y, area.left + start_x + size, area.top + image_offset_y + size);

		mFont.setTextAlign(Paint.Align.LEFT);
		mTextPosition.x = mImageRect.right + mPadding;
		mTextPosition.y = area.centerY() + mTextOffset;
				
	}
	
	/**
	 * Switches the paint to centre alignment, which lasts until layoutWithText sets left alignment
	 * again.
	 */
	private void layoutTextOnly(final RectF area)
	{
		// Only text
		mFont.setTextAlign(Paint.Align.CENTER);
		mTextPosition.x = area.centerX();
		mTextPosition.y = area.centerY() + mTextOffset;
	}

	private void layoutImageOnly(final RectF area, float size, float w, float h)
	{
		float image_offset_x = (w-size)*0.5f;
		float image_offset_y = (h-size)*0.5f;
		// With size 50 and margin 5, the rect runs from offset 5 to offset 45 on each axis.
		float image_size = size - mImageMargin*2;

		// Only image
		mImageRect.set(area.left + image_offset_x + mImageMargin, area.top + image_offset_y + mImageMargin, area.left + image_offset_x + mImageMargin + image_size, area.top + image_offset_y + mImageMargin + image_size);

		// FIXME: This is probably wrong!
		// Since only image and text at top would be great text should be layed out on top of image the be nicer
		if(mTextOnTopOfImage)
		{
		    layoutTextOnly(area);
		}
	}

	@Override
	public void layout()
	{
		final RectF area = getArea();

		float w = area.width();
		float h = area.height();
		
		// Image side is the shorter area side minus padding on both ends, so 200x60 with padding 4
		// gives 52.
		float size = Math.min(w, h)-mPadding*2;
		
		// Empty text, or text drawn on top, always takes the image-only branch, even with no
		// ImageMatrix, in which case the computed rect is simply not drawn.
		if(mText.length() != 0 && !mTextOnTopOfImage)
		{
			if(mImageMatrix != null)
			{
				// Both
				layoutWithText(area, size, w, h);
			}
			else
			{
				// Only text
                layoutTextOnly(area);
			}
		}
		else
		{
			// Only image
			layoutImageOnly(area, size, w, h);
		}
	}

	@Override
	protected void drawControl(Canvas canvas)
	{
		RectF area = getArea();
		if(mButton != null) {
			// Bounds are truncated to whole pixels, and the drawable state is refreshed each frame
			// so a state-list drawable shows the look that matches enabled and pressed.
			mButton.setBounds((int)area.left, (int)area.top, (int)area.right, (int)area.bottom);
			if (isEnabled())
			{
				if (!isPressed()) {
					mButton.setState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed});
				} else {
					mButton.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
				}
			} else {
				mButton.setState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_pressed});
			}
			mButton.draw(canvas);
		}
		if(mImageMatrix != null)
		{
			Bitmap image = null;
			// Image index: 0 normal, 1 pressed, 2 disabled
			if(isEnabled())
			{
				if(!isPressed())
					image = mImageMatrix.getImage(0);
				else
					image = mImageMatrix.getImage(1);
			}
			else
				image = mImageMatrix.getImage(2);

			if(image != null)
				canvas.drawBitmap(image, null, mImageRect, imagePaint);
		}
		if(mText.length() > 0)
		{
			if(isEnabled())
			{
				if(!isPressed())
					mFont.setColor(mTextColor[0]);
				else
					mFont.setColor(mTextColor[1]);
			}
			else
				mFont.setColor(mTextColor[2]);
			
			// Draws at the position cached by layout, where x is the left edge or the centre
			// depending on the alignment the last layout step set.
			canvas.drawText(mText, mTextPosition.x, mTextPosition.y, mFont);
		}
	}
}
