/*
 * Stores named attributes as strings in a hash map and converts them back on read. Each add
 * overload turns its value into text by string concatenation, and the typed getters parse that
 * text again. The getters come in two families: those without a default throw when the name is
 * missing and let parse errors escape, while those with a default return it on a missing name or a
 * failed parse.
 */
package se.braravo.android.utils;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
	private Map<String, String> mMap;
  
  public AttributeMap()
  {
  	mMap = new HashMap<String, String>();
  }
  
  /**
   * A name that is already present has its value replaced; a null value is stored, but every
   * getter then treats the name as missing.
   */
  public void add(String name, String value)
  {
  	mMap.put(name, value);
  }

  public void add(String name, int value)
  {
  	mMap.put(name, "" + value);
  }
  
  public void add(String name, char value)
  {
  	mMap.put(name, "" + value);
  }
  
  
  /** If the value is not found null will be returned. */
  public String get(String name)
  {
  	return mMap.get(name);
  }
  
  
  /**
   * Any stored text other than true, ignoring case, returns false rather than failing, so only a
   * missing name throws here.
   */
  public boolean getBoolean(String name) throws Exception
  {
    String value = mMap.get(name);
    if(null == value)
    {
    	throw new Exception("Key not found");     
    }

    return Boolean.parseBoolean(value);
  }

  public double getDouble(String name) throws Exception
  {
    String value = mMap.get(name);
    if(null == value)
    {
    	throw new Exception("Key not found");     
    }

    return Double.parseDouble(value);
  }

  public float getFloat(String name) throws Exception
  {
    String value = mMap.get(name);
    if(null == value)
    {
    	throw new Exception("Key not found");     
    }

    return Float.parseFloat(value);
  }
  
  /**
   * A value added as a double or float, such as 1.5 stored as "1.5", makes parseInt throw
   * NumberFormatException out of this method.
   */
  public int getInteger(String name) throws Exception
  {
    String value = mMap.get(name);
    if(null == value)
    {
    	throw new Exception("Key not found");     
    }

    return Integer.parseInt(value);
  }
  
  public String getString(String name) throws Exception
  {
    String value = mMap.get(name);
    if(null == value)
    {
    	throw new Exception("Key not found");     
    }

    return value;
  }
  
  public void add(String name, double value)
  {
  	mMap.put(name, "" + value);
  }
  
  public void add(String name, float value)
  {
  	mMap.put(name, "" + value);
  }

  public boolean getBoolean(String name, boolean defaultValue)
  {
    try
    {
      String value = mMap.get(name);
      if(null != value)
      {
        return Boolean.parseBoolean(value);
      }
    }
    catch(Exception e) {}
    return defaultValue;
  }

  public double getDouble(String name, double defaultValue)
  {
    try
    {
      String value = mMap.get(name);
      if(null != value)
      {
        return Double.parseDouble(value);
      }
    }
    catch(Exception e) {}
    return defaultValue;
  }

  public float getFloat(String name, float defaultValue)
  {
    try
    {
      String value = mMap.get(name);
      if(null != value)
      {
        return Float.parseFloat(value);
      }
    }
    catch(Exception e) {}
    return defaultValue;
  }
  
  /**
   * The catch turns such a parse failure into defaultValue instead of an exception.
   */
  public int getInteger(String name, int defaultValue)
  {
    try
    {
      String value = mMap.get(name);
      if(null != value)
      {
        return Integer.parseInt(value);
      }
    }
    catch(Exception e) {}
    return defaultValue;
  }
  
  public String getString(String name, String defaultValue)
  {
    try
    {
      String value = mMap.get(name);
      if(null != value)
      {
        return value;
      }
    }
    catch(Exception e) {}
    return defaultValue;
  }
}
