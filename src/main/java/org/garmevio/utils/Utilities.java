package org.garmevio.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.garmevio.main.Configuration;
import org.garmevio.main.props.Properties;
import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleReference;
import org.garmevio.model.ExternalLink;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.ParagraphElementParent;
import org.garmevio.model.StylableText;
import org.garmevio.model.StyledElement;
import org.garmevio.model.TitledElement;
import org.garmevio.model.VerticalAlignment;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLBreak;
import org.garmevio.model.XMLCategoryReference;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLGlossaryReference;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLMailLink;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLReference;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLTable;
import org.garmevio.model.XMLTableCell;
import org.garmevio.model.XMLTableHeader;
import org.garmevio.model.XMLTableRow;
import org.garmevio.model.globals.ArticlesModel;
import org.mdiutil.io.FileUtilities;

/**
 * Static helpers shared by the model, the parsers and the writers: how titles become IDs, the
 * plain text of paragraphs, HTML escaping, and the small HTML pieces (links, images, divisions,
 * class attributes) that the writers put in the pages.
 * <p>
 * IDs: a title becomes an ID by trimming it, turning each run of spaces into one '_' and, unless
 * the case is kept, upper-casing its first letter ("getting  started" gives "Getting_started").
 * The rest of the case and the accents are kept. Every ID that is compared with another (article,
 * anchor, reference, category) goes through {@link #normalizeString(String, boolean)}, and the
 * result does not change when normalized again.
 */
public class Utilities {

	/** a character or numeric entity reference, such as "&amp;nbsp;" or "&amp;#233;" */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z][A-Za-z0-9]*);");

	/** bit of a text type for bold text */
	private static final int BOLD = 4;
	/** bit of a text type for italic text */
	private static final int ITALIC = 2;

	private Utilities() {
	}

	// IDS AND TITLES

	/**
	 * Returns the ID of a title: trimmed, each run of spaces turned into one '_', and the first
	 * letter upper-cased.
	 * 
	 * @param s the title
	 * @return the ID, null for a null title
	 */
	public static String normalizeString(String s) {
		return normalizeString(s, false);
	}

	/**
	 * Returns the ID of a title: trimmed, each run of spaces turned into one '_', and, unless the
	 * case is kept, the first letter upper-cased.
	 * 
	 * @param s the title
	 * @param keepCase true to keep the case of the first letter
	 * @return the ID, null for a null title
	 */
	public static String normalizeString(String s, boolean keepCase) {
		if (s == null) {
			return null;
		}
		String str = s.trim();
		StringBuilder buf = new StringBuilder(str.length());
		boolean inSpace = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				if (!inSpace) {
					buf.append('_');
				}
				inSpace = true;
			} else {
				buf.append(c);
				inSpace = false;
			}
		}
		String id = buf.toString();
		return keepCase ? id : upperFirst(id);
	}

	/**
	 * Returns the ID of a title in an article: the case is kept when the article keeps the case
	 * of its titles.
	 * 
	 * @param article the article, may be null
	 * @param s the title
	 * @return the ID
	 */
	public static String normalizeString(Article article, String s) {
		return normalizeString(s, article != null && article.isKeepingCase());
	}

	/**
	 * Returns the title to show: trimmed and, unless the case is kept, with its first letter
	 * upper-cased ("more info" gives "More info").
	 * 
	 * @param title the title as written
	 * @param keepCase true to keep the case
	 * @return the title, null for a null title
	 */
	public static String getTitle(String title, boolean keepCase) {
		if (title == null) {
			return null;
		}
		String str = title.trim();
		return keepCase ? str : upperFirst(str);
	}

	private static String upperFirst(String s) {
		if (s.isEmpty()) {
			return s;
		}
		int first = s.codePointAt(0);
		int upper = Character.toUpperCase(first);
		if (upper == first) {
			return s;
		}
		return new StringBuilder(s.length()).appendCodePoint(upper)
				.append(s, Character.charCount(first), s.length()).toString();
	}

	/**
	 * Returns the string without its trailing white spaces.
	 * 
	 * @param s the string
	 * @return the trimmed string, null for null
	 */
	public static String trimRight(String s) {
		if (s == null) {
			return null;
		}
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * Returns a file name with an index before its extension: ("image.png", 2) gives
	 * "image_2.png", ("readme", 1) gives "readme_1".
	 * 
	 * @param name the file name
	 * @param index the index
	 * @return the indexed name
	 */
	public static String getIndexedName(String name, int index) {
		int dot = name.lastIndexOf('.');
		if (dot <= 0) {
			return name + "_" + index;
		}
		return name.substring(0, dot) + "_" + index + name.substring(dot);
	}

	// TEXT

	/**
	 * Returns the text of a paragraph, not escaped.
	 * 
	 * @param par the paragraph
	 * @return the text, spaces collapsed
	 */
	public static String getText(AbstractParagraph par) {
		return getText(par, false);
	}

	/**
	 * Returns the text of a paragraph: the text of its sentences, the descriptions of its
	 * references and the texts of its links, with their spaces collapsed. Tables and lists,
	 * whose content depends on the model, are left out.
	 * 
	 * @param par the paragraph
	 * @param escaping true to escape the text for HTML
	 * @return the text
	 */
	public static String getText(AbstractParagraph par, boolean escaping) {
		TextCollector collector = new TextCollector(null);
		collector.collect(par);
		String text = join(collector.getLines());
		return escaping ? getEscapedText(text) : text;
	}

	/**
	 * Returns the text of a list of elements, not escaped (see getText(AbstractParagraph)).
	 * 
	 * @param elements the elements
	 * @return the text
	 */
	public static String getText(List<ParagraphElement> elements) {
		TextCollector collector = new TextCollector(null);
		if (elements != null) {
			for (ParagraphElement element : elements) {
				collector.collect(element);
			}
		}
		return join(collector.getLines());
	}

	/**
	 * Returns all the text of an article, one line per block (paragraph, title, list item, table
	 * cell, note), empty blocks left out. Lists and table rows are the ones the model keeps.
	 * 
	 * @param article the article
	 * @param model the model
	 * @param escaping true to escape the lines for HTML
	 * @return the lines
	 */
	public static List<String> getAllText(XMLArticle article, ArticlesModel model, boolean escaping) {
		TextCollector collector = new TextCollector(model);
		for (ParagraphElement par : article.getParagraphs()) {
			collector.collect(par);
			collector.endLine();
		}
		for (Object note : article.getNotes()) {
			if (note instanceof ParagraphElementParent) {
				collector.collectChildren((ParagraphElementParent) note);
				collector.endLine();
			}
		}
		List<String> lines = collector.getLines();
		if (escaping) {
			for (int i = 0; i < lines.size(); i++) {
				lines.set(i, getEscapedText(lines.get(i)));
			}
		}
		return lines;
	}

	private static String join(List<String> lines) {
		return String.join(" ", lines);
	}

	/**
	 * Gathers the text of elements in lines. A block element (title, nested paragraph, list item,
	 * table cell) ends the current line.
	 */
	private static class TextCollector {
		private final ArticlesModel model;
		private final List<String> lines = new ArrayList<>();
		private final StringBuilder buf = new StringBuilder();

		private TextCollector(ArticlesModel model) {
			this.model = model;
		}

		private void text(String s) {
			if (s != null) {
				buf.append(s);
			}
		}

		private void endLine() {
			String line = buf.toString().replaceAll("\\s+", " ").trim();
			if (!line.isEmpty()) {
				lines.add(line);
			}
			buf.setLength(0);
		}

		private List<String> getLines() {
			endLine();
			return lines;
		}

		private void collectChildren(ParagraphElementParent parent) {
			List<ParagraphElement> elements = parent.getElements();
			if (elements != null) {
				for (ParagraphElement element : elements) {
					collect(element);
				}
			}
		}

		private void collect(Object elt) {
			if (elt instanceof StylableText) {
				text(((StylableText) elt).getText());
			} else if (elt instanceof XMLReference) {
				text(((XMLReference) elt).getDesc());
			} else if (elt instanceof XMLCategoryReference) {
				text(((XMLCategoryReference) elt).getDesc());
			} else if (elt instanceof XMLGlossaryReference) {
				text(((XMLGlossaryReference) elt).getDesc());
			} else if (elt instanceof XMLMailLink) {
				text(((XMLMailLink) elt).getText());
			} else if (elt instanceof ExternalLink) {
				text(((ExternalLink) elt).getText());
			} else if (elt instanceof XMLBreak || elt instanceof XMLEmptyLine) {
				text(" ");
			} else if (elt instanceof TitledElement) {
				endLine();
				text(((TitledElement) elt).getTitle());
				endLine();
			} else if (elt instanceof XMLTable) {
				// the table holds no element list of its own: its text is in the header and rows
				if (model != null) {
					XMLTable table = (XMLTable) elt;
					endLine();
					XMLTableHeader header = table.getTableHeader();
					if (header != null) {
						for (XMLTableCell column : header.getColumns()) {
							collectChildren(column);
							endLine();
						}
					}
					for (XMLTableRow row : table.getRows(model)) {
						for (XMLTableCell cell : row.getCells()) {
							collectChildren(cell);
							endLine();
						}
					}
				}
			} else if (elt instanceof XMLList) {
				if (model != null) {
					endLine();
					for (Object item : ((XMLList) elt).getItems(model)) {
						collect(item);
						endLine();
					}
				}
			} else if (elt instanceof AbstractParagraph) {
				endLine();
				collectChildren((AbstractParagraph) elt);
				endLine();
			} else if (elt instanceof ParagraphElementParent) {
				collectChildren((ParagraphElementParent) elt);
			}
		}
	}

	/**
	 * Escapes a text for HTML: '&lt;', '&gt;', '"' and the '&amp;' that do not start an entity
	 * reference ("a &lt; b &amp;amp; c&amp;nbsp;" keeps its "&amp;nbsp;").
	 * 
	 * @param text the text
	 * @return the escaped text, "" for null
	 */
	public static String getEscapedText(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '&':
				if (ENTITY.matcher(text).region(i, text.length()).lookingAt()) {
					buf.append('&');
				} else {
					buf.append("&amp;");
				}
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	// FILES

	/**
	 * Returns the path of the output page of an article, relative to a folder (for a redirection,
	 * the page of the article it leads to).
	 * 
	 * @param dir the folder
	 * @param article the article
	 * @return the relative path with '/' separators, null if the article has no output page
	 */
	public static String getRelativePath(File dir, Article article) {
		XMLParentArticle parent = article.getArticle();
		if (parent == null || parent.getOutputFile() == null) {
			return null;
		}
		return FileUtilities.getRelativePath(dir, parent.getOutputFile(), false);
	}

	/**
	 * Copies a resource into a folder, under the last name of its URL.
	 * 
	 * @param dir the folder
	 * @param url the resource
	 * @throws IOException if the resource is missing or can not be copied
	 */
	public static void copy(File dir, URL url) throws IOException {
		if (url == null) {
			throw new FileNotFoundException("No resource to copy in " + dir);
		}
		File file = new File(dir, FileUtilities.getFileName(url));
		try (InputStream in = url.openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	// HTML BLOCKS

	/**
	 * Writes a horizontal rule.
	 */
	public static void writeHR(BufferedWriter writer) throws IOException {
		writer.append("<hr/>");
		writer.newLine();
	}

	/**
	 * Writes a line break.
	 */
	public static void writeBreak(BufferedWriter writer) throws IOException {
		writer.append("<br/>");
		writer.newLine();
	}

	/**
	 * Writes an empty line, one line high wherever it stands.
	 */
	public static void writeEmptyLine(BufferedWriter writer) throws IOException {
		writer.append("<div class=\"emptyLine\">&nbsp;</div>");
		writer.newLine();
	}

	/**
	 * Opens a division with the given classes, such as "middleForIDX middleWithoutRightMenu".
	 */
	public static void writeDiv(BufferedWriter writer, String styleClass) throws IOException {
		writer.append("<div class=\"").append(styleClass).append("\">");
		writer.newLine();
	}

	/**
	 * Closes a division.
	 */
	public static void writeEndDiv(BufferedWriter writer) throws IOException {
		writer.append("</div>");
		writer.newLine();
	}

	/**
	 * Opens the division of a menu: the given class, then the classes and the inlined style of
	 * the menu when it has any.
	 * 
	 * @param writer the writer
	 * @param menu the menu, may be null
	 * @param styleClass the class of the division
	 */
	public static void writeStyledDiv(BufferedWriter writer, XMLMenu menu, String styleClass)
			throws IOException {
		if (menu instanceof StyledElement) {
			StyledElement styled = (StyledElement) menu;
			writer.append("<div");
			writer.append(getStyleClassesContent(styled.getCustomStyles(), styleClass));
			if (styled.getInlinedStyle() != null) {
				writer.append(" style=\"").append(styled.getInlinedStyle()).append("\"");
			}
			writer.append(">");
			writer.newLine();
		} else {
			writeDiv(writer, styleClass);
		}
	}

	/**
	 * Writes a sentence: its escaped text with its ${...} macros replaced, in a span when it has a style (classes, colors, font,
	 * size, bold or italic type, inlined style), followed by a line break when it ends with one.
	 */
	public static void writeSentence(BufferedWriter writer, XMLSentence sentence) throws IOException {
		String text = getEscapedText(Properties.getInstance().replaceMacros(sentence.getText()));
		StringBuilder style = new StringBuilder();
		if (sentence.getBackgroundColor() != null) {
			style.append("background-color:").append(sentence.getBackgroundColor()).append(";");
		}
		if (sentence.getColor() != null) {
			style.append("color:").append(sentence.getColor()).append(";");
		}
		if (sentence.hasFontFace()) {
			style.append("font-family:").append(sentence.getFontFace()).append(";");
		}
		if (sentence.getNumericSize() != -1) {
			style.append("font-size:").append(sentence.getNumericSize()).append("px;");
		} else if (sentence.getNamedSize() != null) {
			style.append("font-size:").append(sentence.getNamedSize()).append(";");
		}
		appendSentenceStyle(style, sentence.getType());
		if (sentence.getInlinedStyle() != null) {
			style.append(sentence.getInlinedStyle());
		}
		Set<String> classes = new LinkedHashSet<>();
		if (sentence.getStyle() != null) {
			classes.add(sentence.getStyle());
		}
		if (sentence.getCustomStyles() != null) {
			classes.addAll(sentence.getCustomStyles());
		}
		String classS = getStyleClassesContent(classes);
		if (classS == null && style.length() == 0) {
			writer.append(text);
		} else {
			writer.append("<span");
			if (classS != null) {
				writer.append(classS);
			}
			if (style.length() != 0) {
				writer.append(" style=\"").append(style).append("\"");
			}
			writer.append(">").append(text).append("</span>");
		}
		if (sentence.isEndingWithNewLine()) {
			writeBreak(writer);
		}
	}

	/**
	 * Appends the CSS of a text type: bit 4 bold, bit 2 italic.
	 * 
	 * @param buf the style being built
	 * @param format the text type
	 */
	public static void appendSentenceStyle(StringBuilder buf, int format) {
		if ((format & BOLD) != 0) {
			buf.append("font-weight:bold;");
		}
		if ((format & ITALIC) != 0) {
			buf.append("font-style:italic;");
		}
	}

	/**
	 * Returns the class of a colored span in a pre block, used with stylesheet themes: "preSpan"
	 * followed by "_" and the color without '#' ("#FF0000" gives "preSpan_ff0000").
	 * 
	 * @param color the color, may be null
	 * @return the class, "preSpan" for no color
	 */
	public static String getPreSpanClass(String color) {
		if (color == null) {
			return "preSpan";
		}
		StringBuilder buf = new StringBuilder("preSpan_");
		for (char c : color.toLowerCase().toCharArray()) {
			if (Character.isLetterOrDigit(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the list of elements without its trailing line breaks.
	 * 
	 * @param elements the elements
	 * @return a new list, or null for null
	 */
	public static List<ParagraphElement> removeEndBreak(List<ParagraphElement> elements) {
		if (elements == null) {
			return null;
		}
		List<ParagraphElement> list = new ArrayList<>(elements);
		while (!list.isEmpty() && list.get(list.size() - 1) instanceof XMLBreak) {
			list.remove(list.size() - 1);
		}
		return list;
	}

	// CSS CLASSES

	/**
	 * Adds classes to a list, each once.
	 */
	public static void addStyles(List<String> styles, String... classes) {
		for (String styleClass : classes) {
			if (!styles.contains(styleClass)) {
				styles.add(styleClass);
			}
		}
	}

	/**
	 * Returns the class attribute (with its leading space) of the given classes followed by the
	 * classes of a set: (set {"x"}, "column", "border") gives ' class="column border x"'.
	 * 
	 * @param classes the classes, may be null
	 * @param styles the first classes
	 * @return the attribute, null when there is no class at all
	 */
	public static String getStyleClassesContent(Set<String> classes, String... styles) {
		Set<String> all = new LinkedHashSet<>();
		for (String style : styles) {
			if (style != null) {
				all.add(style);
			}
		}
		if (classes != null) {
			all.addAll(classes);
		}
		if (all.isEmpty()) {
			return null;
		}
		return " class=\"" + String.join(" ", all) + "\"";
	}

	/**
	 * Writes the class attribute of an element: the given classes followed by the element's own.
	 */
	public static void writeStyleClasses(BufferedWriter writer, StyledElement element, String... styles)
			throws IOException {
		String content = getStyleClassesContent(element.getCustomStyles(), styles);
		if (content != null) {
			writer.append(content);
		}
	}

	/**
	 * Writes the class attribute of the given classes followed by the classes of a set, then the
	 * style attribute of an inlined style.
	 * 
	 * @param writer the writer
	 * @param classes the classes, may be null
	 * @param style the inlined style, may be null
	 * @param styles the first classes
	 */
	public static void writeStyleClasses(BufferedWriter writer, Set<String> classes, String style,
			String... styles) throws IOException {
		String content = getStyleClassesContent(classes, styles);
		if (content != null) {
			writer.append(content);
		}
		if (style != null) {
			writer.append(" style=\"").append(style).append("\"");
		}
	}

	/**
	 * Returns the classes of a table header (the table's own classes stand on the table itself).
	 * 
	 * @param table the table
	 * @param header the header
	 * @return a new set
	 */
	public static Set<String> mergeStyles(XMLTable table, XMLTableHeader header) {
		Set<String> styles = new LinkedHashSet<>();
		if (header != null && header.getCustomStyles() != null) {
			styles.addAll(header.getCustomStyles());
		}
		return styles;
	}

	/**
	 * Returns the classes of a table cell: those of its column in the table header, then its own.
	 * 
	 * @param table the table
	 * @param cell the cell
	 * @return a new set
	 */
	public static Set<String> mergeStyles(XMLTable table, XMLTableCell cell) {
		Set<String> styles = new LinkedHashSet<>();
		XMLTableCell column = table.getColumn(cell);
		if (column != null && column.getCustomStyles() != null) {
			styles.addAll(column.getCustomStyles());
		}
		if (cell.getCustomStyles() != null) {
			styles.addAll(cell.getCustomStyles());
		}
		return styles;
	}

	/**
	 * Returns the given classes followed by the classes of a cell.
	 * 
	 * @param styles the classes, may be null
	 * @param cell the cell
	 * @return a new set
	 */
	public static Set<String> mergeStyles(Set<String> styles, XMLTableCell cell) {
		Set<String> merged = new LinkedHashSet<>();
		if (styles != null) {
			merged.addAll(styles);
		}
		if (cell.getCustomStyles() != null) {
			merged.addAll(cell.getCustomStyles());
		}
		return merged;
	}

	// LINKS

	/**
	 * Returns a link: an anchor to the path when valid, else the text in an "invalidLink" span.
	 * 
	 * @param path the path of the target
	 * @param text the text of the link (HTML)
	 * @param isValid true if the target exists
	 * @return the HTML
	 */
	public static String getLink(String path, String text, boolean isValid) {
		if (isValid) {
			return "<a href=\"" + path + "\">" + text + "</a>";
		}
		return "<span class=\"invalidLink\">" + text + "</span>";
	}

	/**
	 * Returns the link of a reference. Its classes are "lighterLink" for lighter links, the
	 * given style class and the reference's own classes; the meta text (such as the header of
	 * the target article) becomes its tooltip; the reference's inlined style its style.
	 * 
	 * @param ref the reference
	 * @param path the path of the target
	 * @param text the text of the link (HTML)
	 * @param meta the tooltip, may be null
	 * @param style a style class, may be null
	 * @param lighterLinks true for a lighter link
	 * @param isValid true if the target exists
	 * @return the HTML
	 */
	public static String getLink(ArticleReference ref, String path, String text, String meta,
			String style, boolean lighterLinks, boolean isValid) {
		StyledElement styled = ref instanceof StyledElement ? (StyledElement) ref : null;
		Set<String> classes = new LinkedHashSet<>();
		if (!isValid) {
			classes.add("invalidLink");
		} else if (lighterLinks) {
			classes.add("lighterLink");
		}
		if (style != null) {
			classes.add(style);
		}
		if (styled != null && styled.getCustomStyles() != null) {
			classes.addAll(styled.getCustomStyles());
		}
		StringBuilder buf = new StringBuilder(isValid ? "<a href=\"" + path + "\"" : "<span");
		String classS = getStyleClassesContent(classes);
		if (classS != null) {
			buf.append(classS);
		}
		if (meta != null) {
			buf.append(" title=\"").append(getEscapedText(meta)).append("\"");
		}
		if (styled != null && styled.getInlinedStyle() != null) {
			buf.append(" style=\"").append(styled.getInlinedStyle()).append("\"");
		}
		buf.append(">").append(text).append(isValid ? "</a>" : "</span>");
		return buf.toString();
	}

	/**
	 * Returns the article a reference points to: the bound one, else the one the model finds for
	 * its ID (the part before '#'; none before '#' means the origin article).
	 * 
	 * @param model the model
	 * @param origPack the package the reference is written in, null for the one of its article
	 * @param ref the reference
	 * @return the article, null if there is none
	 */
	public static XMLParentArticle getReference(ArticlesModel model, String origPack, XMLReference ref) {
		if (ref.isBound()) {
			return ref.getReferencedArticle();
		}
		Article origin = ref.getOriginArticle();
		if (origPack == null && origin != null) {
			origPack = origin.getPackage();
		}
		String refID = ref.getRefID();
		if (refID == null) {
			return null;
		}
		int index = refID.indexOf('#');
		if (index != -1) {
			refID = refID.substring(0, index);
			if (refID.isEmpty()) {
				return origin != null ? origin.getArticle() : null;
			}
		}
		return model.getTransitiveArticle(refID, origPack, ref.getRefPackage());
	}

	// IMAGES

	/**
	 * Returns the image of an article (see the other getImageLink), with no ID and no map.
	 */
	public static String getImageLink(String path, XMLImage img, char align, char valign,
			boolean writeScripts) {
		return getImageLink(path, img, align, valign, null, null, writeScripts);
	}

	/**
	 * Returns the img tag of an image: its size, alignment (align 0 left, 1 center, 2 right;
	 * valign 1 middle), border and map. When scripts are written and the lightbox is on, an image
	 * shown at a set size and linking nowhere opens in the lightbox. An image without path is
	 * shown by its file, or, when it has none, by an "imageNotFound" span.
	 * 
	 * @param path the path of the image file, may be null
	 * @param img the image
	 * @param align the horizontal alignment
	 * @param valign the vertical alignment
	 * @param imgID the ID of the img tag, may be null
	 * @param mapName the name of the image map, may be null
	 * @param writeScripts true if the page has scripts
	 * @return the HTML
	 */
	public static String getImageLink(String path, XMLImage img, char align, char valign,
			String imgID, String mapName, boolean writeScripts) {
		if (path == null) {
			if (!img.hasHRef()) {
				String id = img.getImageID() != null ? img.getImageID() : "";
				return "<span class=\"imageNotFound\">" + getEscapedText(id) + "</span>";
			}
			path = img.getHRef().toURI().toString();
		}
		Set<String> classes = new LinkedHashSet<>();
		if (img.isFloat()) {
			if (align == '\u0002') {
				classes.add("rightFloat");
			} else if (align == '\0') {
				classes.add("leftFloat");
			}
		}
		if (align == '\u0001') {
			classes.add("center");
		} else if (align == '\u0002' && !img.isFloat()) {
			classes.add("right");
		}
		if (img.hasBorder()) {
			classes.add("imageBorder");
		}
		if (img.hasShadow()) {
			classes.add("imageShadow");
		}
		StringBuilder style = new StringBuilder();
		if (valign == VerticalAlignment.MIDDLE) {
			style.append("vertical-align:middle;");
		}
		String alt = img.hasCaption() ? img.getCaption() : (imgID != null ? imgID : img.getImageID());

		StringBuilder buf = new StringBuilder();
		buf.append("<img src=\"").append(path).append("\"");
		if (imgID != null) {
			buf.append(" id=\"").append(imgID).append("\"");
		}
		buf.append(" alt=\"").append(getEscapedText(alt)).append("\"");
		appendImageSize(buf, img, style);
		String classS = getStyleClassesContent(classes);
		if (classS != null) {
			buf.append(classS);
		}
		if (style.length() != 0) {
			buf.append(" style=\"").append(style).append("\"");
		}
		if (mapName != null) {
			buf.append(" usemap=\"#").append(mapName).append("\"");
		}
		buf.append("/>");

		boolean hasLink = mapName != null || img.hasImageMap() || img.getReference() != null
				|| img.getCategoryReference() != null || img.getExternalLink() != null;
		if (writeScripts && !hasLink && img.hasSize() && Configuration.getInstance().hasLightbox()) {
			StringBuilder link = new StringBuilder();
			link.append("<a href=\"").append(path).append("\" data-lightbox=\"")
				.append(imgID != null ? imgID : "image").append("\"");
			if (img.hasCaption()) {
				link.append(" data-title=\"").append(getEscapedText(img.getCaption())).append("\"");
			}
			link.append(">").append(buf).append("</a>");
			return link.toString();
		}
		return buf.toString();
	}

	/**
	 * Returns the img tag of an image in the header of a page.
	 * 
	 * @param path the path of the image file
	 * @param img the image
	 * @param height the height in pixels, -1 for the size of the image
	 * @param alt the alternate text
	 * @return the HTML
	 */
	public static String getImageLinkInHeader(String path, XMLImage img, int height, String alt) {
		StringBuilder buf = new StringBuilder();
		buf.append("<img src=\"").append(path).append("\"");
		buf.append(" alt=\"").append(getEscapedText(alt)).append("\"");
		StringBuilder style = new StringBuilder();
		if (height > 0) {
			buf.append(" height=\"").append(height).append("\"");
		} else {
			appendImageSize(buf, img, style);
		}
		buf.append(" class=\"headerImage\"");
		if (style.length() != 0) {
			buf.append(" style=\"").append(style).append("\"");
		}
		buf.append("/>");
		return buf.toString();
	}

	/**
	 * Appends the width and height attributes of an image, and the style of an image as high as
	 * the text or shown at its maximum size.
	 */
	private static void appendImageSize(StringBuilder buf, XMLImage img, StringBuilder style) {
		if (img.hasWidth()) {
			buf.append(" width=\"").append(img.getWidth()).append(img.isRelativeWidth() ? "%" : "")
				.append("\"");
		}
		if (img.useTextHeight()) {
			style.append("height:1em;");
		} else if (img.hasHeight()) {
			buf.append(" height=\"").append(img.getHeight()).append(img.isRelativeHeight() ? "%" : "")
				.append("\"");
		}
		if (img.isUsingMaximumSize()) {
			style.append("max-width:100%;");
		}
	}
}
