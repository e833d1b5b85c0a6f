/*
 * Tests the help set output of the generator. DocGenerator.apply runs headless on a folder of
 * Markdown or MediaWiki articles with a help file set. The tests read every entry of the resulting
 * zip into a map from entry name to UTF-8 text. articles.xml is parsed with DOM into sorted
 * "id=url" strings, to check which articles the help set lists and that each url is an entry of
 * the zip. Other tests check that a help content file limits the articles and supplies the
 * stylesheet, and that a help file that cannot be written is reported through ParserErrors while
 * generation still returns OK.
 */
package org.garmevio.writer.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.garmevio.main.Configuration;
import org.garmevio.main.DocGenerator;
import org.garmevio.main.LaunchOptions;
import org.garmevio.main.PreventExitType;
import org.garmevio.main.ResultType;
import org.garmevio.parser.ParserErrors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;
import org.mdiutil.xml.ResolverSAXHandler.InformationResult;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Generates help sets from Markdown articles through the generator and checks the zip file and
 * its articles.xml.
 */
public class HTMLHelpDirectoryWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String content) throws IOException {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes three articles, generates the help set in out/help.zip and returns its entries. */
    private Map<String, String> generate(File helpContent) throws IOException {
        // README.md links to guide.md, which links to reference.md, so each article is reached
        // from the one before.
        File md = tmp.newFolder("md");
        write(new File(md, "README.md"), "# Welcome\n\nSee [the guide](guide.md).\n");
        write(new File(md, "guide.md"), "# Guide\n\nRead [the reference](reference.md).\n");
        write(new File(md, "reference.md"), "# Reference\n\nSome **text**.\n");
        File out = tmp.newFolder("out");
        LaunchOptions options = new LaunchOptions();
        options.allowMarkdown = true;
        options.isHeadless = true;
        options.helpFile = new File(out, "help.zip");
        options.helpContent = helpContent;
        DocGenerator generator = new DocGenerator();
        generator.setPreventExit(PreventExitType.TRUE);
        // Generation must return OK before the zip is read; the help file is written inside the
        // output folder.
        assertEquals(ResultType.OK, generator.apply(new File[] { md }, out, options));

        Map<String, String> entries = new HashMap<>();
        // Try-with-resources closes the zip and each entry stream, even when a read fails.
        try (ZipFile zip = new ZipFile(options.helpFile)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                try (InputStream in = zip.getInputStream(entry)) {
                    entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return entries;
    }

    /** The "id=url" of the articles of articles.xml. */
    private static List<String> articles(String xml) throws Exception {
        // getElementsByTagName finds article elements at any depth of the document.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagName("article");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element article = (Element) nodes.item(i);
            list.add(article.getAttribute("id") + "=" + article.getAttribute("url"));
        }
        // Sorting makes the check independent of the writer's order; "_INDEX_" sorts last because
        // '_' comes after the capital letters.
        Collections.sort(list);
        return list;
    }

    @Test
    public void testHelpSet() throws Exception {
        Map<String, String> entries = generate(null);
        assertTrue(entries.keySet().toString(), entries.keySet().containsAll(List.of("index.html",
                "articles/article_guide.html", "articles/article_reference.html", "articles.xml",
                "README.txt", "resources/stylesheet.css")));
        // The help file sits in the output folder, so the zip must not contain itself.
        assertFalse("the zip holds itself", entries.containsKey("help.zip"));
        assertEquals(List.of("Guide=articles/article_guide.html", "Reference=articles/article_reference.html",
                "_INDEX_=index.html"), articles(entries.get("articles.xml")));
        for (String article : articles(entries.get("articles.xml"))) {
            // The url is everything after the first '=', which must name an entry of the zip.
            assertTrue(article, entries.containsKey(article.substring(article.indexOf('=') + 1)));
        }
        assertTrue(entries.get("README.txt").startsWith("Help content generated for Swing"));
        // Both articles share a folder, so the link is a bare file name.
        assertTrue(entries.get("articles/article_guide.html").contains("href=\"article_reference.html\""));
    }

    @Test
    public void testHelpContentChapter() throws Exception {
        File helpContent = tmp.newFile("help.xml");
        write(new File(tmp.getRoot(), "help.css"), "body { color: #123456; }\n");
        // The help content declares one chapter holding only Guide and a stylesheet, help.css,
        // written in the temporary root next to help.xml.
        write(helpContent, "<helpContent>\n  <styleSheet href=\"help.css\"/>\n"
                + "  <chapter name=\"Guide\">\n    <article id=\"Guide\"/>\n  </chapter>\n</helpContent>\n");
        Map<String, String> entries = generate(helpContent);
        // The help content declaration stays readable from the Configuration singleton after apply
        // returns.
        assertEquals("Guide", Configuration.getInstance().getHelpContentDeclaration().getChapters().get(0).getName());
        assertEquals(List.of("Guide=articles/article_guide.html"), articles(entries.get("articles.xml")));
        assertFalse(entries.containsKey("articles/article_reference.html"));
        // Neither the reference article nor the index page is in the help set, because the chapter
        // lists only Guide.
        assertFalse(entries.containsKey("index.html"));
        // the link to the article left out leads to the "not included" page
        assertTrue(entries.get("articles/article_guide.html").contains("href=\"fallback_notIncluded.html\""));
        // The fallback page itself is written into the zip, so the rewritten link resolves.
        assertTrue(entries.containsKey("articles/fallback_notIncluded.html"));
        // The colour from help.css ends up in the stylesheet of the zip.
        assertTrue(entries.get("resources/stylesheet.css").contains("#123456"));
    }

    @Test
    public void testHelpGlossaryAndZipError() throws Exception {
        File wiki = tmp.newFolder("wiki");
        // One MediaWiki article defines the glossary term pome, so a glossary page is written.
        write(new File(wiki, "fruit.wiki"), "{{name:Fruit}}\nA pome has a core.\n{{term:pome|a fruit with a core}}\n");
        File out = tmp.newFolder("out");
        LaunchOptions options = new LaunchOptions();
        options.allowMediawiki = true;
        options.isHeadless = true;
        options.helpOptimizedForSwing = false;
        // the folder of the help file does not exist
        options.helpFile = new File(out, "missing/help.zip");
        DocGenerator generator = new DocGenerator();
        generator.setPreventExit(PreventExitType.TRUE);
        // Generation still returns OK even though the help file fails.
        assertEquals(ResultType.OK, generator.apply(new File[] { wiki }, out, options));

        String glossary = new String(Files.readAllBytes(new File(out, "glossary.html").toPath()), StandardCharsets.UTF_8);
        // In (?s) mode the dot also matches line breaks; the glossary must have an empty head, a
        // body with a style attribute, and the term pome.
        assertTrue(glossary, glossary.matches("(?s)<head>\\s*</head>\\s*<body style=\"[^\"]+\">.*>pome<.*</body>\\s*</html>\\s*"));
        StringBuilder errors = new StringBuilder();
        for (ExceptionResult ex : ParserErrors.getInstance().getExceptionResults()) {
            // Information results give their own message; other results give the message of their
            // SAX exception, each followed by a newline.
            errors.append(ex instanceof InformationResult ? ((InformationResult) ex).getMessage()
                    : ex.getSAXParseException().getMessage()).append('\n');
        }
        // The failure is reported under the help.zip heading, followed by the start of the write
        // error message.
        assertTrue(errors.toString(), errors.toString().contains("help.zip parsing Errors:\nHelp file could not be written: "));
    }
}
