/*
 * Keeps the smoke types loaded from XML in a map keyed by name, which SmokeManager uses to look up
 * types when it creates or restores smokes.
 */
package se.braravo.android.game2d.smokes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.GraphicsManager;

public class SmokeTypeManager {
private Map<String, SmokeType>    mSmokeTypes             = new HashMap<String, SmokeType>();

public void loadTypes(InputStream inputStream, GraphicsManager graphicsManager) {
  try {
    ArrayList<SmokeType> smokeTypes = SmokeTypeLoader.loadFromXMLStream(inputStream, graphicsManager);
    if (smokeTypes != null) {
      // The old types are replaced only when loading returned a list; otherwise the existing map
      // stays as it was.
      mSmokeTypes.clear();
      for (SmokeType type: smokeTypes) {
        mSmokeTypes.put(type.mName, type);
      }
    }
  } catch (Exception e) {
  }
}

public SmokeType get(String name) {
  // Gives null for an unknown name.
  return mSmokeTypes.get(name);
}

}
