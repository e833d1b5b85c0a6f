/*
 * Each test writes a few Markdown or MediaWiki files into one input folder and runs the command
 * line entry headless into a fresh output folder. It then reads the written pages and scripts,
 * along with the errors collected in the ParserErrors singleton. run always adds the input, output
 * and allow-syntax options. rerun passes arguments exactly as given, so the incremental test can
 * reuse one output folder and one state file across runs. errors flattens the collected results
 * into searchable text.
 */
package org.garmevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.garmevio.main.props.Properties;
import org.garmevio.parser.ParserErrors;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;
import org.mdiutil.xml.ResolverSAXHandler.InformationResult;

import com.sun.net.httpserver.HttpServer;

/**
 * The site features (search, full text search, glossary, comments and counters, incremental
 * generation, HTTP link check, background and stylesheet) run through the generator as the command
 * line starts it, each with the error it reports.
 */
public class SiteFeaturesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * in is made by the first input call and shared by the later files of a test; out is replaced
     * by every run.
     */
    private File in;
    private File out;

    private File input(String name, String text) throws IOException {
        if (in == null) {
            in = tmp.newFolder("in");
        }
        File file = new File(in, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Runs the generator on the input folder with the options, into a new output folder.
     */
    private void run(String syntax, String... args) throws IOException {
        // A new, uniquely named folder for each call, so files from an earlier run in the same
        // test never satisfy a later assertion.
        out = tmp.newFolder();
        List<String> all = new ArrayList<>(Arrays.asList("-noUI", "-isHeadless", "true", "-input",
                in.getAbsolutePath(), "-output", out.getAbsolutePath(), "-allow" + syntax, "true"));
        Collections.addAll(all, args);
        rerun(all.toArray(new String[0]));
    }

    /**
     * A fresh generator for each run, with the same exit setting the command line tests use.
     */
    private static void rerun(String... args) {
        DocGenerator generator = new DocGenerator();
        generator.setPreventExit(PreventExitType.TRUE);
        new LaunchOptionsParser().parseOptions(generator, args);
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(out, path).toPath()), StandardCharsets.UTF_8);
    }

    private boolean exists(String path) {
        return new File(out, path).exists();
    }

    /**
     * @return the errors of the last run, one a line: the file headers, then "line N: message"
     */
    private static String errors() {
        StringBuilder buf = new StringBuilder();
        for (ExceptionResult ex : ParserErrors.getInstance().getExceptionResults()) {
            // Information results carry the file headers, such as "page.md parsing Errors:", and
            // are printed without a line number.
            if (ex instanceof InformationResult) {
                buf.append(((InformationResult) ex).getMessage());
            } else {
                buf.append("line ").append(ex.getSAXParseException().getLineNumber()).append(": ")
                        .append(ex.getSAXParseException().getMessage());
            }
            buf.append('\n');
        }
        return buf.toString();
    }

    @Test
    public void searchDatabaseAndField() throws IOException {
        input("README.md", "# Home\nWelcome.\n");
        input("banana.md", "# Banana\nA yellow fruit.\n\n## Peeling\nFrom the top.\n");
        // Level 1 writes one entry for each article, with empty category and title fields.
        run("Markdown", "-search", "1");
        String database = read("resources/searchDatabase.js");
        assertTrue(database, database.contains("{\"name\": \"Banana\",\"id\": \"Banana\",\"category\": \"\","
                + "\"title\": \"\",\"titleID\": \"\",\"url\": \"articles/article_banana.html\"}"));
        // "Peeling" is a second-level heading and is not listed at level 1.
        assertFalse(database, database.contains("Peeling"));
        String page = read("articles/article_banana.html");
        assertTrue(page, page.contains("<input type=\"search\" id=\"searchField\""));
        assertTrue(page, page.contains("src=\"../resources/searchDatabase.js\"")
                && page.contains("src=\"../resources/search.js\""));
        assertTrue(exists("resources/search.js"));

        run("Markdown", "-search", "2");
        // At level 2 the section heading gets its own entry, with title and titleID filled in.
        assertTrue(read("resources/searchDatabase.js").contains("\"title\": \"Peeling\",\"titleID\": \"Peeling\""));

        // no search: neither the scripts nor the field
        run("Markdown", "-search", "0");
        // With level 0 neither the database script is written nor the field is put on the pages.
        assertFalse(exists("resources/searchDatabase.js"));
        assertFalse(read("articles/article_banana.html").contains("searchField"));
    }

    @Test
    public void customSearchCategories() throws IOException {
        input("fruit.wiki", "{{name:Fruit}}\nSweet.\n== Apples ==\nRound.\n== A \"red\" one ==\nShiny.\n[[Category:Food]]\n");
        input("misc.wiki", "{{name:Misc}}\nNothing.\n");
        File spec = tmp.newFile("spec.properties");
        Files.write(spec.toPath(), "categories=Food\ndefaultCategory=Other\n".getBytes(StandardCharsets.UTF_8));
        // Level 4 reads the categories from the specification file: Food is listed, and Other is
        // the default.
        run("Mediawiki", "-search", "4", "-searchCustomSpec", spec.getAbsolutePath());
        String database = read("resources/searchDatabase.js");
        // The name field is the file's base name, while the id comes from the {{name:Fruit}}
        // macro.
        assertTrue(database, database.contains("{\"name\": \"fruit\",\"id\": \"Fruit\",\"category\": \"Food\""));
        assertTrue(database, database.contains("\"category\": \"Food\",\"title\": \"Apples\",\"titleID\": \"Apples\""));
        // misc is in no listed category, so it gets the default, Other.
        assertTrue(database, database.contains("{\"name\": \"misc\",\"id\": \"Misc\",\"category\": \"Other\""));
        // a quote in a title stays inside the string of the script
        assertTrue(database, database.contains("\"title\": \"A \\\"red\\\" one\""));
        assertEquals("", errors());

        // a specification that can not be read: an error, and no category
        run("Mediawiki", "-search", "4", "-searchCustomSpec", new File(spec.getParentFile(), "none.properties").getAbsolutePath());
        assertTrue(errors(), errors().contains("The custom search specification file:"));
        // With the specification unreadable, not even the Fruit entry reaches the database.
        assertFalse(read("resources/searchDatabase.js").contains("Fruit"));
    }

    /**
     * @return whether the index of the full text search database lists the word for the page
     */
    private boolean isIndexed(String word, String page) throws IOException {
        // The object runs from the script's first '{' up to ";\nvar fullTextSearchInfo". The index
        // is a character trie under index.body.root, and the word's path ends at a node whose docs
        // list the pages. For example, "cafe" walks root, c, a, f, e.
        String script = read("resources/fullTextSearchDatabase.js");
        String json = script.substring(script.indexOf('{'), script.indexOf(";\nvar fullTextSearchInfo"));
        JSONObject node = new JSONObject(json).getJSONObject("index").getJSONObject("body").getJSONObject("root");
        for (int i = 0; i < word.length(); i++) {
            node = node.optJSONObject(word.substring(i, i + 1));
            if (node == null) {
                // A missing child at any character means the word has no path in the trie.
                return false;
            }
        }
        // getJSONObject throws JSONException if the node reached has no docs entry.
        return node.getJSONObject("docs").has(page);
    }

    @Test
    public void fullTextSearch() throws IOException {
        input("README.md", "# Home\nWelcome.\n");
        input("cafe.md", "# Coffee\nThe café serves espresso.\n");
        // Compression level 0 writes indented JSON, as checked two lines below.
        run("Markdown", "-fullTextSearch", "true", "-fullTextSearchCompressionLevel", "0");
        assertTrue(exists("fullTextSearch.html"));
        assertTrue(exists("resources/fullTextSearch.js"));
        assertTrue(isIndexed("espresso", "articles/article_cafe.html"));
        // Accent removal is not switched off here, so café from the page is found under cafe.
        assertTrue(isIndexed("cafe", "articles/article_cafe.html"));
        assertFalse(isIndexed("espresso", "index.html"));
        // level 0: an indented index
        assertTrue(read("resources/fullTextSearchDatabase.js").contains("\n    \"ref\": \"id\",\n"));

        run("Markdown", "-fullTextSearch", "true", "-fullTextSearchRemoveAccents", "false",
                "-fullTextSearchMetaphone", "false", "-fullTextSearchCompressionLevel", "9");
        // With accent removal off, the indexed word keeps its é and the plain form has no entry.
        assertTrue(isIndexed("café", "articles/article_cafe.html"));
        assertFalse(isIndexed("cafe", "articles/article_cafe.html"));
        // Level 9 writes compact JSON, with no spaces after the colons.
        assertTrue(read("resources/fullTextSearchDatabase.js").contains("{\"pipeline\":[],\"ref\":\"id\","));

        run("Markdown", "-fullTextSearch", "true", "-fullTextSearchMetaphone", "true");
        // With metaphone on, the literal letters of espresso no longer lead to the page.
        assertFalse(isIndexed("espresso", "articles/article_cafe.html"));
        assertTrue(read("resources/fullTextSearchDatabase.js").contains("\"metaphone\": true"));

        // an option that can not be read aborts the generation: no page, no index
        run("Markdown", "-fullTextSearch", "true", "-fullTextSearchCompressionLevel", "high");
        // The unparsable level stops the whole run: neither the index nor index.html is written.
        assertFalse(exists("resources/fullTextSearchDatabase.js"));
        assertFalse(exists("index.html"));
    }

    @Test
    public void glossaryDictionaryAndCategories() throws IOException {
        // fruit defines pome with a description. root uses tuber, an empty term and pome again.
        input("fruit.wiki", "{{name:Fruit}}\nA pome has a core.\n{{term:pome|a fruit with a core}}\n[[Category:Food]]\n");
        input("root.wiki", "{{name:Root}}\nUnder the ground.\n{{term:tuber}}\n{{term:}}\n{{term:pome}}\n");
        run("Mediawiki");
        String glossary = read("glossary.html");
        // Glossary links add ?highlight= with the term, and an anchor with its first letter
        // capitalised, here Tuber.
        assertTrue(glossary, glossary.contains("<a href=\"articles/article_root.html?highlight=tuber#Tuber\">tuber</a>"));
        assertTrue(glossary, glossary.contains(">pome</a>"));
        assertTrue(exists("dictionary.html") && exists("categories.html") && exists("categories/cat_Food.html"));
        assertTrue(errors(), errors().contains("line 4: Incorrect glossary term: "));
        // The second pome is reported only when showGlossaryErrors is on.
        assertFalse(errors(), errors().contains("glossary term pome"));

        run("Mediawiki", "-showGlossaryErrors", "true");
        assertTrue(errors(), errors().contains("The glossary term pome is also defined in the article Fruit"));

        run("Mediawiki", "-hasGlossary", "false", "-hasDictionary", "false", "-hasCategories", "false");
        assertFalse(exists("glossary.html") || exists("dictionary.html") || exists("categories.html"));
        String page = read("articles/article_fruit.html");
        // Articles also drop their links to the glossary and dictionary pages.
        assertFalse(page, page.contains("glossary.html") || page.contains("dictionary.html"));
    }

    @Test
    public void commentsAndCounters() throws IOException {
        // no parser makes comments or TODOs: the comments data stays unwritten, the counters count
        input("README.md", "# Home\nWelcome.\n");
        input("a.md", "# A\nText.\n");
        input("stats.md", "# Stats\n${count} articles, ${todo} todo, ${errors} errors.\n\nA [link](missing.md).\n");
        // Each pass writes into a new output folder. The second pass yields the same numbers as
        // the first, so counting starts over with each run.
        for (int i = 0; i < 2; i++) {
            run("Markdown", "-includeComments", "true");
            String page = read("articles/article_stats.html");
            assertTrue(page, page.contains("3 articles, 0 todo, 1 errors."));
        }
        assertTrue(errors(), errors().contains("line 4: Incorrect internal link"));
        assertFalse(exists("resources/comments.js") || exists("resources/commentsPanel.js"));
        // The comments counter of the Properties singleton stays at zero.
        assertEquals(0, Properties.getInstance().getComments().getCount());
    }

    @Test
    public void incrementalGeneration() throws Exception {
        File apple = input("apple.md", "# Apple\nSee [Banana](banana.md).\n");
        File banana = input("banana.md", "# Banana\nYellow.\n");
        input("README.md", "# Home\nWelcome.\n");
        File state = new File(tmp.getRoot(), "state.xml");
        run("Markdown", "-incrementalGeneration", "true", "-incrementalGenerationFile", state.getAbsolutePath());
        String wikiState = new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8);
        // After the first run every article is marked updated="true", and its url is relative to
        // the temporary root.
        assertTrue(wikiState, wikiState.contains("<article id=\"Apple\" desc=\"Apple\" keepCase=\"false\" isXML=\"true\" "
                + "url=\"in/apple.md\" outputUrl=\"articles/article_apple.html\" updated=\"true\">"));

        // only banana changes: the page of apple stays as it was
        File applePage = new File(out, "articles/article_apple.html");
        // Overwriting apple's page with "kept" shows whether the next run writes it again.
        Files.write(applePage.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // Apple's time goes a minute into the past and banana's a minute into the future, so only
        // banana is newer than the saved state.
        apple.setLastModified(System.currentTimeMillis() - 60000);
        Files.write(banana.toPath(), "# Banana\nVery yellow.\n".getBytes(StandardCharsets.UTF_8));
        banana.setLastModified(System.currentTimeMillis() + 60000);
        // These arguments go through rerun so the same output folder is reused; run would make a
        // new one.
        String[] args = { "-noUI", "-isHeadless", "true", "-input", in.getAbsolutePath(), "-output", out.getAbsolutePath(),
                "-allowMarkdown", "true", "-incrementalGeneration", "true", "-incrementalGenerationFile", state.getAbsolutePath() };
        rerun(args);
        assertEquals("kept", read("articles/article_apple.html"));
        assertTrue(read("articles/article_banana.html").contains("Very yellow."));
        assertTrue(read("index.html").contains("Welcome."));
        wikiState = new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8);
        // Apple is now marked updated="false" and still records its reference to Banana.
        assertTrue(wikiState, wikiState.contains("outputUrl=\"articles/article_apple.html\" updated=\"false\">\n    <reference id=\"Banana\"/>"));
        assertEquals("", errors());

        // a wiki state file that does not validate: reported, and every page is written again
        Files.write(state.toPath(), "<wikiState><unknown/></wikiState>".getBytes(StandardCharsets.UTF_8));
        rerun(args);
        assertTrue(errors(), errors().contains("state.xml parsing Errors:"));
        assertTrue(errors(), errors().contains("Wiki state line 1:"));
        // After the rejected state, apple's page is rebuilt from its source and replaces "kept".
        assertTrue(read("articles/article_apple.html").contains("<h1 class=\"articleTitle\">Apple</h1>"));

        // cleaned: the output folder and the state start over
        Files.write(applePage.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        File stray = new File(out, "stray.txt");
        Files.write(stray.toPath(), new byte[0]);
        List<String> cleaned = new ArrayList<>(Arrays.asList(args));
        Collections.addAll(cleaned, "-cleaned", "true");
        // The same arguments plus -cleaned true remove the stray file and write the site again.
        rerun(cleaned.toArray(new String[0]));
        assertFalse(stray.exists());
        assertTrue(read("articles/article_apple.html").contains("Apple"));
    }

    @Test
    public void httpLinkCheck() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address. Backlog 0 selects the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // /good answers 200 and every other path 404. A length of -1 sends no body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/good") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            input("page.md", "# Page\nText.\n\nA [good](" + base + "/good) link.\nA [bad](" + base + "/missing) link.\n");
            // Standard output is captured in UTF-8 to find the timing line of the link check.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            run("Markdown", "-checkHTTPLinksPool", "2", "-checkHTTPLinksTimeOut", "5", "-showDetailedGenerationTimes", "true");
            System.setOut(stdout);
            assertTrue(errors(), errors().contains("page.md parsing Errors:\nline 5: Unreachable link " + base + "/missing: HTTP 404"));
            assertFalse(errors(), errors().contains("/good"));
            // Each link is checked with a HEAD request.
            assertTrue(requests.toString(), requests.containsAll(Arrays.asList("HEAD /good", "HEAD /missing")));
            assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("Performing http links checks in"));
            // the page is written all the same
            assertTrue(read("articles/article_page.html").contains("href=\"" + base + "/missing\""));

            requests.clear();
            run("Markdown", "-checkHTTPLinks", "false");
            // With the check off, no request reaches the server and no error is left.
            assertTrue(requests.toString(), requests.isEmpty());
            assertEquals("", errors());
        } finally {
            System.setOut(stdout);
            // stop(0) closes the server at once. It sits in finally, as does the restore of
            // standard output, so neither is left over when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void backgroundAndStyleSheet() throws IOException {
        input("README.md", "# Home\nWelcome.\n");
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // The top-left pixel is red; the rest stays black.
        image.setRGB(0, 0, 0xff0000);
        File background = tmp.newFile("bg.png");
        ImageIO.write(image, "png", background);
        File css = tmp.newFile("extra.css");
        Files.write(css.toPath(), ".extra { color: red; }\n".getBytes(StandardCharsets.UTF_8));
        run("Markdown", "-background", background.getAbsolutePath(), "-backgroundOpacity", "50", "-css",
                css.getAbsolutePath(), "-lightbox", "true");
        int pixel = ImageIO.read(new File(out, "resources/Background.png")).getRGB(0, 0);
        assertEquals(0xff0000, pixel & 0xffffff);
        // An opacity of 50 gives an alpha of about half of 255, that is 127.5, accepted at 127
        // within 1.
        assertEquals(127, pixel >>> 24, 1);
        String page = read("index.html");
        assertTrue(page, page.contains("<style>body { background-image: url(\"resources/Background.png\"); }</style>"));
        assertTrue(page, page.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"resources/extra.css\">"));
        assertTrue(read("resources/extra.css").contains(".extra { color: red; }"));
        // the lightbox library is not installed beside the program: no script
        assertFalse(page, page.contains("lightbox"));

        run("Markdown", "-backgroundColor", "#00ff00");
        // A background colour writes opaque green, 0xff00ff00, read at (50, 50).
        assertEquals(0xff00ff00, ImageIO.read(new File(out, "resources/Background.png")).getRGB(50, 50));

        // a background that is not an image: an error, and no background
        File text = tmp.newFile("text.png");
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        // The file named text.png holds plain text, not image data.
        run("Markdown", "-background", text.getAbsolutePath(), "-backgroundOpacity", "50");
        assertTrue(errors(), errors().contains("is not an image"));
        assertFalse(exists("resources/Background.png"));
        // The site is still written without the background.
        assertTrue(exists("index.html"));
    }
}
