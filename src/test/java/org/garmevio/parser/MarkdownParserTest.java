/*
 * Writes small Markdown files into a temporary folder through ParserFixture, parses them into an
 * ArticlesModel and walks the element trees to check what each construct became. parsesFolder
 * covers three linked files: links, anchors, paragraphs, lists, fenced code, images and quotes.
 * The other checks each parse a single README.md through parseIndex and target one edge case: long
 * numbered and nested lists, jumping quote levels, text after indented code, and link or image
 * syntax left unclosed. ParserErrors is a shared instance, checked for emptiness after the folder
 * parse.
 */
package org.garmevio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/**
	 * Each check gets fresh folders, deleted afterwards, so files and output never mix between
	 * checks.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesFolder() throws Exception {
		File dir = tmp.newFolder("md");
		// README.md becomes the index article, as the later getIndex lookups show. Its link names
		// first.md by file name.
		ParserFixture.write(dir, "README.md", "# Welcome", "", "Read [the first](first.md) first.");
		ParserFixture.write(dir, "first.md", "# First article", "",
				"Some **bold** text,", "on two lines. See [intro](second.md#Intro).",
				"", "* one", "* two", "", "```java", "int x = 1;", "```", "", "![a picture](pic.png)");
		// "## Intro" gives both a title and the anchor that the link "second.md#Intro" in first.md
		// has to bind to.
		ParserFixture.write(dir, "second.md", "# Second article", "", "## Intro", "",
				"Back to [first](first.md).", "", "> quoted");
		// A real PNG copied from the project resources, so the image link points at a file that
		// exists.
		Files.copy(getClass().getResourceAsStream("/org/garmevio/resources/icon-info.png"),
				new File(dir, "pic.png").toPath());

		// Output goes to its own folder, apart from the input files.
		ArticlesModel model = ParserFixture.parse(dir, tmp.newFolder("out"), true);

		// Checked before anything else, so a link that failed to resolve shows up here rather than
		// later as a null.
		assertTrue(ParserErrors.getInstance().isEmpty());
		assertNotNull(model.getIndex());
		XMLArticle first = (XMLArticle) model.getArticle(new File(dir, "first.md"));
		XMLArticle second = (XMLArticle) model.getArticle(new File(dir, "second.md"));
		// Descriptions come from the first-level heading, not from the file name.
		assertEquals("First article", first.getDescription());
		assertEquals("Second article", second.getDescription());

		// links bound to the files they name, and to the anchor of a title
		XMLReference readme = ParserFixture.elements(model.getIndex(), XMLReference.class).get(0);
		// README holds a single link, so get(0) is that link.
		assertSame(first, readme.getReferencedArticle());
		XMLReference intro = ParserFixture.elements(first, XMLReference.class).get(0);
		assertSame(second, intro.getReferencedArticle());
		assertSame(second.getAnchor("Intro"), intro.getAnchorElement());
		// Links are bound in both directions, first to second and second back to first.
		assertSame(first, ParserFixture.elements(second, XMLReference.class).get(0).getReferencedArticle());

		// the two lines of text stay one text, the list, the fenced code and the image
		StringBuilder text = new StringBuilder();
		for (XMLSentence sentence : ParserFixture.elements(first, XMLSentence.class)) {
			text.append(sentence.getText());
		}
		// The newline between "text," and "on" survives, so a single line break does not split the
		// paragraph.
		assertTrue(text.toString(), text.toString().contains("text,\non two lines."));
		List<XMLList> lists = ParserFixture.elements(first, XMLList.class);
		// Two items, one per star line.
		assertEquals(2, lists.get(0).getAllElements().size());
		XMLPre pre = ParserFixture.elements(first, XMLPre.class).get(0);
		// The word after the opening fence becomes the syntax.
		assertEquals("java", pre.getSyntax());
		// The code line is the last element of the pre block.
		assertEquals("int x = 1;", ((XMLSentence) pre.getElements().get(pre.getElements().size() - 1)).getText());
		XMLImage image = ParserFixture.elements(first, XMLImage.class).get(0);
		assertTrue(image.hasImageDefinition());
		// The image definition points at the file in the article's own folder.
		assertEquals(new File(dir, "pic.png"), image.getImage().getInputFile());

		assertEquals("Intro", ParserFixture.elements(second, XMLTitle.class).get(0).getTitle());
		assertEquals(1, ParserFixture.elements(second, XMLBlockquote.class).size());
		// Links from are keyed by the description of the linking article.
		assertTrue(second.getLinksFrom().containsKey("First article"));
	}

	/** Parses one article (README.md) and returns it. */
	private XMLArticle parseIndex(String... lines) throws Exception {
		// An unnamed newFolder is unique, so parseIndex can be called more than once without a
		// clash.
		File dir = tmp.newFolder();
		ParserFixture.write(dir, "README.md", lines);
		return ParserFixture.parse(dir, tmp.newFolder(), true).getIndex();
	}

	private static String text(XMLArticle article) {
		StringBuilder text = new StringBuilder();
		for (XMLSentence sentence : ParserFixture.elements(article, XMLSentence.class)) {
			text.append(sentence.getText());
		}
		return text.toString();
	}

	@Test
	public void numberedListsPastNineAndNestedLists() throws Exception {
		XMLArticle index = parseIndex("# Lists", "", "1. a", "2. b", "3. c", "4. d", "5. e", "6. f", "7. g",
				"8. h", "9. i", "10. j", "11. k", "", "* top", "** second", "*** third");
		List<XMLList> lists = ParserFixture.elements(index, XMLList.class);
		assertFalse(lists.get(0).isUL());
		// Eleven items: the two-digit markers "10." and "11." continue the same ordered list.
		assertEquals(11, lists.get(0).getAllElements().size());
		// the third level goes into the second level list, after its item
		XMLList second = (XMLList) lists.get(1).getAllElements().get(1);
		assertEquals(2, lists.get(1).getAllElements().size());
		// lists.get(1) is the star list and its second element is the level-two list. The
		// level-three list, lists.get(3), sits in that list right after its own item.
		assertSame(lists.get(3), second.getAllElements().get(1));
	}

	@Test
	public void quoteLevelsGoUpAndDownSeveral() throws Exception {
		XMLArticle index = parseIndex("# Quotes", "", "> one", ">>> three", ">> two", "> back", "After.");
		List<XMLBlockquote> quotes = ParserFixture.elements(index, XMLBlockquote.class);
		// The jumps go from level 1 to 3, then down to 2 and 1, which gives three blockquotes, one
		// per level.
		assertEquals(3, quotes.size());
		assertEquals(3, quotes.get(2).getLevel());
		assertEquals("three", ((XMLSentence) quotes.get(2).getElements().get(0)).getText());
		// Each shallower quote keeps taking text after its deeper child, so "two" follows the
		// level-3 quote and "back" comes third in the level-1 quote.
		assertEquals("two", ((XMLSentence) quotes.get(1).getElements().get(1)).getText());
		assertEquals("back", ((XMLSentence) quotes.get(0).getElements().get(2)).getText());
		// An unmarked line closes all the quotes and stays as text.
		assertTrue(text(index).contains("After."));
	}

	@Test
	public void lineAfterIndentedCodeIsKept() throws Exception {
		// The indented line is code. The unindented line right after it has to close the block and
		// stay as text.
		XMLArticle index = parseIndex("# Code", "", "    int x = 1;", "Right after the code.");
		assertEquals(1, ParserFixture.elements(index, XMLPre.class).size());
		assertTrue(text(index), text(index).contains("Right after the code."));
	}

	/**
	 * The timeout turns a parse that never returns into a failure.
	 */
	@Test(timeout = 20000)
	public void linkOrImageWithoutClosingParenthesisIsText() throws Exception {
		XMLArticle index = parseIndex("# Links", "", "See [a](b.md and more.", "Next line.", "",
				"* item [c](d.md", "* image ![e](f.png", "* last");
		String text = text(index);
		// An unclosed link falls back to literal text and keeps running onto the next line of the
		// paragraph.
		assertTrue(text, text.contains("a](b.md and more.\nNext line."));
		assertTrue(text, text.contains("c](d.md"));
		assertTrue(text, text.contains("e](f.png"));
		// The same fallback inside list items keeps all three items.
		assertEquals(3, ParserFixture.elements(index, XMLList.class).get(0).getAllElements().size());
	}
}
