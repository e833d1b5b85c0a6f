package org.garmevio.model;

import static org.junit.Assert.assertEquals;

import org.garmevio.utils.Utilities;
import org.junit.Test;

/**
 * How a title becomes the title shown and the ID that references match.
 */
public class TitleNormalizationTest {

	@Test
	public void titlesAreTrimmedSpacesBecomeUnderscoresFirstLetterUpperCased() {
		// true keeps the case of the first letter: "iPhone_guide", "more info"; getTitle keeps the
		// spaces.
		assertEquals("Getting_started", Utilities.normalizeString("  getting   started "));
		assertEquals("iPhone_guide", Utilities.normalizeString("iPhone guide", true));
		assertEquals("More info", Utilities.getTitle(" more info ", false));
		assertEquals("more info", Utilities.getTitle("more info", true));
	}
}
