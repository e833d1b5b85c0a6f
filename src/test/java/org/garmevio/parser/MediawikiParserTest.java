/*
 * Builds folders of MediaWiki files in a temporary folder, parses them through ParserFixture and
 * checks the resulting model. parsesFolder covers the name and altTitle templates, anchored and
 * labelled links, lists, tables, notes, images, categories, see-also templates and a redirect
 * file. The other checks target edge cases one at a time: text around an image, bare bracketed
 * links, deep lists, tables without a header row, openers left unclosed, and templates indented by
 * spaces. text joins the sentences with no separator, which is why the expected strings run words
 * together across lines and items.
 */
package org.garmevio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLExternalLink;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLIndex;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLMoreInfo;
import org.garmevio.model.XMLReference;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLTable;
import org.garmevio.model.XMLTableRow;
import org.garmevio.model.XMLTitle;
import org.garmevio.model.globals.ArticlesModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A folder of MediaWiki articles read through DirectoryParser.
 */
public class MediawikiParserTest {

	/**
	 * Fresh folders for each check, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesFolder() throws Exception {
		File dir = tmp.newFolder("wiki");
		// {{index}} makes main.wiki the index article. The link with "#Usage" and a label after
		// "|" has to bind to both the article and its Usage anchor.
		ParserFixture.write(dir, "main.wiki", "{{index}}", "== Overview ==",
				"See [[Other Article#Usage|the usage]] here.", "* one", "* two [[Other Article]]",
				"{| class=\"wikitable\"", "|-", "! Name", "|-", "| [[Other Article]]", "|}",
				"A note<ref>Noted in [[Other Article]].</ref>.", "[[image:logo.png|right|The logo]]",
				"[[Category:Guides]]", "{{See also:Other Article}}");
		// The name template sets the title the article is known by, so links say "Other Article"
		// and not the file name. altTitle adds a second ID.
		ParserFixture.write(dir, "other.wiki", "{{name:Other Article}}", "{{altTitle:Second name}}",
				"== Usage ==", "Use it.", "[[Category:Guides]]", "[[Category:Reference]]");
		// This file holds nothing but a redirect.
		ParserFixture.write(dir, "redir.wiki", "#REDIRECT [[Other Article]]");
		Files.copy(getClass().getResourceAsStream("/org/garmevio/resources/icon-info.png"),
				new File(dir, "logo.png").toPath());

		ArticlesModel model = ParserFixture.parse(dir, tmp.newFolder("out"), false);

		assertTrue(ParserErrors.getInstance().isEmpty());
		XMLIndex index = model.getIndex();
		// Looked up through the ID derived from the name template.
		XMLArticle other = (XMLArticle) model.getArticle("Other_Article");
		assertEquals("Other Article", other.getDescription());
		assertTrue(other.getAlternateTitles().contains("Second_name"));
		// "== Overview ==" becomes the first title of the index.
		assertEquals("Overview", ParserFixture.elements(index, XMLTitle.class).get(0).getTitle());

		// references, in the text, a list, a table, a note, a "see also" and a redirect
		XMLReference usage = ParserFixture.elements(index, XMLReference.class).get(0);
		assertSame(other, usage.getReferencedArticle());
		assertSame(other.getAnchor("Usage"), usage.getAnchorElement());
		// A further reference in the index binds to the same article.
		assertSame(other, ParserFixture.elements(index, XMLReference.class).get(1).getReferencedArticle());
		assertEquals(1, ParserFixture.elements(index, XMLList.class).size());
		XMLTable table = ParserFixture.elements(index, XMLTable.class).get(0);
		// Only the data row counts: the row of "!" header cells is not among the elements. Compare
		// the two rows counted in the check without a header.
		assertEquals(1, table.getAllElements().size());
		assertEquals(1, index.getNotes().size());
		// The note's element 0 is the text "Noted in " and element 1 is the link.
		assertSame(other, ((XMLReference) index.getNotes().get(0).getElements().get(1)).getReferencedArticle());
		assertSame(other, ParserFixture.elements(index, XMLMoreInfo.class).get(0).getReferencedArticle());
		// The ID taken from redir.wiki resolves to the target, not to a redirect object.
		assertSame(other, model.getArticle("Redir"));

		// the image file beside the article, the categories
		assertTrue(ParserFixture.elements(index, XMLImage.class).get(0).hasImageDefinition());
		assertTrue(index.getCategories().contains("Guides"));
		// other is listed in both of its categories; Reference is checked here.
		assertTrue(model.getCategories().getCategory("Reference").getArticles().containsValue(other));
	}

	/** The text of the sentences of an article, list items included. */
	private static String text(XMLArticle article) {
		// Joined with no separator, so sentences from different lines and items run together.
		return ParserFixture.elements(article, XMLSentence.class).stream().map(XMLSentence::getText)
				.collect(Collectors.joining());
	}

	@Test
	public void keepsTextAfterImageAndReadsBareLink() throws Exception {
		File dir = tmp.newFolder("wiki");
		ParserFixture.write(dir, "main.wiki", "{{index}}", "A [[image:logo.png|right|The logo]] after.",
				"A bare [http://example.com/b] link.");
		Files.copy(getClass().getResourceAsStream("/org/garmevio/resources/icon-info.png"),
				new File(dir, "logo.png").toPath());

		XMLIndex index = ParserFixture.parse(dir, tmp.newFolder("out"), false).getIndex();

		assertTrue(ParserErrors.getInstance().isEmpty());
		// The image and the bracketed link leave nothing in the sentences, hence the double spaces
		// in "A  after." and "A bare  link.".
		assertEquals("\nA  after.\nA bare  link.", text(index));
		// The bare bracketed address becomes an external link whose text is the address itself.
		assertEquals("http://example.com/b", ParserFixture.elements(index, XMLExternalLink.class).get(0).getText());
	}

	@Test
	public void nestsDeepListsAndReadsTableWithoutHeaderRow() throws Exception {
		File dir = tmp.newFolder("wiki");
		ParserFixture.write(dir, "main.wiki", "{{index}}", "* one", "** two", "*** three",
				"{| class=\"wikitable\"", "|-", "| a || b", "|-", "| c", "|}");

		XMLIndex index = ParserFixture.parse(dir, tmp.newFolder("out"), false).getIndex();

		XMLList outer = ParserFixture.elements(index, XMLList.class).get(0);
		// The outer list has its item, then the level-two list.
		assertEquals(2, outer.getAllElements().size());
		XMLList two = (XMLList) outer.getAllElements().get(1);
		// The level-three list again follows its parent's item.
		assertTrue(two.getAllElements().get(1) instanceof XMLList);
		XMLTable table = ParserFixture.elements(index, XMLTable.class).get(0);
		// With no header row, both rows count. The "||" on the first row splits it into two cells.
		assertEquals(2, table.getAllElements().size());
		assertEquals(2, ((XMLTableRow) table.getAllElements().get(0)).countCells());
	}

	/**
	 * Every line has an opener that is never closed; the timeout catches a parse that never
	 * returns.
	 */
	@Test(timeout = 20000)
	public void endsOnTableOpenerInTextAndUnclosedLink() throws Exception {
		File dir = tmp.newFolder("wiki");
		ParserFixture.write(dir, "main.wiki", "{{index}}", "Text {| more", "* item {| inside", "* see [[Other",
				"* [[image:pic", "* [[file:doc");

		XMLIndex index = ParserFixture.parse(dir, tmp.newFolder("out"), false).getIndex();

		// All fall back to text. The unclosed "[[" forms lose their brackets, and list items join
		// with no separator.
		assertEquals("\nText {| moreitem {| insidesee Otherimage:picfile:doc", text(index));
	}

	@Test
	public void readsIndentedTemplates() throws Exception {
		File dir = tmp.newFolder("wiki");
		// Templates and a category indented by two spaces are still read as markup, not kept as
		// text.
		ParserFixture.write(dir, "main.wiki", "{{index}}", "Text.", "  {{See also:Other}}", "  {{See:Other}}",
				"  [[Category:Guides]]");
		ParserFixture.write(dir, "other.wiki", "{{name:Other}}", "Use it.");

		ArticlesModel model = ParserFixture.parse(dir, tmp.newFolder("out"), false);

		assertTrue(ParserErrors.getInstance().isEmpty());
		XMLIndex index = model.getIndex();
		assertSame(model.getArticle("Other"), ParserFixture.elements(index, XMLMoreInfo.class).get(0).getReferencedArticle());
		// Between them, the two templates give a more-info element and a see-also entry, both
		// bound to Other.
		assertSame(model.getArticle("Other"), index.getSeeAlso().get(0).getReferencedArticle());
		assertTrue(index.getCategories().contains("Guides"));
	}
}
