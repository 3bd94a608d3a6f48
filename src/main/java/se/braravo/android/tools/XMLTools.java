package se.braravo.android.tools;

import org.xml.sax.Attributes;

import se.braravo.android.utils.AttributeMap;

public class XMLTools {

	/** Puts every attribute under its local name, or its qualified name where the local name is empty. */
	public static AttributeMap createAttributeMap(Attributes atts)
	{
		AttributeMap map = new AttributeMap();
		for (int i = 0; i < atts.getLength(); i++)
		{
			String name = atts.getLocalName(i);
			if (name == null || name.length() == 0)
			{
				name = atts.getQName(i);
			}
			map.add(name, atts.getValue(i));
		}
		return map;
	}
}
