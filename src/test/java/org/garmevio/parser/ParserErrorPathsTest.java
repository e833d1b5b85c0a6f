/*
 * Tests that the Markdown and MediaWiki parsers record each error in the shared ParserErrors
 * singleton, under its input file and with the right line. ParserFixture writes the input folders,
 * parses them and reads the errors back as "line: message" strings. ParserFixture.parse resets the
 * singleton first, so those tests see only their own errors. The other tests cover errors with no
 * file or from another thread, reset, an anchor reached through an included template, two Markdown
 * articles with one title, and a resized message box image.
 */
package org.garmevio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.garmevio.model.Article;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLMessageBox;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.ConcreteImageDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/**
 * The errors the parsers report: each in ParserErrors, for its file and line.
 */
public class ParserErrorPathsTest {

	/**
	 * JUnit gives each test fresh folders under this rule and deletes them after the test, so
	 * folder names such as "out" can be reused across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sorts the given list in place and returns it, so the check does not depend on the order the
	 * parser reports errors. The order is that of the strings, so "10: x" would come before "3:
	 * x".
	 */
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

	@Test
	public void errorsWithoutAFileAndAfterAResetAreKept() throws Exception {
		ParserErrors errors = ParserErrors.getInstance();
		errors.reset();
		// With a null file, errors are grouped under the key new File(""), as the assertion below
		// reads them.
		errors.addError("first", null, ParserErrors.ARTICLE_TYPE);
		// A SAXParseException passed in keeps its own message, "second".
		errors.addError(new SAXParseException("second", null), null, ParserErrors.ARTICLE_TYPE);
		// An error added from another thread lands in the same list, after the two above, because
		// join waits for it.
		Thread other = new Thread(() -> errors.addError("third"));
		other.start();
		other.join();
		assertEquals(Arrays.asList("first", "second", "third"), errors.getErrors().get(new File("")).getExceptions()
				.stream().map(e -> e.getSAXParseException().getMessage()).collect(Collectors.toList()));

		File file = new File("a.md");
		// The file set here stays the current file after reset, so the error added after reset is
		// still filed under a.md, while "before" is dropped.
		errors.setFile(file, ParserErrors.ARTICLE_TYPE);
		errors.addError("before");
		errors.reset();
		errors.addError(3, "after", ParserErrors.PARSER_ERROR);
		assertEquals(Arrays.asList("3: after"), ParserFixture.errors(file));
	}

	@Test
	public void anchorOfALaterIncludeAndSameTitlesInAPackage() throws Exception {
		File wiki = tmp.newFolder("wiki");
		// a.wiki includes an unknown template and then Tpl, whose template brings the "Section"
		// heading; only zed.wiki's errors are checked, so the link to Alpha#Section must resolve
		// to that included heading.
		ParserFixture.write(wiki, "a.wiki", "{{name:Alpha}}", "{{Missing}}", "{{Tpl}}", "Alpha text.");
		ParserFixture.write(wiki, "tpl.wiki", "{{name:Tpl}}", "{{template}}", "== Section ==", "Template text.");
		ParserFixture.write(wiki, "zed.wiki", "{{name:Zed}}", "See [[Alpha#Section]].");
		ParserFixture.parse(wiki, tmp.newFolder("out"), false);
		assertEquals(Collections.emptyList(), ParserFixture.errors(new File(wiki, "zed.wiki")));

		File md = tmp.newFolder("md");
		// The package.xml in the folder declares the package "pk" for the two Markdown articles.
		ParserFixture.write(md, "package.xml", "<package package=\"pk\"></package>");
		ParserFixture.write(md, "one.md", "# Same title", "", "First text.");
		ParserFixture.write(md, "two.md", "# Same title", "", "Second text.");
		ArticlesModel model = ParserFixture.parse(md, tmp.newFolder("out2"), true);
		// The dictionary is keyed first by the initial letter, "S", then by title; two articles
		// titled "Same title" give one disambiguation entry listing both.
		Article entry = model.getDictionary().getDictionary().get("S").getArticles().get("Same title");
		assertTrue(entry instanceof XMLDisambArticle);
		assertEquals(2, ((XMLDisambArticle) entry).getDisambArticles().size());
	}

	@Test
	public void messageBoxShowsItsImageResized() throws Exception {
		// a grey image with alpha, which is read back as a custom image type
		ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
				Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		File png = tmp.newFile("grey.png");
		// An 80 by 60 image is written as PNG to the temporary file.
		ImageIO.write(new BufferedImage(cm, cm.createCompatibleWritableRaster(80, 60), false, null), "png", png);
		ConcreteImageDefinition imageDef = new ConcreteImageDefinition("grey", null);
		imageDef.setInputFile(png);
		XMLMessageBox box = new XMLMessageBox((short) 1, "grey");
		box.bind(imageDef);
		List<String> errors = new ArrayList<>();
		// Errors from the helper are collected in the list instead of ParserErrors.
		new MessageBoxParserHelper(errors::add).addMessageBoxImage(new ArticlesModel(), box);

		assertEquals(Collections.emptyList(), errors);
		// The written image is 80 wide, and the bound image is expected to be 40 wide after the
		// helper resizes it.
		assertEquals(40, box.getImage().getConcreteImage().getWidth(null));
	}
}
