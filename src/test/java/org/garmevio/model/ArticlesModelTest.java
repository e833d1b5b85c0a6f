/*
 * Unit checks of ArticlesModel. Each check starts from an empty model, adds articles, packages,
 * categories or an index, and then reads them back. Reads go through getTransitiveArticle, the
 * category and dictionary views, and the reference types that bind to articles. Lookups use the
 * normalized ID, which has a capital first letter and underscores for spaces, so the queries are
 * written as Getting_started rather than as the raw title. A few checks also cover the concurrent
 * constructor, redirects, includes and the glossary page.
 */
package org.garmevio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.stream.Collectors;

import org.garmevio.model.globals.ArticlesDictionary;
import org.garmevio.model.globals.ArticlesGlossary;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.utils.Utilities;
import org.junit.Before;
import org.junit.Test;

/**
 * The model as the parsers fill it (addArticle, setIndex, addPackage, default imports) and as the
 * writers read it (getTransitiveArticle, categories, dictionary).
 */
public class ArticlesModelTest {

	/**
	 * Replaced in setUp before every check, so articles added in one check never show up in
	 * another.
	 */
	private ArticlesModel model;

	@Before
	public void setUp() {
		model = new ArticlesModel();
	}

	/** Adds an article the way the parsers make it: from its title, in a package or not. */
	private XMLArticle add(String title, String pack) {
		XMLArticle article = new XMLArticle(title, false);
		// The input file is named after the title, so the article looks like one read from a .wiki
		// file; articles built directly with the constructor have none.
		article.setInputFile(new File(title + ".wiki"));
		article.setPackage(pack);
		// The package is both stored on the article and passed to addArticle; with null the
		// article goes to the root.
		model.addArticle(article, pack);
		return article;
	}

	@Test
	public void rootArticleIsFoundByIdAndByTitle() {
		XMLArticle article = add("getting started", null);

		// The raw title "getting started" is reached through its ID. The second lookup shows that
		// doubled and trailing spaces, once normalized, give the same ID.
		assertSame(article, model.getTransitiveArticle("Getting_started", null, null));
		assertSame(article, model.getTransitiveArticle(Utilities.normalizeString("getting  started "), null, null));
		// An ID that matches nothing gives null, not an exception.
		assertNull(model.getTransitiveArticle("Getting_finished", null, null));
	}

	@Test
	public void alternateTitleFindsTheArticle() {
		XMLArticle article = new XMLArticle("getting started", false);
		article.addAlternateTitle("first steps", false, true);
		model.addArticle(article, null);

		// The alternate title acts as a second key, and its lookup returns the very same article
		// object.
		assertSame(article, model.getTransitiveArticle(Utilities.normalizeString("first steps"), null, null));
	}

	@Test
	public void packagedArticleIsFoundInItsPackageOnly() {
		model.addPackage("tools");
		model.addPackage("other");
		XMLArticle article = add("hammer", "tools");

		// From inside tools the article is found. From other, which imports nothing, it is not
		// found. From the root (null package) it is found again.
		assertSame(article, model.getTransitiveArticle("Hammer", "tools", "tools"));
		assertNull(model.getTransitiveArticle("Hammer", "other", "other"));
		assertSame(article, model.getTransitiveArticle("Hammer", null, null));
	}

	@Test
	public void defaultImportGivesTheArticlesOfTheImportedPackage() {
		model.addPackage("lib");
		// addPackage returns the new package, so the default import can be chained. Articles of
		// lib then resolve when looked up from app.
		model.addPackage("app").addDefaultImport("lib");
		XMLArticle helper = add("helper", "lib");

		assertTrue(model.hasTransitiveArticle("Helper", "app", "app"));
		assertSame(helper, model.getTransitiveArticle("Helper", "app", "app"));
	}

	@Test
	public void sameTitleGivesADisambiguationArticle() {
		XMLArticle first = add("java", null);
		XMLArticle second = add("java", null);

		// With two identical titles, the shared ID resolves to a disambiguation article that lists
		// both, in the order they were added.
		XMLParentArticle found = model.getTransitiveArticle("Java", null, null);
		assertTrue(found instanceof XMLDisambArticle);
		assertEquals(Arrays.asList(first, second), ((XMLDisambArticle) found).getDisambArticles());
		// Each duplicate still has its own distinct ID, so direct lookups reach the right article.
		assertSame(first, model.getTransitiveArticle(first.getID(), null, null));
		assertSame(second, model.getTransitiveArticle(second.getID(), null, null));
	}

	@Test
	public void categoriesCollectTheirArticles() {
		XMLArticle hammer = new XMLArticle("hammer", false);
		hammer.addCategory("Tools");
		XMLArticle saw = new XMLArticle("saw", false);
		saw.addCategory("Tools");
		model.addArticle(hammer, null);
		model.addArticle(saw, null);
		// plain is added without a category, so it lands in the default category.
		XMLArticle plain = add("plain", null);

		// Two, not three: plain is not in Tools. Category maps are keyed by ID, hence "Saw" and
		// not "saw".
		assertEquals(2, model.getCategory("Tools").getArticles().size());
		assertSame(saw, model.getCategory("Tools").getArticles().get("Saw"));
		assertSame(plain, model.getDefaultCategory().getArticles().get("Plain"));
	}

	@Test
	public void dictionaryListsArticlesByFirstLetter() {
		model.setIndex(new XMLIndex(), null);
		add("beta", null);
		add("apple", null);
		XMLArticle alpha = new XMLArticle("alpha", false);
		alpha.addAlternateTitle("bravo", false, true);
		model.addArticle(alpha, null);

		// Letters are the upper-case first letters of the IDs, in sorted order.
		SortedMap<String, ArticlesDictionary.Letter> dico = model.getDictionary().getDictionary();
		assertEquals(List.of("A", "B"), List.copyOf(dico.keySet()));
		// Alpha comes before Apple even though apple was added first, so articles within a letter
		// are sorted by ID. beta and the alternate title fill B.
		assertEquals(List.of("Alpha", "Apple"), List.copyOf(dico.get("A").getArticles().keySet()));
		// The alternate title bravo files alpha a second time, under B and keyed by the alternate
		// ID.
		assertSame(alpha, dico.get("B").getArticles().get("Bravo"));
	}

	@Test
	public void referencesKeepTheirTextAndTarget() {
		XMLArticle target = new XMLArticle("getting started", false);
		target.addAlternateTitle("first steps", false, true);
		XMLSeeArticle see = new XMLSeeArticle(add("origin", null), "first steps", null);
		see.bind(target);
		see.setLowerCase(true);
		// The description stays the text written in the reference, even after binding to a target
		// with a different title and after setLowerCase.
		assertEquals("first steps", see.getDesc());
		// The second call checks that reading the description leaves it unchanged.
		assertEquals("first steps", see.getDesc());

		XMLRedirect redirect = new XMLRedirect("old name", false);
		redirect.addAlternateTitle("older name", false, true);
		redirect.bind(target);
		model.addArticle(redirect, null);
		assertTrue(redirect.hasAlternateTitles());
		// The redirect's own alternate title, once in the model, resolves straight to the bound
		// target instead of to the redirect.
		assertSame(target, model.getTransitiveArticle("Older_name", null, null));

		XMLArchiveURL archive = new XMLArchiveURL();
		archive.getOriginalLink("https://web.archive.org/web/20200101/http://example.com/list?a=1&b=2");
		// The archive address holds a timestamp and an original URL that has a query of its own.
		// Splitting the built query on "&" gives exactly two parameters, url and then timestamp,
		// so the inner ampersand must be encoded to stay inside the url value.
		assertEquals(List.of("url=http://example.com/list?a=1&b=2", "timestamp=20200101"),
				Arrays.stream(archive.constructRequestURL().getQuery().split("&"))
						.map(param -> URLDecoder.decode(param, StandardCharsets.UTF_8)).collect(Collectors.toList()));
	}

	@Test
	public void anchorIsFoundInALaterIncludeAndAnUnboundIncludeShowsItsID() {
		XMLArticle included = add("included", null);
		XMLAnchor anchor = new XMLAnchor("part");
		included.addAnchor(anchor);
		XMLArticle article = add("article", null);
		XMLInclude missing = new XMLInclude(article, "Missing", null);
		XMLInclude bound = new XMLInclude(article, "Included", null);
		bound.bind(included);
		// The unbound include comes first, so the anchor lookup has to go past it to reach the
		// bound one.
		article.addInclude(missing);
		article.addInclude(bound);

		// Found through the normalized name Part in the second include.
		assertSame(anchor, article.getAnchor("Part"));
		// An include never bound to an article describes itself by the ID it was given.
		assertEquals("Missing", missing.getDesc());
	}

	@Test
	public void concurrentModelAcceptsARootOrigin() {
		ArticlesModel concurrent = new ArticlesModel(true);
		concurrent.addPackage("tools");
		// The concurrent model accepts a root origin on a declared package with the value 1.
		assertEquals(1, concurrent.acceptDependency(null, "tools"));
		// The plain model gives 1 as well, without any package declared.
		assertEquals(1, model.acceptDependency(null, "tools"));
	}

	@Test
	public void glossaryWordIsWrittenInTheGlossaryPage() {
		ArticlesGlossary glossary = new ArticlesGlossary(model);
		File page = new File("glossary.html");
		glossary.setOutputFile(page);
		// The word's page is the file set on the glossary, so a word does not get a page of its
		// own.
		assertSame(page, glossary.addWord("widget", false).getOutputFile());
	}
}
