/*
 * Builds a LevelList from a level definition XML stream by acting as the SAX handler for Android's
 * Xml.parse. A levels start tag creates the list, each level start tag builds a pending Level from
 * its attributes, and the matching end tag appends it. A parse error stops the scan but keeps the
 * levels already appended.
 */
package levelprogress;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LevelXmlParser extends DefaultHandler{

	// Level list created on success from parsing
	private LevelList  levelList;
	
	private Level currentLevel;
	
	// Error flag, never set by the parser
	private boolean failed         = false;     
	
	/** 
	 * Check if the parser has flagged an error.
	 */
	public boolean hasError(){
		return failed;
	}
	
	/**
	 * Parse an xml stream and get game levels from it. 
	 * The stream is closed afterwards.
	 * @param context
	 * @param inputStream
	 * @return the parsed level list, or null if there was none.
	 */
	public static LevelList parse(Context context, InputStream inputStream)
	{	
		// A null stream, as when no asset could be opened, yields null without parsing.
		if(inputStream != null){
			LevelXmlParser handler = new LevelXmlParser();
			try 
			{

				// An exception here ends parsing early; the list keeps every level whose end tag
				// was already seen, so a truncated file yields the levels before the break.
				Xml.parse(inputStream, Xml.Encoding.UTF_8, handler);
				
			} catch (Exception e) {
				// keep whatever was parsed before the error
			} finally {
				try 
				{
					inputStream.close();
				} catch (IOException e) {}
			}
			if(handler.hasError())return null;
			return handler.getLevelList();
	
		}

		return null;
	}

	
	@Override
	public void endElement(String namespaceURI, String localName, String name) {
		
		// End tags seen before any levels start tag are ignored, so level elements outside a
		// levels element are dropped.
		if(levelList != null){
			if(localName.equals("level")){
				// currentLevel is null when the start tag was rejected, so a bad level adds
				// nothing.
				if(currentLevel != null)levelList.addLevel(currentLevel);
				currentLevel = null;
			}
		}
		
	}


	@Override
	public void startElement(String uri, String localName, String qName, 
									Attributes atts) {
		
		if(localName.equals("level"))
		{
			if(levelList != null){
				
				try{
				
					int     id          = getIntAttribute(atts,"id", 0);	
					int     stage       = getIntAttribute(atts,"stage", 0);
					String title       = atts.getValue("name");
					int     requiredFuel= getIntAttribute(atts,"requiredFuel", 100);
					int     goalDustCount= getIntAttribute(atts,"goalStarDustCount", 15);
					int     deadline    = getIntAttribute(atts,"goalDeadline", 0);
					
					int     numCannons  = getIntAttribute(atts,"numCannons", 1);
					int     numStars    = getIntAttribute(atts,"numStars", 10);
					// A missing attribute comes back as null and is passed to Level unchanged,
					// replacing the defaults Level declares for these fields.
					String starPaths    = atts.getValue("starPaths");
					String starTypes    = atts.getValue("starTypes");
					String powerUps     = atts.getValue("powerUps");
					int     minStarSpeed   = getIntAttribute(atts,"minStarSpeed", 10);
					int     maxStarSpeed   = getIntAttribute(atts,"maxStarSpeed", 20);
					int     maxConcurrentStars = getIntAttribute(atts,"maxConcurrentStars", 3);
					
			        float	rockChance	  	= getFloatAttribute(atts,"rockChance", 0.1f);
			        float	coinChance	  	= getFloatAttribute(atts,"coinChance", 0.2f);
			        float	generalChance  	= getFloatAttribute(atts,"generalChance", 0.2f);
			        float	powerUpChance   = getFloatAttribute(atts,"powerUpChance", 0.1f);    
	        
						
					// A negative id or a missing name rejects the level, leaving currentLevel null
					// so nothing is added at its end tag.
					if(id < 0 || title == null)return;
					
					Level level = new Level(id, stage, title, requiredFuel, numCannons, numStars, 
							  starPaths, starTypes, powerUps, minStarSpeed, maxStarSpeed, 
							  maxConcurrentStars,
							  rockChance, coinChance, generalChance, powerUpChance);
					
					currentLevel = level;
					
					level.setGoals(deadline, goalDustCount);

				}catch(Exception e) {}
			}	
		}
		else if(localName.equals("levels")) 
		{
			// Each levels start tag begins a new, empty list, discarding any levels collected
			// before it.
			levelList = new LevelList();
		} 
				
	}
	

	
    
	private int getIntAttribute(Attributes atts, 
								String     name, 
								int        defaultValue){
		try{
			// A missing attribute gives null, which parseInt rejects, so absent and non-numeric
			// values both fall back to the default; for example numStars="abc" gives 10.
			return Integer.parseInt(atts.getValue(name));
		}catch (Exception e) {
			return defaultValue;
		}
	}
	
	private float getFloatAttribute(Attributes atts, 
									String     name, 
									float      defaultValue){
		try{
			return Float.parseFloat(atts.getValue(name));
		}catch (Exception e) {
			return defaultValue;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {}
	
	public LevelList getLevelList(){
		return levelList;
	}
	
	
}
