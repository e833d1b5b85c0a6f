package org.garmevio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLBlockquote;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLPre;
import org.garmevio.model.XMLReference;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLTitle;
import org.garmevio.model.globals.ArticlesModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A folder of Markdown articles read through DirectoryParser.
 */
public class MarkdownParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesFolder() throws Exception {
		File dir = tmp.newFolder("md");
		ParserFixture.write(dir, "README.md", "# Welcome", "", "Read [the first](first.md) first.");
		ParserFixture.write(dir, "first.md", "# First article", "",
				"Some **bold** text,", "on two lines. See [intro](second.md#Intro).",
				"", "* one", "* two", "", "```java", "int x = 1;", "```", "", "![a picture](pic.png)");
		ParserFixture.write(dir, "second.md", "# Second article", "", "## Intro", "",
				"Back to [first](first.md).", "", "> quoted");
		Files.copy(getClass().getResourceAsStream("/org/garmevio/resources/icon-info.png"),
				new File(dir, "pic.png").toPath());

		ArticlesModel model = ParserFixture.parse(dir, tmp.newFolder("out"), true);

		assertTrue(ParserErrors.getInstance().isEmpty());
		assertNotNull(model.getIndex());
		XMLArticle first = (XMLArticle) model.getArticle(new File(dir, "first.md"));
		XMLArticle second = (XMLArticle) model.getArticle(new File(dir, "second.md"));
		assertEquals("First article", first.getDescription());
		assertEquals("Second article", second.getDescription());

		// links bound to the files they name, and to the anchor of a title
		XMLReference readme = ParserFixture.elements(model.getIndex(), XMLReference.class).get(0);
		assertSame(first, readme.getReferencedArticle());
		XMLReference intro = ParserFixture.elements(first, XMLReference.class).get(0);
		assertSame(second, intro.getReferencedArticle());
		assertSame(second.getAnchor("Intro"), intro.getAnchorElement());
		assertSame(first, ParserFixture.elements(second, XMLReference.class).get(0).getReferencedArticle());

		// the two lines of text stay one text, the list, the fenced code and the image
		StringBuilder text = new StringBuilder();
		for (XMLSentence sentence : ParserFixture.elements(first, XMLSentence.class)) {
			text.append(sentence.getText());
		}
		assertTrue(text.toString(), text.toString().contains("text,\non two lines."));
		List<XMLList> lists = ParserFixture.elements(first, XMLList.class);
		assertEquals(2, lists.get(0).getAllElements().size());
		XMLPre pre = ParserFixture.elements(first, XMLPre.class).get(0);
		assertEquals("java", pre.getSyntax());
		assertEquals("int x = 1;", ((XMLSentence) pre.getElements().get(pre.getElements().size() - 1)).getText());
		XMLImage image = ParserFixture.elements(first, XMLImage.class).get(0);
		assertTrue(image.hasImageDefinition());
		assertEquals(new File(dir, "pic.png"), image.getImage().getInputFile());

		assertEquals("Intro", ParserFixture.elements(second, XMLTitle.class).get(0).getTitle());
		assertEquals(1, ParserFixture.elements(second, XMLBlockquote.class).size());
		assertTrue(second.getLinksFrom().containsKey("First article"));
	}
}
