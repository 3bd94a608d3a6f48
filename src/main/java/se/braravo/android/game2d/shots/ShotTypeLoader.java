/*
 * A SAX handler that turns "type" elements inside a "types" element into ShotType objects.
 * loadFromXMLStream runs the parse and returns the list. It returns null for a null stream, when
 * failed() reports failure, or when no "types" element was seen. A parse exception is swallowed,
 * so the types read before it are still returned.
 */
package se.braravo.android.game2d.shots;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class ShotTypeLoader extends DefaultHandler {


	private GraphicsManager 	mGraphicsManager;
	private ArrayList<ShotType> mList;
	private boolean 			mFailed = false;


	public ShotTypeLoader(GraphicsManager graphicsManager) {
		mGraphicsManager = graphicsManager;
	} // EOM
	
	
	
	public static ArrayList<ShotType> loadFromXMLStream(InputStream is, GraphicsManager graphicsManager) {
		
		ArrayList<ShotType> list = null;

		if (is != null) {
			
			ShotTypeLoader stl = new ShotTypeLoader(graphicsManager);
			
			try {
				Xml.parse(is, Xml.Encoding.UTF_8, stl);
			} catch (Exception e) {
				// ignore
			}

			if (!stl.failed()) {
				list = stl.getList();
			}
		}
		
		return list;
		
	} // EOM
	
	
	
	/**
	 * Returns null when the name is missing or empty, or when any attribute read throws.
	 * startElement adds that null to the list as is.
	 */
	public ShotType createShotType(AttributeMap attr) {

		ShotType shot = null;
		
		String name = attr.get("name");
		if ((name != null) && (name.length() > 0)) {
			
			shot = new ShotType(name);
			
			try {				
				// Without an imageMatrix attribute, the fixed name "x_missing_resource" is
				// requested from the graphics manager.
				String animationName = attr.getString("imageMatrix", "x_missing_resource");
				shot.mAnimation = mGraphicsManager.getAnimatedResource(animationName);
				shot.mDamage = attr.getInteger("damage", 0);
				shot.mDeltaRotation = attr.getFloat("deltaRotation", 0.0f);
				shot.mSpeed = attr.getFloat("speed", 0.0f);
				// The explosion and sound names may stay null. addShot skips the sound when the
				// name is null.
				shot.mExplosionType = attr.getString("explosionType", null);
				shot.mSoundName = attr.getString("soundName", null);
			}
			catch (Exception e) {
				shot = null;
			}
		}
		
		return shot;
		
	} // EOM
	
	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A "type" element is kept only after a "types" element has created the list. Each "types"
		// element starts a fresh list, dropping earlier entries.
		if (localName.equals("type")) {
			if (mList != null) {
				mList.add(createShotType(XMLTools.createAttributeMap(attributes)));
			}
		}
		else if (localName.equals("types")) {
			// initialize list
			mList = new ArrayList<ShotType>();
		}

	} // EOM

	
	
	@Override
	public void endElement(String uri, String localName, String qName) {
	} // EOM

	
	
	public boolean failed() {
		return mFailed;
	} // EOM


	
	public ArrayList<ShotType> getList() {
		return mList;
	} // EOM

	
	
} // EOC
