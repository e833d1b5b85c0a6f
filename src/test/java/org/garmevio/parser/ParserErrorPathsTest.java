package org.garmevio.parser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The errors the parsers report: each in ParserErrors, for its file and line.
 */
public class ParserErrorPathsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<String> sorted(List<String> errors) {
		Collections.sort(errors);
		return errors;
	}

	@Test
	public void markdownMalformedURLAndUnknownFile() throws Exception {
		File dir = tmp.newFolder("md");
		ParserFixture.write(dir, "a.md", "# A", "", "A [bad](httpx://example.com) link.", "A [missing](missing.md) one.");
		ParserFixture.parse(dir, tmp.newFolder("out"), true);

		assertEquals(Arrays.asList("3: Malformed URL: httpx://example.com",
				"4: Incorrect internal link: the file or the anchor it names does not exist"),
				sorted(ParserFixture.errors(new File(dir, "a.md"))));
	}

	@Test
	public void mediawikiMalformedURLAndUnknownArticle() throws Exception {
		File dir = tmp.newFolder("wiki");
		ParserFixture.write(dir, "a.wiki", "Text.", "A [httpx://example.com bad] link.", "See [[Nowhere]].");
		ParserFixture.parse(dir, tmp.newFolder("out"), false);

		assertEquals(Arrays.asList("2: Malformed URL: httpx://example.com", "3: Reference to an unknown article: Nowhere"),
				sorted(ParserFixture.errors(new File(dir, "a.wiki"))));
	}

	@Test
	public void infoboxWithoutDefinition() throws Exception {
		File dir = tmp.newFolder("wiki");
		ParserFixture.write(dir, "a.wiki", "Text.", "{{infobox", "| name = Bob", "}}");
		ParserFixture.write(dir, "b.wiki", "Text.", "{{infobox Person", "| name = Bob", "}}");
		ParserFixture.parse(dir, tmp.newFolder("out"), false);

		assertEquals(Arrays.asList("2: Infobox without the name of its definition"),
				ParserFixture.errors(new File(dir, "a.wiki")));
		assertEquals(Arrays.asList("-1: Infobox without its definition: Person"),
				ParserFixture.errors(new File(dir, "b.wiki")));
	}
}
