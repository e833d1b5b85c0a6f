package org.garmevio.parser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garmevio.model.ArticleRef;
import org.garmevio.model.help.HelpContentDeclaration;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a help content file (option helpContent) into a HelpContentDeclaration. The file:
 * <pre>
 * &lt;helpContent keepOrder="true"&gt;
 *   &lt;styleSheet href="help.css"/&gt;                  replaces the bundled help stylesheet
 *   &lt;styleSheetTheme href="theme.css"/&gt;            replaces the default theme
 *   &lt;styleSheetTheme name="dark" href="dark.css"/&gt; adds an alternate theme
 *   &lt;chapter name="Guide" priority="1"&gt;
 *     &lt;category id="guide"/&gt; &lt;excludedCategory id="draft"/&gt;
 *     &lt;article id="intro" package="pack"/&gt; &lt;excludedArticle id="old"/&gt;
 *     &lt;chapter name="Details"&gt;...&lt;/chapter&gt;
 *   &lt;/chapter&gt;
 *   &lt;defaultChapter name="Other"/&gt;                 takes every article
 * &lt;/helpContent&gt;
 * </pre>
 * The hrefs are relative to the file; priority defaults to 0 (lowest first); the elements are
 * read in order, so keepOrder keeps the order of the articles of each chapter.
 */
public class HelpContentParser {

    /**
     * Reads a help content file.
     *
     * @param file the file
     * @return the declaration
     * @throws IOException if the file can not be read or is not a help content file
     */
    public HelpContentDeclaration parse(File file) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Secure processing makes the parser apply the JAXP limits, such as those on entity
            // expansion.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        // A well-formed file with another root element is rejected before any element is read.
        if (!root.getTagName().equals("helpContent")) {
            throw new IOException(file + ": the root element is not helpContent");
        }
        HelpContentDeclaration helpDecl = new HelpContentDeclaration();
        // A missing keepOrder attribute reads as "" and parses to false.
        helpDecl.setKeepOrder(Boolean.parseBoolean(root.getAttribute("keepOrder")));
        // Made absolute first so that a bare file name still has a parent folder for the hrefs.
        File dir = file.getAbsoluteFile().getParentFile();
        for (Element elt : children(root)) {
            switch (elt.getTagName()) {
            case "styleSheet":
                helpDecl.setDefaultStyleSheet(getURL(dir, elt.getAttribute("href")));
                break;
            case "styleSheetTheme":
                URL url = getURL(dir, elt.getAttribute("href"));
                // With a name the theme is an alternate; without one it replaces the default
                // theme.
                if (elt.hasAttribute("name")) {
                    helpDecl.addStyleSheetTheme(elt.getAttribute("name"), url);
                } else {
                    helpDecl.setDefaultStyleSheetTheme(url);
                }
                break;
            case "chapter":
                readChapter(helpDecl, null, elt);
                break;
            case "defaultChapter":
                helpDecl.addDefaultChapter(elt.getAttribute("name"));
                break;
            // Any unknown element fails the whole file, not just that element.
            default:
                throw new IOException(file + ": unknown element " + elt.getTagName());
            }
        }
        return helpDecl;
    }

    private void readChapter(HelpContentDeclaration helpDecl, HelpContentDeclaration.Chapter parent,
            Element elt) throws IOException {
        int priority;
        try {
            // The priority is trimmed and is 0 when absent. A value that is not a number fails the
            // whole file, naming the chapter.
            priority = elt.hasAttribute("priority") ? Integer.parseInt(elt.getAttribute("priority").trim()) : 0;
        } catch (NumberFormatException e) {
            throw new IOException("chapter " + elt.getAttribute("name") + ": priority is not a number");
        }
        HelpContentDeclaration.Chapter chapter = helpDecl.addChapter(parent, priority, elt.getAttribute("name"));
        for (Element child : children(elt)) {
            // getAttribute gives "" for a missing id. The package is null when absent, so an empty
            // package attribute stays "".
            String id = child.getAttribute("id");
            String pack = child.hasAttribute("package") ? child.getAttribute("package") : null;
            switch (child.getTagName()) {
            case "category":
                chapter.addCategory(id);
                break;
            case "excludedCategory":
                chapter.addExcludedCategory(id);
                break;
            case "article":
                chapter.addArticle(new ArticleRef(id, pack));
                break;
            case "excludedArticle":
                chapter.addExcludedArticle(new ArticleRef(id, pack));
                break;
            case "chapter":
                // A nested chapter is added under this chapter, and may nest further.
                readChapter(helpDecl, chapter, child);
                break;
            default:
                throw new IOException("chapter " + chapter.getName() + ": unknown element " + child.getTagName());
            }
        }
    }

    private static URL getURL(File dir, String href) throws IOException {
        File file = new File(href);
        // A relative href is resolved against the folder of the help file, not the working folder.
        file = file.isAbsolute() ? file : new File(dir, href);
        // A missing style sheet fails the whole read.
        if (!file.isFile()) {
            throw new IOException("style sheet " + file + " not found");
        }
        return file.toURI().toURL();
    }

    private static Iterable<Element> children(Element elt) {
        List<Element> list = new ArrayList<>();
        // Only element children are kept; text, comments and other nodes are skipped.
        for (Node node = elt.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
