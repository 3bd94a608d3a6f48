/*
 * SAX handler that turns an explosion-type XML stream into ExplosionType objects. A "types"
 * element starts a new list. Each later "type" element is built from its attributes and added to
 * that list, or skipped if it is invalid. loadFromXMLStream runs the parse and returns the list.
 * The result is null when the stream is null or no "types" element was seen.
 */
package se.braravo.android.game2d.explosions;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class ExplosionTypeLoader extends DefaultHandler {
	
	private ArrayList<ExplosionType> mList;
	private boolean mFailed = false;
	private GraphicsManager mGraphicsManager;
	
	static public ArrayList<ExplosionType> loadFromXMLStream(InputStream stream, GraphicsManager graphicsManager) {
		
		ArrayList<ExplosionType> list = null;
		
		if (stream != null) {
			
			ExplosionTypeLoader etl = new ExplosionTypeLoader(graphicsManager);
			
			try {
				// Parse errors are swallowed, so any types read before the error are still
				// returned.
				Xml.parse(stream, Xml.Encoding.UTF_8, etl);
			}
			catch (Exception e) {}
			
			if (!etl.failed()) {
				
				list = etl.getList();
			}
		}
		
		return list;
	}
	
	public ExplosionTypeLoader(GraphicsManager graphicsManager) {
		
		mGraphicsManager = graphicsManager;
	}
	
	public ExplosionType createExplosionType(AttributeMap attr) {
		
		// A type without a non-empty name is dropped.
		String name = attr.get("name");
		if (name != null && name.length() > 0) {
			
			ExplosionType et = new ExplosionType(name);
			
			try {
				// A missing imageMatrix falls back to a fixed resource name; if loading the image
				// throws, the whole type is dropped.
				String animName = attr.getString("imageMatrix", "x_missing_resource");
				et.mAnimation = mGraphicsManager.getAnimatedResource(animName);
				et.mSoundName = attr.getString("soundName", null); 
				// An empty sound name becomes null, so ExplosionManager plays nothing for this
				// type.
				et.mSoundName = (et.mSoundName != null && et.mSoundName.length() < 1) ? null : et.mSoundName;
				et.mStepTime = attr.getDouble("stepTime", 0.025);
			}
			catch (Exception e) {
				// Any failure on the required attributes drops the type, and startElement then
				// adds nothing.
				return null;
			}
			
			// Enable rotational effect; stays off when missing or invalid
			try {
				// This read is separate, so a bad rotationEnabled value leaves rotation off
				// without dropping the type.
				et.mRotationEnabled = attr.getBoolean("rotationEnabled",false);
			}
			catch (Exception e) {}
			
			return et;
		}
		
		return null;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		
		if (localName.equals("type")==true) {
			// A "type" element before any "types" element is ignored because the list does not
			// exist yet.
			if (this.mList != null) {
				
				AttributeMap attr = XMLTools.createAttributeMap(attributes);
				ExplosionType et = createExplosionType(attr);
				if (et != null) {
					this.mList.add(et);
				}
			}
		}
		else if (localName.equals("types")==true) {
			// A second "types" element replaces the list, discarding the types collected before
			// it.
			mList =new ArrayList<ExplosionType>(); 
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {	
	}
	
	public boolean failed() {
		
		return mFailed;
	}
	
	public ArrayList<ExplosionType> getList() {
		
		return mList;
	}
}
