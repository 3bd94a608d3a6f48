package se.braravo.android.gfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/*
 * Image matrix loads an image from an input stream and extracts tiles
 * 
 */
public class ImageMatrix {
	
	/**
	 * Tiles are stored row by row, so tile (x, y) is at index y * countX + x.
	 */
	private Vector<Bitmap> mImages;
	private Point mImageCount;
	private Point mImageSize;
	
	/*
	 * Contruct image matrix from a bitmap, assume consecutive tiles with 1 pixel border
	 */
	public static ImageMatrix fromBitmap(Bitmap bmp, int w, int h ) {
		ImageMatrix imageMatrix = new ImageMatrix (w, h);
		imageMatrix.extractImages(bmp);
		return imageMatrix;
		
	}
	
	
	/*
	 * Contruct image matrix from a bitmap, scale with factor
	 */
	public static ImageMatrix fromBitmap(Bitmap bmp, int w, int h, float scale ) {
		ImageMatrix imageMatrix = new ImageMatrix (w, h);
		imageMatrix.extractImages(bmp, scale);
		return imageMatrix;
		
	}
	
	/*
	 * Contruct image matrix from a bitmap, scale to width, height
	 */
	public static ImageMatrix fromBitmap(Bitmap bmp, int wNum, int hNum, int w, int h) {
		ImageMatrix imageMatrix = new ImageMatrix (wNum, hNum);
		imageMatrix.extractImages(bmp, w, h);
		return imageMatrix;
		
	}	
	
	/*
	 * Contruct image matrix from a stream, assume consecutive tiles with 1 pixel border
	 */
	public static ImageMatrix fromStream(InputStream inputStream, int w, int h ) {
		// The stream is closed here. If decoding fails, the matrix keeps its w x h count but holds
		// no tiles.
		ImageMatrix imageMatrix = new ImageMatrix (w, h);
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			bmp = null;
		}
		// extract images
		if ( null != bmp ) {
			imageMatrix.extractImages(bmp);
			// The tiles are separate bitmaps, so the source can be recycled once they are cut.
			bmp.recycle();
		}
		return imageMatrix;
		
	}
	/*
	 * Contruct image matrix
	 */
	public ImageMatrix (int w, int h) {
		mImages = new Vector<Bitmap>();
		// The count is fixed at construction, and addImage will not add tiles beyond it.
		mImageCount = new Point(0,0);
		mImageCount.set(w,h);
		mImageSize = new Point(0,0);
	}
	
	/*
	 * Assume a separator of 1 px around tiles
	 */
	protected void extractImages(Bitmap bmp) {
		// A null bitmap resets the count to 0x0, so every lookup then returns null.
		if ( null != bmp ) { 
			Point size = new Point();
			// The sheet layout has a 1 px border before each tile and after the last, so width = n
			// * size + n + 1. For example, width 100 with 3 tiles gives (100 - 3 - 1) / 3 = 32,
			// and any leftover pixels are ignored.
			size.x = ( bmp.getWidth() - mImageCount.x - 1 )  / mImageCount.x;
			size.y = ( bmp.getHeight() - mImageCount.y - 1 )  / mImageCount.y;
			mImageSize = new Point();
			mImageSize.set(size.x, size.y);
			
			int offsetY = 1;
			for (int y = 0; y < mImageCount.y; y++) {
				// Cutting starts at 1 to skip the leading border and advances by size + 1 to skip
				// each separator.
				int offsetX = 1;
				for (int x = 0; x < mImageCount.x; x++) {
					
					Bitmap tile = Bitmap.createBitmap(bmp, offsetX, offsetY, size.x, size.y);
					mImages.add(tile);
					offsetX += size.x + 1;
				}
				offsetY += size.y + 1;
			}	
		} else
			mImageCount.set(0,0);
	}

	/*
	 * Assume a separator of 1 px around tiles (Scale with factor)
	 */
	protected void extractImages(Bitmap bmp, float scale) {
		if ( null != bmp ) { 
			Point size = new Point();
			size.x = ( bmp.getWidth() - mImageCount.x - 1 )  / mImageCount.x;
			size.y = ( bmp.getHeight() - mImageCount.y - 1 )  / mImageCount.y;
			// The scaled size is truncated. For example, a 32 px tile with scale 1.5 becomes 48
			// px, and with 0.7 becomes 22 px.
			int scaledWidth = (int) (size.x * scale);
			int scaledHeight = (int) (size.y * scale);
			mImageSize.set(scaledWidth, scaledHeight);
			Rect scaleRect = new Rect(0,0,scaledWidth, scaledHeight);
			
			int offsetY = 1;
			for (int y = 0; y < mImageCount.y; y++) {
				int offsetX = 1;
				for (int x = 0; x < mImageCount.x; x++) {
					Bitmap tile = Bitmap.createBitmap(scaledWidth, scaledHeight, bmp.getConfig());
					Canvas canvas = new Canvas ( tile );				
					Rect bmpRect = new Rect(offsetX, offsetY, offsetX + size.x, offsetY + size.y);
					
					// The whole source tile is stretched into the scaled rect.
					canvas.drawBitmap(bmp, bmpRect, scaleRect, null);
					
					mImages.add(tile);
					offsetX += size.x + 1;
				}
				offsetY += size.y + 1;
			}	
		} else
			mImageCount.set(0,0);
	}	
	
	/*
	 * Assume a separator of 1 px around tiles (Scale to w, h)
	 */
	protected void extractImages(Bitmap bmp, int w, int h) {
		if ( null != bmp ) { 
			Point size = new Point();
			size.x = ( bmp.getWidth() - mImageCount.x - 1 )  / mImageCount.x;
			size.y = ( bmp.getHeight() - mImageCount.y - 1 )  / mImageCount.y;
			// Every tile is forced to w x h whatever the source aspect ratio.
			mImageSize.set(w, h);
			Rect scaleRect = new Rect(0,0,w,h);
			
			int offsetY = 1;
			for (int y = 0; y < mImageCount.y; y++) {
				int offsetX = 1;
				for (int x = 0; x < mImageCount.x; x++) {
					Bitmap tile = Bitmap.createBitmap(w, h, bmp.getConfig());
					Canvas canvas = new Canvas ( tile );				
					Rect bmpRect = new Rect(offsetX, offsetY, offsetX + size.x, offsetY + size.y);
					
					canvas.drawBitmap(bmp, bmpRect, scaleRect, null);
					
					mImages.add(tile);
					offsetX += size.x + 1;
				}
				offsetY += size.y + 1;
			}	
		} else
			mImageCount.set(0,0);
	}	
	
	/*
	 * Query image count
	 */
	public Point getImageCount() {
		// This returns the internal Point, so changing it changes the matrix's count.
		return mImageCount;
	}	
	
	/*
	 * Query image count - X
	 */
	public int getImageCountX() {
		return mImageCount.x;
	}

	/*
	 * Query image count - Y
	 */	
	public int getImageCountY() {
			return mImageCount.y;
		}

	
	/*
	 * Query image size
	 */
	public Point getImageSize() {
		return mImageSize;
	}	
	
	/*
	 * Add an image
	 */
	public void addImage (Bitmap bmp ) {
		// Images beyond countX * countY are dropped. The stored tile size is overwritten by the
		// most recently added image.
		if ( mImages.size() < (mImageCount.x * mImageCount.y) ) {
			mImages.add(bmp);
			mImageSize.set(bmp.getWidth(), bmp.getHeight());
		}
	}
	
	
	/*
	 * Get Bitmap tile based on position (x, y)
	 */
	public Bitmap getImage ( int x, int y ) {
		// x is not checked against countX, so an x past the row end reaches into the next row.
		// With countX 4, (5, 0) returns tile (1, 1).
		int index = (y * mImageCount.x) + x;
		if ((index >= 0) && (index < mImages.size()))
			return mImages.get(index);
		else
			return null;
	}
	
	/*
	 * Get Bitmap tile based on index (i = y * xNum + x)
	 */
	public Bitmap getImage ( int index ) {
		if ((index >= 0) && (index < mImages.size()))
			return mImages.get(index);
		else
			return null;
	}

	/*
	 * Put Bitmap tile based on position (x, y)
	 */
	public void putImage ( Bitmap bmp, int x, int y ) {
		int index = (y * mImageCount.x) + x;
		// Only existing slots can be replaced; this never grows the list.
		if (( null != bmp ) && (index >= 0) && (index < mImages.size()))
			mImages.set(index, bmp);
	}
		
	/*
	 * Put Bitmap tile based on index (i = y * xNum + x)
	 */
	public void putImage ( Bitmap bmp, int index ) {
		if (( null != bmp ) && (index >= 0) && (index < mImages.size()))
			mImages.set(index, bmp);
	}
	
	/*
	 * Return total number of images
	 */
	public int getNumImages() {
		return mImages.size();
	}
}
