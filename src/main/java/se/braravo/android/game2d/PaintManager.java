/*
 * Holds shared Paint objects by name; putPaint replaces an earlier entry and getPaint returns null
 * for unknown names.
 */
package se.braravo.android.game2d;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class PaintManager
{
	private Map<String, Paint> mPaints = new HashMap<String, Paint>();
	
	public PaintManager()
	{
		
	}
	
	public void putPaint(String name, Paint paint)
	{
		mPaints.put(name, paint);
	}
	
	public Paint getPaint(String name)
	{
		return mPaints.get(name);
	}
}
