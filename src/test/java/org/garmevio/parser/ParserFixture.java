/*
 * Test helpers shared by the parser tests. write creates an input file line by line. parse sets up
 * Configuration for one syntax, resets ParserErrors and runs DirectoryParser over one folder.
 * errors reads back a file's recorded errors. The elements methods flatten an article's paragraphs
 * depth first so tests can pick elements by type.
 */
package org.garmevio.parser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.garmevio.main.Configuration;
import org.garmevio.main.LaunchOptions;
import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.ParagraphElementParent;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLList;
import org.garmevio.model.globals.ArticlesModel;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;

/**
 * Writes article folders and parses them through DirectoryParser, as the generator does.
 */
class ParserFixture {

	static void write(File dir, String name, String... lines) throws IOException {
		// Each string becomes one line, so the index of a string plus one is the line number the
		// parser reports; an existing file is overwritten.
		Files.write(new File(dir, name).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** Parses one folder with Markdown or MediaWiki allowed; the errors start empty. */
	static ArticlesModel parse(File dir, File outputDir, boolean markdown) {
		LaunchOptions options = new LaunchOptions();
		// Exactly one of Markdown and MediaWiki is allowed, chosen by the flag.
		options.allowMarkdown = markdown;
		options.allowMediawiki = !markdown;
		Configuration.getInstance().setup(options, outputDir);
		// The reset comes after Configuration setup and before parsing, so errors from earlier
		// tests do not leak into this one.
		ParserErrors.getInstance().reset();
		ArticlesModel model = new ArticlesModel();
		new DirectoryParser(model, options).parse(new File[] { dir });
		return model;
	}

	/** The elements of an article, list items and nested elements included (not table cells). */
	static List<ParagraphElement> elements(XMLArticle article) {
		List<ParagraphElement> all = new ArrayList<>();
		for (AbstractParagraph paragraph : article.getParagraphs()) {
			addElements(paragraph.getElements(), all);
		}
		return all;
	}

	/**
	 * Adds each element, then its children, depth first. For a list, children that are parents add
	 * only their elements, while a nested XMLList is added itself and then walked. A table is
	 * added but never entered, so cell contents are skipped.
	 */
	private static void addElements(List<ParagraphElement> elements, List<ParagraphElement> all) {
		for (ParagraphElement elt : elements) {
			all.add(elt);
			if (elt instanceof XMLList) {
				for (Object child : ((XMLList) elt).getAllElements()) {
					if (child instanceof ParagraphElementParent) {
						addElements(((ParagraphElementParent) child).getElements(), all);
					} else if (child instanceof XMLList) {
						// Wrapping the nested list in a one-item list sends it through the same
						// loop, so it is added and its own items walked.
						addElements(Arrays.asList((ParagraphElement) child), all);
					}
				}
			} else if (elt instanceof ParagraphElementParent && !(elt instanceof org.garmevio.model.XMLTable)) {
				addElements(((ParagraphElementParent) elt).getElements(), all);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> elements(XMLArticle article, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (ParagraphElement elt : elements(article)) {
			if (type.isInstance(elt)) {
				// The unchecked cast cannot fail because isInstance was checked just above.
				found.add((T) elt);
			}
		}
		return found;
	}

	/** The errors of a file, as "line: message". */
	static List<String> errors(File file) {
		List<String> list = new ArrayList<>();
		// The map is looked up by File equality, so the caller must pass the same path the parser
		// used; a file with no errors gives an empty list.
		ParserErrors.FileErrors fileErrors = ParserErrors.getInstance().getErrors().get(file);
		if (fileErrors != null) {
			for (ExceptionResult result : fileErrors.getExceptions()) {
				list.add(result.getSAXParseException().getLineNumber() + ": " + result.getSAXParseException().getMessage());
			}
		}
		return list;
	}
}
