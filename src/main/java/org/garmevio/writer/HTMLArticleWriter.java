/*
 * Writes the HTML pages of articles, the "links from" pages and the raw HTML articles with their
 * frame pages. Each page opens its own writer, which is shared with the table and included-API
 * writers, and closes it in a finally block that also sets the writer back to null. While an
 * article page is written, the article field is the root that the table and API doc writers'
 * callbacks (writeParagraph, writeElements) use to make their links relative to the page. The note
 * numbers and the sortable table count are kept per page: they are reset at the start of each
 * article, filled by the note references and tables of the body, then read when the notes are
 * listed at the end.
 */
package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.AbstractXMLParentArticle;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.NoteContent;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.ParagraphElementParent;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLAPIDoc;
import org.garmevio.model.XMLChapter;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLInclude;
import org.garmevio.model.XMLIncludedAPI;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.XMLNoteRef;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRawHTMLArticle;
import org.garmevio.model.XMLSeeAlso;
import org.garmevio.model.XMLTable;
import org.garmevio.model.XMLTitle;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.Localization;
import org.garmevio.parser.ParserErrors;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.apidoc.AbstractHTMLAPIDocWriter;
import org.garmevio.writer.apidoc.HTMLCSharpDocWriter;
import org.garmevio.writer.apidoc.HTMLDoxygenDocWriter;
import org.garmevio.writer.apidoc.HTMLIncludedAPIWriter;
import org.garmevio.writer.apidoc.HTMLJavaDocWriter;
import org.garmevio.writer.apidoc.HTMLPythonDocWriter;
import org.jsoup.nodes.Document;
import org.mdiutil.io.FileUtilities;

/**
 * Writes the page of an article: left menu, title, table of contents, paragraphs and chapters,
 * notes, "see also" references and categories. Tables are written by an HTMLTableWriter and API
 * documentations by the writers of the apidoc package, which call back writeParagraph and
 * writeElements for the content of their cells. It also writes the "links from" pages and copies
 * the raw HTML articles.
 */
public class HTMLArticleWriter extends AbstractParagraphWriter implements ArticleWriter {

    /** the output folder */
    protected File dir;
    /**
     * Only raw articles whose URL cannot be copied are reported; with no handler set, such
     * failures are ignored.
     */
    protected ParserErrors errorHandler = null;
    /**
     * Built once and wired to this writer in the constructor; its output stream is replaced at the
     * start of each article page.
     */
    protected final HTMLTableWriter tableWriter = new HTMLTableWriter();
    /**
     * Built and wired like the table writer; its output stream is also set anew for each article
     * page.
     */
    protected final HTMLIncludedAPIWriter includedAPIWriter = new HTMLIncludedAPIWriter();

    /** the article being written */
    protected XMLParentArticle article = null;
    /**
     * Runs through the tables of one page: writeTable gets the current count and returns the new
     * one, and it is reset to 0 for each article.
     */
    private int countSortableTables = 0;
    /** the number of each note met in the article */
    private final Map<NoteContent, Integer> noteNumbers = new LinkedHashMap<>();
    /** the articles being included, against include loops */
    private final Set<XMLParentArticle> including = new HashSet<>();

    /**
     * Both helper writers get this writer back, so that they can call writeParagraph and
     * writeElements for the content of their cells.
     */
    public HTMLArticleWriter(ElementHeadWriter headWriter, File dir, File images, ArticlesModel model) {
        super(headWriter);
        this.dir = dir;
        this.images = images;
        this.model = model;
        this.writeScripts = model.isWritingScripts();
        this.writeAnyScripts = model.isWritingAnyScripts();
        tableWriter.setHTMLWriter(this);
        includedAPIWriter.setHTMLWriter(this);
    }

    /**
     * Sets the list where the writing errors are reported.
     *
     * @param errorHandler the errors
     */
    public void setErrorHandler(ParserErrors errorHandler) {
        this.errorHandler = errorHandler;
    }

    // ARTICLE PAGES

    @Override
    public void writeArticle(XMLParentArticle article) throws IOException {
        // Raw HTML articles are handled before the output file check, because they are written to
        // their raw HTML file and frame file instead.
        if (article instanceof XMLRawHTMLArticle) {
            writeRawHTMLArticle((XMLRawHTMLArticle) article);
            return;
        }
        File file = article.getOutputFile();
        // An article with no output file gets no page.
        if (file == null) {
            return;
        }
        // resolve() is called only for a disambiguation article with no paragraphs of its own.
        if (article instanceof XMLDisambArticle && article.getParagraphs().isEmpty()) {
            ((XMLDisambArticle) article).resolve();
        }
        // Set for the whole page, since writeElements uses it as the root of links; it is reset to
        // null in the finally block.
        this.article = article;
        // Both reset so that sortable tables and note numbers start again on each page: the first
        // unnumbered note of every page gets 1.
        countSortableTables = 0;
        noteNumbers.clear();
        file.getParentFile().mkdirs();
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        // The finally block closes the file even if writing fails and sets writer back to null, so
        // getWriter answers null between two pages.
        try {
            // Must be set before any paragraph is written, so that tables and included APIs go to
            // this page's stream.
            tableWriter.setWriter(writer);
            includedAPIWriter.setWriter(writer);
            // An index article has a null title; that null goes both to the head and to
            // conf.getWikiTitle.
            String title = article.isIndex() ? null : article.getDescription();
            writeHead(file, title);
            writeBody();
            writeMenu(article, file, false);
            // The site header frame is written on article pages only when the model asks for it;
            // otherwise a null header is passed.
            writeHeader(file, model.isWritingArticlesHeaderFrame() ? model.getHeader() : null);
            Utilities.writeDiv(writer, "middle");

            writer.append("<h1 class=\"articleTitle\">"
                    + Utilities.getEscapedText(conf.getWikiTitle(title)) + "</h1>");
            writer.newLine();
            Utilities.writeHR(writer);
            // The table of contents comes right after the title rule, before any paragraph.
            writeTOC(article);
            for (AbstractParagraph par : article.getParagraphs()) {
                // Each paragraph's parent is resolved against the article just before the
                // paragraph is written.
                resolveParagraphParent(article, par);
                writeParagraph(article, par);
            }
            // Chapters come after all paragraphs and go through writeBlockElement, which passes
            // them on to the parent writer.
            for (XMLChapter chapter : article.getChapters()) {
                writeBlockElement(article, chapter);
            }
            // Notes must come after the body, because when the article keeps no notes of its own,
            // the list is built from the references met while writing it.
            writeNotes(article);
            writeSeeAlso(article);
            writeCategories(article);
            writeFooter(article, model.getFooter());
        } finally {
            writer.close();
            writer = null;
            this.article = null;
        }
    }

    /**
     * Writes the left menu, with the search field above it.
     */
    private void writeMenu(XMLParentArticle article, File file, boolean isLinksFrom) throws IOException {
        // The search field comes before the left menu division.
        writeSearchField();
        XMLMenu menu = getLeftMenu(article.isIndex());
        Utilities.writeStyledDiv(writer, menu, "left");
        // an article without a links-from page gets no links-from item
        writeLeftMenu(menu, article, dir, file, isLinksFrom || article.getLinksFromFile() == null);
        Utilities.writeEndDiv(writer);
    }

    /**
     * Writes the table of contents: a link to each title, when the article has at least the
     * configured count of titles.
     */
    private void writeTOC(XMLParentArticle article) throws IOException {
        // No contents when the model or the configuration turns them off, or when the article
        // itself turns them off.
        if (!model.isWritingArticlesTOC() || !conf.hasTOC()
                || (article instanceof AbstractXMLParentArticle && !((AbstractXMLParentArticle) article).hasTOC())) {
            return;
        }
        List<TitledElement> titles = new ArrayList<>();
        for (AbstractParagraph par : article.getParagraphs()) {
            for (ParagraphElement elt : par.getElements()) {
                // Only XMLTitle elements up to the configured level are kept from the paragraphs,
                // while every chapter is added whatever its level; paragraph titles come first,
                // then chapters.
                if (elt instanceof XMLTitle && ((TitledElement) elt).getLevel() <= conf.getTOCLevel()) {
                    titles.add((TitledElement) elt);
                }
            }
        }
        for (XMLChapter chapter : article.getChapters()) {
            titles.add(chapter);
        }
        // For example, with a threshold of 3, an article with two titles gets no contents; the
        // empty check also covers a threshold of 0 or less.
        if (titles.isEmpty() || titles.size() < conf.getTOCThreshold()) {
            return;
        }
        Utilities.writeDiv(writer, "toc");
        writer.append("<div class=\"tocTitle\">" + Localization.getInstance().getName("contents") + "</div>");
        writer.newLine();
        writer.append("<ul>");
        writer.newLine();
        for (TitledElement title : titles) {
            // The anchor is the normalized title, which must match the id its title was written
            // with, while the text shows the title with its sequence number; the level picks the
            // CSS class.
            writer.append("<li class=\"tocLevel" + title.getLevel() + "\"><a href=\"#"
                    + Utilities.normalizeString(title.getTitle()) + "\">"
                    + Utilities.getEscapedText(title.getTitleWithSequence()) + "</a></li>");
            writer.newLine();
        }
        writer.append("</ul>");
        writer.newLine();
        Utilities.writeEndDiv(writer);
    }

    /**
     * Writes the notes of the article, or, when the article keeps none, the notes that its text
     * refers to, in their order.
     */
    private void writeNotes(XMLParentArticle article) throws IOException {
        List<NoteContent> notes = new ArrayList<>();
        if (article instanceof AbstractXMLParentArticle) {
            notes.addAll(((AbstractXMLParentArticle) article).getNotes());
        }
        // The referenced notes come in the order they were first referenced, since noteNumbers is
        // a LinkedHashMap.
        if (notes.isEmpty()) {
            notes.addAll(noteNumbers.keySet());
        }
        if (notes.isEmpty()) {
            return;
        }
        Utilities.writeHR(writer);
        // Two columns only for an AbstractXMLParentArticle that asks for them.
        boolean twoColumns = article instanceof AbstractXMLParentArticle
                && ((AbstractXMLParentArticle) article).isNotesTwoColumns();
        Utilities.writeDiv(writer, twoColumns ? "notes notesTwoColumns" : "notes");
        writer.append("<ol>");
        writer.newLine();
        for (NoteContent note : notes) {
            // getNoteNumber returns the number that was already given to a referenced note, so
            // each list item matches its references.
            int number = getNoteNumber(note);
            // The value attribute makes the list show the note's own number even when the numbers
            // are not consecutive; the caret links back to the reference.
            writer.append("<li id=\"note_" + number + "\" value=\"" + number + "\"><a class=\"noteBack\" href=\"#noteRef_"
                    + number + "\">^</a> ");
            writeElements(article, note.getElements(), false);
            writer.append("</li>");
            writer.newLine();
        }
        writer.append("</ol>");
        writer.newLine();
        Utilities.writeEndDiv(writer);
    }

    /**
     * A note met for the first time keeps its own index when positive, otherwise gets the count of
     * numbered notes plus one: two unindexed notes get 1 then 2, and a note with index 5 gets 5.
     */
    private int getNoteNumber(NoteContent note) {
        Integer number = noteNumbers.get(note);
        if (number == null) {
            number = note.getIndex() > 0 ? note.getIndex() : noteNumbers.size() + 1;
            noteNumbers.put(note, number);
        }
        return number;
    }

    @Override
    protected void writeNoteReference(HTMLOutput root, XMLNoteRef noteRef) throws IOException {
        // A reference with no note writes nothing.
        if (noteRef.getNote() == null) {
            return;
        }
        int number = getNoteNumber(noteRef.getNote());
        // The id and href pair with the note_N items written by writeNotes.
        writer.append("<sup class=\"noteRef\"><a id=\"noteRef_" + number + "\" href=\"#note_" + number
                + "\">[" + number + "]</a></sup>");
    }

    private void writeSeeAlso(XMLParentArticle article) throws IOException {
        // Only an AbstractXMLParentArticle has "see also" references, and only when the model
        // writes them.
        if (!model.isWritingSeeAlso() || !(article instanceof AbstractXMLParentArticle)) {
            return;
        }
        List<XMLSeeAlso> seeAlso = ((AbstractXMLParentArticle) article).getSeeAlso();
        if (seeAlso == null || seeAlso.isEmpty()) {
            return;
        }
        String title = Localization.getInstance().getName("seeAlso");
        // The heading id is the normalized localized title, as for the other titles.
        writer.append("<h2 id=\"" + Utilities.normalizeString(title) + "\">" + title + "</h2>");
        writer.newLine();
        writer.append("<ul class=\"seeAlso\">");
        writer.newLine();
        for (XMLSeeAlso ref : seeAlso) {
            writer.append("<li>");
            writeReference(article, ref);
            // The optional text follows the reference after a colon.
            if (ref.getText() != null) {
                writer.append(": " + Utilities.getEscapedText(ref.getText()));
            }
            writer.append("</li>");
            writer.newLine();
        }
        writer.append("</ul>");
        writer.newLine();
    }

    /**
     * Writes the links to the pages of the categories of the article that have one.
     */
    private void writeCategories(XMLParentArticle article) throws IOException {
        Set<String> cats = article.getCategories();
        if (cats == null || cats.isEmpty()) {
            return;
        }
        List<String> links = new ArrayList<>();
        for (String catID : cats) {
            ArticleCategory cat = model.getCategory(catID);
            // Categories with no model entry or no page are skipped; if none is left, nothing is
            // written.
            if (cat != null && cat.getOutputFile() != null) {
                // The link path is relative to the article page, and its text is the escaped
                // category ID.
                links.add(Utilities.getLink(getPath(article, cat.getOutputFile()),
                        Utilities.getEscapedText(cat.getID()), true));
            }
        }
        if (links.isEmpty()) {
            return;
        }
        Utilities.writeDiv(writer, "categoriesBottom");
        writer.append(Localization.getInstance().getName("categories") + ": " + String.join(" | ", links));
        writer.newLine();
        Utilities.writeEndDiv(writer);
    }

    // ELEMENTS THAT NEED THE ARTICLE

    @Override
    protected boolean isBlock(ParagraphElement elt) {
        // Tables, API docs, included APIs and includes are written as blocks, beside those the
        // parent writer knows.
        return elt instanceof XMLTable || elt instanceof XMLAPIDoc || elt instanceof XMLIncludedAPI
                || elt instanceof XMLInclude || super.isBlock(elt);
    }

    @Override
    protected void writeBlockElement(HTMLOutput root, ParagraphElement elt) throws IOException {
        if (elt instanceof XMLTable) {
            // The previous paragraph element is passed to the table writer, which returns the
            // updated sortable table count.
            countSortableTables = tableWriter.writeTable(previousParElt, model, (XMLTable) elt, countSortableTables);
        } else if (elt instanceof XMLAPIDoc) {
            XMLAPIDoc api = (XMLAPIDoc) elt;
            // A new API doc writer is made for each documentation.
            getAPIDocWriter(api).writeAPI(api);
        } else if (elt instanceof XMLIncludedAPI) {
            includedAPIWriter.writeIncludedAPI((XMLIncludedAPI) elt);
        } else if (elt instanceof XMLInclude) {
            writeInclude(root, (XMLInclude) elt);
        } else {
            super.writeBlockElement(root, elt);
        }
    }

    /**
     * Chooses the writer of an API documentation by the ID of its API.
     */
    private AbstractHTMLAPIDocWriter getAPIDocWriter(XMLAPIDoc api) {
        // A null ID gives "", which ends with the JavaDoc writer; the tests run in order, so an ID
        // containing both "python" and "cpp" gets the Python writer, and "Qt5" (lowercased "qt5")
        // gets the Doxygen writer.
        String id = api.getAPIID() == null ? "" : api.getAPIID().toLowerCase();
        if (id.contains("python")) {
            return new HTMLPythonDocWriter(api, this);
        } else if (id.contains("csharp") || id.contains("dotnet") || id.equals("cs")) {
            return new HTMLCSharpDocWriter(api, this);
        } else if (id.contains("doxygen") || id.contains("qt") || id.contains("cpp")) {
            return new HTMLDoxygenDocWriter(api, this);
        }
        return new HTMLJavaDocWriter(api, this);
    }

    /**
     * Writes the content of an included article in place, its links relative to this page.
     */
    private void writeInclude(HTMLOutput root, XMLInclude include) throws IOException {
        XMLParentArticle included = include.getReferencedArticle();
        if (included == null && include.getRefID() != null) {
            // When the include has no resolved article, it is looked up by its ref ID, with its
            // ref package given for both package arguments.
            included = model.getTransitiveArticle(include.getRefID(), include.getRefPackage(),
                    include.getRefPackage());
        }
        // An unresolved include, or one that is already being included, is written as the
        // include's description through getLink with no path; for A including B including A, the
        // inner A is written this way.
        if (included == null || including.contains(included)) {
            writer.append(Utilities.getLink(null, Utilities.getEscapedText(include.getDesc()), false));
            return;
        }
        // The article is removed in the finally block, so only nested repeats are stopped and two
        // sibling includes of the same article are both written.
        including.add(included);
        try {
            for (AbstractParagraph par : included.getParagraphs()) {
                // The root stays the including page, so the included paragraphs' links are
                // relative to it.
                resolveParagraphParent(root, par);
                writeParagraph(root, par);
            }
        } finally {
            including.remove(included);
        }
    }

    // CALLBACKS OF THE TABLE AND API WRITERS

    /**
     * Writes the elements of a cell or of an API element, in the current article page.
     *
     * @param par the parent of the elements
     * @throws IOException if the page can not be written
     */
    public void writeParagraph(ParagraphElementParent par) throws IOException {
        writeElements(par.getElements());
    }

    /**
     * Writes elements in the current article page.
     *
     * @param elements the elements
     * @throws IOException if the page can not be written
     */
    public void writeElements(List<ParagraphElement> elements) throws IOException {
        // Outside an article page, the root is an HTMLOutput that gives the current file.
        HTMLOutput root = article != null ? article : () -> currentFile;
        // previousParElt is saved and restored, so a cell's elements do not change the state of
        // the paragraph around the table or API.
        ParagraphElement previous = previousParElt;
        writeElements(root, elements, false);
        previousParElt = previous;
    }

    // LINKS FROM AND RAW HTML PAGES

    /**
     * Writes the page that lists the articles linking to an article.
     *
     * @param article the article
     * @throws IOException if the page can not be written
     */
    public void writeLinksFrom(XMLParentArticle article) throws IOException {
        File file = article.getLinksFromFile();
        if (file == null) {
            return;
        }
        // Links on this page are relative to the links-from file.
        HTMLOutput root = () -> file;
        file.getParentFile().mkdirs();
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            String title = Localization.getInstance().getName("linksFrom") + " " + article.getDescription();
            writeHead(file, title);
            writeBody();
            // true, so the menu of the links-from page has no links-from item.
            writeMenu(article, file, true);
            writeHeader(file, model.isWritingArticlesHeaderFrame() ? model.getHeader() : null);
            Utilities.writeDiv(writer, "middle");
            writer.append("<h1>" + Utilities.getEscapedText(Localization.getInstance().getName("linksFrom")) + " "
                    + Utilities.getLink(getPath(root, article.getOutputFile()),
                            Utilities.getEscapedText(article.getDescription()), true) + "</h1>");
            writer.newLine();
            Utilities.writeHR(writer);
            writer.append("<ul>");
            writer.newLine();
            // Each entry's key is the link text and its value the linking article; an article with
            // no relative path gets a link with no target.
            Iterator<Map.Entry<String, XMLParentArticle>> it = article.getLinksFrom().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, XMLParentArticle> entry = it.next();
                String path = Utilities.getRelativePath(file.getParentFile(), entry.getValue());
                writer.append("<li>" + Utilities.getLink(path, Utilities.getEscapedText(entry.getKey()), path != null)
                        + "</li>");
                writer.newLine();
            }
            writer.append("</ul>");
            writer.newLine();
            writeFooter(root, model.getFooter());
        } finally {
            writer.close();
            writer = null;
        }
    }

    /**
     * Copies a raw HTML article (without its navigation or first-level titles when it asks so) and,
     * when it is shown in a frame, writes the page that frames it.
     */
    @Override
    public void writeRawHTMLArticle(XMLRawHTMLArticle article) throws IOException {
        File file = article.getRawHTMLFile();
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        Document doc = article.getDocument();
        // A parsed document has every nav and h1 element removed when the article asks, and is
        // written as UTF-8.
        if (doc != null) {
            if (article.isRemovingNav()) {
                doc.select("nav").remove();
            }
            if (article.isRemovingH1Titles()) {
                doc.select("h1").remove();
            }
            Files.write(file.toPath(), doc.outerHtml().getBytes("UTF-8"));
        } else if (article.getURL() != null) {
            try (InputStream in = article.getURL().openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                if (errorHandler != null) {
                    errorHandler.addError("Raw article " + article.getURL() + " could not be copied",
                            article.getInputFile(), ParserErrors.ARTICLE_TYPE);
                }
                return;
            }
        }
        File frameFile = article.getFrameFile();
        // No frame page when there is no frame file or when it is the raw file itself, which would
        // overwrite the copy.
        if (frameFile == null || frameFile.equals(file)) {
            return;
        }
        // Set so that the menu and footer callbacks see the article; reset in the finally block.
        this.article = article;
        frameFile.getParentFile().mkdirs();
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(frameFile), "UTF-8"));
        try {
            writeHead(frameFile, article.getDescription());
            writeBody();
            writeMenu(article, frameFile, false);
            Utilities.writeDiv(writer, "middle");
            // The iframe source is relative to the folder of the frame page.
            writer.append("<iframe class=\"rawArticle\" src=\""
                    + FileUtilities.getRelativePath(frameFile.getParentFile(), file, false) + "\"></iframe>");
            writer.newLine();
            writeFooter(() -> frameFile, model.getFooter());
        } finally {
            writer.close();
            writer = null;
            this.article = null;
        }
    }
}
