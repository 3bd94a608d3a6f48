/*
 * Builds SmokeType objects from an XML stream using SAX callbacks. A "types" element starts a new
 * list, and each "type" element after it is converted from its attributes and appended.
 * loadFromXMLStream runs the parse and returns the collected list, or null when the stream is
 * null.
 */
package se.braravo.android.game2d.smokes;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class SmokeTypeLoader extends DefaultHandler {

private boolean               mFailed             = false;
private ArrayList<SmokeType> mList;
private GraphicsManager       mGraphicsManager;

public SmokeTypeLoader(GraphicsManager graphicsManager) {
  mGraphicsManager = graphicsManager;
}

static public ArrayList<SmokeType> loadFromXMLStream(InputStream inputStream, GraphicsManager graphicsManager) {
  if (inputStream != null) {
    SmokeTypeLoader loader = new SmokeTypeLoader(graphicsManager);
    try {
      // Any exception during parsing is swallowed, so the types read before the error are still
      // returned.
      Xml.parse(inputStream, Xml.Encoding.UTF_8, loader);
    } catch (Exception e) {
    }
    if (!loader.failed()) return loader.getList();
  }
  return null;
}

public SmokeType createSmokeType(AttributeMap attributeMap) {
  // A missing or empty name produces null, and that null is still added to the list.
  String name = attributeMap.get("name");
  if ((name != null) && (name.length() > 0)) {
    SmokeType type = new SmokeType(name);
    try {
      String imageMatrixName = attributeMap.getString("imageMatrix", "x_missing_resource");
      type.mAnimation = mGraphicsManager.getAnimatedResource(imageMatrixName);
      // Without a stepTime attribute, a frame lasts 0.025.
      type.mStepTime  = attributeMap.getDouble("stepTime", 0.025);
      try {
        type.mCenterOffsetX = attributeMap.getFloat("centerOffsetX");
        type.mCenterOffsetY = attributeMap.getFloat("centerOffsetY");
      } catch (Exception e) {
          type.mCenterOffsetX = 0.0f;
          type.mCenterOffsetY = 0.0f;
      }
    } catch (Exception e) {
      // A failed image lookup or a bad stepTime value makes the whole type null.
      return null;
    }
    return type;
  }
  return null;
}

@Override
public void startElement(String uri, String localName, String qName, Attributes attributes) {
  if (localName.equals("type")) {
    // Type elements that come before any "types" element are ignored.
    if (mList != null) {
      AttributeMap attributeMap = XMLTools.createAttributeMap(attributes);
      mList.add(createSmokeType(attributeMap));
    }
  } else if (localName.equals("types")) {
    // A second "types" element discards the types collected so far.
    mList = new ArrayList<SmokeType>();
  }
}

@Override
public void endElement(String uri, String localName, String qName) {
}

public boolean failed() {
  return mFailed;
}

public ArrayList<SmokeType> getList() {
  return mList;
}

}
