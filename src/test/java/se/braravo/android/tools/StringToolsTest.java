package se.braravo.android.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringToolsTest {

	/** The percentage is rounded to one decimal, carrying into the whole percent. */
	@Test
	public void percentageRoundsToOneDecimal() {
		assertEquals("12.3 %", StringTools.percentage(0.12345, 1));
		assertEquals("13.0 %", StringTools.percentage(0.1299, 1));
	}
}
