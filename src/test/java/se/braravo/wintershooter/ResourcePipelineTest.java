/*
 * Checks two things the app relies on. The app's R and the engine library's R must give the same
 * layout id, and the engine's view ids must find views in the app's inflated main layout.
 * Android's Xml.parse must pass an element's local name without its namespace prefix.
 */
package se.braravo.wintershooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	@Test
	public void generatedIdsKeepTheValuesOfTheEngineR() {
		// Equal values let library code that uses its own R open the app's layout.
		assertEquals(se.braravo.android.game2d.R.layout.main, R.layout.main);
		Context context = RuntimeEnvironment.getApplication();
		View main = LayoutInflater.from(context).inflate(R.layout.main, null);
		// findViewById returns the view itself when its own id matches, so this shows the layout's
		// root carries mainView.
		assertTrue(main.findViewById(se.braravo.android.game2d.R.id.mainView) == main);
		assertTrue(main.findViewById(se.braravo.android.game2d.R.id.gameView) != null);
	}

	@Test
	public void xmlParseHandsLocalNames() throws Exception {
		final List<String> names = new ArrayList<String>();
		// The inner element is prefixed and its namespace is declared, so its local name and
		// qualified name differ.
		String xml = "<types xmlns:a=\"urn:a\"><a:type name=\"laser1\"/></types>";
		Xml.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), Xml.Encoding.UTF_8, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				names.add(localName + ":" + attributes.getValue("name"));
			}
		});
		// The root has no name attribute, so getValue gives null. "type" rather than "a:type"
		// shows the prefix is not part of localName.
		assertEquals("[types:null, type:laser1]", names.toString());
	}
}
