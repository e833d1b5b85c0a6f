/*
 * Tests HTMLDirectoryWriter on models that are either parsed from Markdown folders or built by
 * hand. The tests check which pages are written, their file names, their HTML and whether their
 * local links resolve. Each test goes through the write helper, which sets up the Configuration
 * singleton with its options and an output folder before writing. Pages are read back as UTF-8
 * text. assertLinksResolve scans href attributes with a regular expression and checks each local
 * target file, and each anchor id, on disk. A last test writes the comments database script and
 * checks how its text is escaped.
 */
package org.garmevio.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.main.Configuration;
import org.garmevio.main.LaunchOptions;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLComment;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLParagraph;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLSizedTableRow;
import org.garmevio.model.XMLTable;
import org.garmevio.model.XMLTableCell;
import org.garmevio.model.XMLTableColumn;
import org.garmevio.model.XMLTableHeader;
import org.garmevio.model.XMLTableRow;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.parser.DirectoryParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes small models with the HTML directory writer and checks the pages and their links.
 */
public class HTMLDirectoryWriterTest {

    /**
     * Captures the value of a double-quoted href attribute; single-quoted or unquoted values are
     * not matched.
     */
    private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Markdown input is allowed and link checking is off; the limit is -1 where no split into blob
     * folders is wanted and 3 in the test that checks the split.
     */
    private LaunchOptions options(int limit) {
        LaunchOptions options = new LaunchOptions();
        options.allowMarkdown = true;
        options.checkLinks = false;
        options.limit = limit;
        return options;
    }

    private File write(ArticlesModel model, LaunchOptions options) throws IOException {
        // TemporaryFolder.newFolder fails if the folder already exists, so each test calls this
        // helper at most once.
        File out = tmp.newFolder("out");
        // Configuration must be set up with the output folder before the writer gets the model and
        // writes.
        Configuration.getInstance().setup(options, out);
        HTMLDirectoryWriter writer = new HTMLDirectoryWriter();
        writer.setModel(out, model);
        writer.writeContent();
        return out;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String content) throws IOException {
        // Creates the parent folders so paths such as a/notes.md can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks that every local link of a page leads to an existing page, and to an element of that
     * page for a link to an anchor.
     */
    private static void assertLinksResolve(File page) throws IOException {
        Matcher m = HREF.matcher(read(page));
        while (m.find()) {
            String href = m.group(1);
            // Absolute links starting with http (https included) and same-page anchors are
            // skipped; only links to other local files are checked.
            if (href.startsWith("http") || href.startsWith("#")) {
                continue;
            }
            // For "articles/article_second.html#Usage" the path is "articles/article_second.html",
            // resolved against the page's own folder, and the id checked below is "Usage", found
            // as id="Usage" in the target.
            String path = href.contains("#") ? href.substring(0, href.indexOf('#')) : href;
            File target = new File(page.getParentFile(), path);
            assertTrue(page.getName() + " links to a missing " + href, target.isFile());
            if (href.contains("#")) {
                String id = href.substring(href.indexOf('#') + 1);
                assertTrue(page.getName() + " links to a missing anchor " + href,
                        read(target).contains("id=\"" + id + "\""));
            }
        }
    }

    /**
     * Builds an article with one paragraph holding one sentence, sets its input file and adds it
     * to the model with a null second argument.
     */
    private static XMLArticle article(ArticlesModel model, String desc, File input, String text) {
        XMLArticle article = new XMLArticle(desc, false);
        article.setInputFile(input);
        XMLParagraph par = new XMLParagraph();
        par.addElement(new XMLSentence(text));
        article.addParagraph(par);
        model.addArticle(article, null);
        return article;
    }

    @Test
    public void writesParsedFolderWithLinks() throws IOException {
        File in = tmp.newFolder("in");
        // README.md is expected to become index.html, and its second link names the Usage heading
        // of second.md.
        write(new File(in, "README.md"), "# Home\n\nSee [First](first.md) and [its usage](second.md#Usage).\n");
        write(new File(in, "first.md"), "# First\n\nGo to [second](second.md).\n\n* one\n* two\n");
        write(new File(in, "second.md"), "# Second\n\nBack to [first](first.md).\n\n## Usage\n\nUse it.\n");
        LaunchOptions options = options(-1);
        // Configuration is set up here with no output folder only for parsing; write sets it up
        // again with the real output folder.
        Configuration.getInstance().setup(options, null);
        ArticlesModel model = new ArticlesModel();
        new DirectoryParser(model, options).parse(new File[] { in });

        File out = write(model, options);
        File index = new File(out, "index.html");
        File first = new File(out, "articles/article_first.html");
        File second = new File(out, "articles/article_second.html");
        assertTrue(index.isFile());
        assertTrue(first.isFile());
        assertTrue(second.isFile());
        assertTrue(new File(out, "categories.html").isFile());
        assertTrue(new File(out, "dictionary.html").isFile());
        assertTrue(new File(out, "resources/stylesheet.css").isFile());

        assertTrue(read(index).contains("href=\"articles/article_first.html\""));
        assertTrue(read(index).contains("href=\"articles/article_second.html#Usage\""));
        assertTrue(read(first).contains("<li>one</li>"));
        assertTrue(read(second).contains("<h2 id=\"Usage\">Usage</h2>"));
        for (File page : new File[] { index, first, second, new File(out, "dictionary.html") }) {
            assertLinksResolve(page);
        }
    }

    @Test
    public void splitsArticlesInBlobFoldersUnderLimit() throws IOException {
        File in = tmp.newFolder("in");
        ArticlesModel model = new ArticlesModel();
        // Seven articles are built by hand, with a limit of 3 articles per folder.
        for (int i = 1; i <= 7; i++) {
            article(model, "Page " + i, new File(in, "page" + i + ".md"), "Text " + i);
        }
        File out = write(model, options(3));

        File[] blobs = new File(out, "articles").listFiles();
        assertNotNull(blobs);
        int count = 0;
        for (File blob : blobs) {
            assertTrue(blob.getName().startsWith("blob"));
            String[] pages = blob.list();
            assertTrue(blob.getName() + " holds " + pages.length, pages.length <= 3);
            count += pages.length;
        }
        assertEquals(7, count);
        // Seven pages with at most three per blob folder give 3 + 3 + 1, so three folders.
        assertEquals(3, blobs.length);
        assertLinksResolve(new File(out, "dictionary.html"));
    }

    @Test
    public void givesUniqueNamesToArticlesWithTheSameFileName() throws IOException {
        File in = tmp.newFolder("in");
        ArticlesModel model = new ArticlesModel();
        // Both input files are named notes.md in different folders; one output keeps
        // article_notes.html and the other gets article_notes_1.html, without fixing which gets
        // which.
        XMLArticle one = article(model, "One", new File(in, "a/notes.md"), "first text");
        XMLArticle two = article(model, "Two", new File(in, "b/notes.md"), "second text");
        write(model, options(-1));

        assertFalse(one.getOutputFile().equals(two.getOutputFile()));
        List<String> names = new ArrayList<>();
        names.add(one.getOutputFile().getName());
        names.add(two.getOutputFile().getName());
        assertTrue(names.contains("article_notes.html"));
        assertTrue(names.contains("article_notes_1.html"));
        assertTrue(read(one.getOutputFile()).contains("first text"));
        assertTrue(read(two.getOutputFile()).contains("second text"));
    }

    @Test
    public void writesDisambiguationPage() throws IOException {
        File in = tmp.newFolder("in");
        ArticlesModel model = new ArticlesModel();
        XMLArticle island = article(model, "Java", new File(in, "island.md"), "An island.");
        XMLArticle language = article(model, "Java", new File(in, "language.md"), "A language.");
        // Adding a second article with the title "Java" makes the model create one disambiguation
        // article holding both.
        assertEquals(1, model.getDisambArticles().size());
        XMLDisambArticle disamb = model.getDisambArticles().values().iterator().next();

        File out = write(model, options(-1));
        File page = disamb.getOutputFile();
        assertNotNull(page);
        assertTrue(page.getName().startsWith("disamb_"));
        String html = read(page);
        assertTrue(html.contains("may refer to"));
        // The disambiguation page links to bare file names, so it must sit in the same folder as
        // the articles; assertLinksResolve checks this on disk.
        String islandPath = island.getOutputFile().getName();
        String languagePath = language.getOutputFile().getName();
        assertFalse(islandPath.equals(languagePath));
        assertTrue(html.contains("href=\"" + islandPath + "\""));
        assertTrue(html.contains("href=\"" + languagePath + "\""));
        assertLinksResolve(page);
        assertLinksResolve(new File(out, "dictionary.html"));
    }

    private static XMLTableRow row(XMLTableRow row, String... texts) {
        for (String text : texts) {
            XMLTableCell cell = new XMLTableCell();
            cell.addElement(new XMLSentence(text));
            row.addCell(cell);
        }
        return row;
    }

    /**
     * split with a limit of -1 keeps trailing empty strings, so pieces minus one is the number of
     * occurrences: "x#ff0000y#ff0000" splits into 3 pieces, giving 2. The part is a regular
     * expression, which is fine for the plain strings passed here.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void writesTablesWithClosedRowsAndOwnCellColours() throws IOException {
        ArticlesModel model = new ArticlesModel();
        XMLArticle article = article(model, "Tables", new File(tmp.newFolder("in"), "tables.md"), "Tables.");
        // a vertical header of two columns, and a row with one cell only
        XMLTable vertical = new XMLTable();
        XMLTableHeader header = new XMLTableHeader(vertical);
        // The header columns are vertical, and the second row holds one cell for two columns; the
        // page must still write "Pear" in a closed cell.
        header.setVertical(true);
        for (String name : new String[] { "Name", "Colour" }) {
            XMLTableColumn column = new XMLTableColumn();
            column.addElement(new XMLSentence(name));
            header.addColumn(column);
        }
        vertical.setTableHeader(header);
        vertical.addRow(row(new XMLTableRow(), "Apple", "red"));
        vertical.addRow(row(new XMLTableRow(), "Pear"));
        // in both kinds of rows, a coloured cell, then a cell without colour
        XMLTable coloured = new XMLTable();
        XMLTableRow row = row(new XMLTableRow(), "hot", "plain");
        // Only the first cell is coloured; the count of 1 below means the colour is not carried
        // over to the plain cell next to it.
        row.getCell(0).setColor("#ff0000");
        coloured.addRow(row);
        // a first row with widths, then a row without
        XMLTable sized = new XMLTable();
        XMLSizedTableRow first = new XMLSizedTableRow();
        first.setWidths(true, 50, 50);
        sized.addRow(row(first, "left", "right"));
        // The colour is set after the row was added, which still applies because the table holds
        // this same row object.
        first.getCell(0).setColor("#00ff00");
        sized.addRow(row(new XMLTableRow(), "last"));
        XMLParagraph par = new XMLParagraph();
        par.addElement(vertical);
        par.addElement(coloured);
        par.addElement(sized);
        article.addParagraph(par);

        write(model, options(-1));
        String html = read(article.getOutputFile());
        assertTrue(html, html.contains(">Pear</td>") && html.contains(">last</td>"));
        assertEquals(html, 1, count(html, "#ff0000"));
        assertEquals(html, 1, count(html, "#00ff00"));
        // Equal counts of opening and closing tags show that every table and row written is
        // closed, including short rows and rows after a sized row.
        assertEquals(html, count(html, "<table"), count(html, "</table>"));
        assertEquals(html, count(html, "<tr"), count(html, "</tr>"));
    }

    @Test
    public void writesCommentsDatabaseAsScript() throws IOException {
        ArticlesModel model = new ArticlesModel();
        XMLArticle article = article(model, "Notes", new File(tmp.newFolder("in"), "notes.md"), "Text.");
        File script = tmp.newFile("comments.js");
        // With no comments in the model, the script holds an empty array.
        CommentsDatabaseWriter writer = new CommentsDatabaseWriter(null, model);
        writer.setDatabaseScript(script);
        writer.writeContent();
        assertTrue(read(script), read(script).contains("var comments = []"));

        // The comment text is Say "hi" followed by a backslash; the expected script escapes each
        // quote and the backslash.
        model.addComment(article, new XMLComment() {
            @Override
            public String getText() {
                return "Say \"hi\" \\";
            }
        });
        try {
            writer.writeContent();
        } finally {
            // The comment list is cleared even if writing fails.
            model.getCommentList().getComments().clear();
        }
        assertTrue(read(script), read(script).contains("\"text\": \"Say \\\"hi\\\" \\\\\","));
    }
}
